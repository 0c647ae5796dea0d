/*
 * Provides the shared Activity behavior inherited by the QR-code screens: window setup, back-key
 * handling, keyboard hiding on short taps, session and timer hooks across the lifecycle, and a
 * family of error, information and yes/no dialogs. Every user interaction is forwarded to the
 * session callback held by SuiteAppCodigoQRApi. onStop and onResume hand control to
 * TimerController when the app is in background or a session is closing. The many dialog overloads
 * fill in default titles and button labels from string resources and funnel into a few builders
 * that store the dialog in mAlertDialog. The habilitado flag is shared by the information and
 * yes/no builders, so while one of those dialogs is open further requests of those kinds are
 * dropped; its dismiss listener sets the flag back to true.
 */
package evtabex.api.codigoqr.implementations;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import evtabex.api.codigoqr.R;
import evtabex.api.codigoqr.config.SuiteAppCodigoQRApi;
import evtabex.api.common.timer.TimerController;

import com.evtabex.base.SuiteApp;

import dorvara.aplicaciones.bmovil.classes.common.ControlEventos;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;
import dorvara.classes.gui.controllers.BaseViewsControllerCommons;

/**
 * Clase base que contienen los métodos necesarios para la aplicación.
 */
public abstract class BaseViewController extends BaseViewControllerCommons {
    protected AppCompatActivity activityContext;

    /**
     * Campos a evaluar para el teclado virtual: si se toca fuera de ellos, el teclado se oculta.
     * Se reinicia a nulo en cada onStart.
     */
    protected static EditText[] sFields;
    /**
     * Log tag; every log call in this class is gated by the Server or ServerCommons ALLOW_LOG
     * flag.
     */
    private String LOGGER = BaseViewController.class.getSimpleName();

    /**
     * Controlador de vistas para Bmovil.
     */
    private BmovilViewsController bmovilViewsController;
    /**
     * Controlador de vistas superior. Controlador de vistas para Administrar (en caso de ser necesario).
     */
    protected BaseViewsControllerCommons parentViewsController;
    /**
     * Dialogo de indicador de actividad para la aplicación.
     */
    protected ProgressDialog mProgressDialog;
    /**
     * Dialogo de alerta actual.
     */
    private AlertDialog mAlertDialog;
    /**
     * Tiempo en que se efectuo la accion de touch down en la pantalla.
     */
    private long touchDownTime;

    /**
     * Bandera para habilitar o deshabilitar botones.
     */
    protected boolean habilitado = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Disables the title bar and keeps the soft keyboard hidden at start. requestWindowFeature
        // must run before any content view is set, so subclasses need to call super.onCreate
        // before setContentView.
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fetched once here and used only by onKeyDown; if the singleton returns null, back-key
        // presses simply skip touchAtras.
        bmovilViewsController = SuiteAppCodigoQRApi.getInstance().getBmovilViewsController();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // sFields is static and so shared by every screen built on this class; clearing it on each
        // start keeps the previous screen's fields from deciding where taps hide the keyboard, so
        // a subclass that wants tap-outside detection must set it after super.onStart().
        sFields = null;
    }

    /**
     * Initializes the process for closing the app by Android System
     */
    @Override
    protected void onStop() {
        // Only when ControlEventos reports the app as in background is the timer started, using
        // the activity class that TimerController itself stores; otherwise stopping this screen
        // does nothing extra.
        if (ControlEventos.isAppIsInBackground(this)) {
            TimerController.getInstance().initTimer(this, TimerController.getInstance().getClase());
        }
        super.onStop();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Key presses count as user activity, so the session callback is notified before the key
        // is handled.
        onUserInteraction();

        switch (keyCode) {
            // The back key is always consumed: the views controller is told first when present,
            // then goBack finishes this screen, and returning true keeps the default back handling
            // from also running.
            case KeyEvent.KEYCODE_BACK:
                if (null != bmovilViewsController) {
                    bmovilViewsController.touchAtras();
                }
                goBack();
                return true;
        }
        // Any other key falls through to the default Activity handling.
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is displayed for these screens.
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false here also keeps the menu from being shown when it would be prepared.
        return false;
    }

    @Override
    public void onUserInteraction() {
        if (Server.ALLOW_LOG)
            Log.i(LOGGER, "User Interacted Administrar");
        // Each interaction is relayed to the registered session callback's userInteraction; with
        // no callback registered only a log line is written.
        if (SuiteAppCodigoQRApi.getCallBackSession() != null) {
            if (ServerCommons.ALLOW_LOG)
                Log.i(LOGGER, "Envia peticion de reinicio a bmovil desde CallBackSession");
            SuiteAppCodigoQRApi.getCallBackSession().userInteraction();
        } else {
            if (ServerCommons.ALLOW_LOG)
                Log.i(LOGGER, "CallBackSession == null");
        }
        super.onUserInteraction();
    }

    /**
     * Hides the soft keyboard when a short tap lands outside the evaluated text fields.
     *
     * @param ev Event to be dispatched.
     * @return A value indicating true if the event was handled, or false if the event needs to be dispatched to another
     * view.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // The time between finger down and up separates a tap from a scroll or long press; only
        // short taps may hide the keyboard. The event is passed on to super at the end in every
        // case, so views still receive it.
        switch (ev.getAction()) {
            case (MotionEvent.ACTION_DOWN):
                // Stored so the matching ACTION_UP can compute how long the press lasted.
                touchDownTime = SystemClock.elapsedRealtime();
                break;
            case (MotionEvent.ACTION_UP):
                // Example: down at 5000 ms and up at 5120 ms gives 120, which is at most 150, so
                // it counts as a tap; up at 5200 ms gives 200 and nothing happens. elapsedRealtime
                // is monotonic, so wall-clock changes do not affect the difference.
                if ((SystemClock.elapsedRealtime() - touchDownTime) <= 150) {
                    // It was not a scroll
                    final EditText[] fields = getFields();
                    // With fields set, the keyboard is hidden only if the tap misses all of them;
                    // a tap inside any field leaves it open so the user can keep typing.
                    if (null != fields && fields.length > 0) {
                        boolean touchOutsideViews = true;
                        // Array de vistas
                        final View[] outsideViewArray = fields;
                        for (final View outsideView : outsideViewArray) {
                            // Raw coordinates are screen-relative, matching the
                            // getLocationOnScreen values used inside isPointInsideView.
                            if (isPointInsideView(ev.getRawX(), ev.getRawY(), outsideView)) {
                                touchOutsideViews = false;
                                break;
                            }
                        }
                        if (touchOutsideViews) {
                            hideSoftKeyboard();
                        }
                    } else {
                        // With no fields registered (null or empty array), every short tap hides
                        // the keyboard.
                        hideSoftKeyboard();
                    }
                }
                break;

        }
        return super.dispatchTouchEvent(ev);

    }

    /////////////////////////////////////////////////////////////////////////////
    //  Public methods

    /**
     * Devuelve los campos a evaluar para mostrar el teclado virtual.
     *
     * @return los campos.
     */
    protected EditText[] getFields() {
        // Returns the shared static array; a subclass may override this to supply its own fields
        // instead.
        return sFields;
    }

    /**
     * Obtiene el texto de un campo de manera segura.
     *
     * @param field Campo del cual se obtendrá el texto.
     * @return texto ingresado en el campo.
     */
    protected String getText(final EditText field) {
        // A null field yields an empty string rather than failing; otherwise leading and trailing
        // whitespace is removed, so "  1234 " becomes "1234".
        if (field != null) {
            return field.getText().toString().trim();
        }
        return "";
    }

    /**
     * Hide SoftKeyboard
     */
    @Override
    public void hideSoftKeyboard() {
        final InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        final View view = getCurrentFocus();
        // The window token comes from the currently focused view; if nothing has focus or the
        // service is unavailable, the call does nothing.
        if (inputManager != null && view != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Finalizar esta pantalla, regresando a la pantalla anterior.
     */
    @Override
    public void goBack() {
        // Hides the keyboard first, marks the parent controller as changing activity before
        // finishing, and applies the back transition after finish. parentViewsController must have
        // been set through setParentViewsController before this runs.
        hideSoftKeyboard();
        parentViewsController.setActivityChanging(true);
        finish();
        parentViewsController.overrideScreenBackTransition();
    }

    /**
     * Despliega un mensaje de error informando al usuario del error ocurrido.
     *
     * @param message El mensaje que se mostrará al usuario.
     */
    @Override
    public void showErrorMessage(final int message) {
        // Resource ids of zero or below are ignored; otherwise the text is resolved through the
        // application-wide context and shown with no button listener.
        if (0 < message) {
            showErrorMessage(SuiteApp.appContext.getString(message), null);
        }
    }

    /**
     * Despliega un mensaje de error informando al usuario del error ocurrido.
     *
     * @param err El mensaje que se mostrará al usuario.
     */
    @Override
    public void showErrorMessage(final String err) {
        // Delegates with a null listener, so the OK button only closes the dialog.
        showErrorMessage(err, null);
    }

    //// Dialog messages

    /**
     * Muestra en un dialog el indicador de actividad, con un título y un mensaje.
     *
     * @param title   Título para el indicador de actividad.
     * @param message Mensaje para el indicador de actividad.
     */
    @Override
    public void muestraIndicadorActividad(final String title, final String message) {
        // An indicator already held is dismissed before the field is overwritten, so the old one
        // is not left open without a reference.
        if (mProgressDialog != null) {
            ocultaIndicadorActividad();
        }
        // Indeterminate (last argument true) and not cancellable, so it stays up until
        // ocultaIndicadorActividad is called. It is built on SuiteApp.appContext rather than on
        // this activity.
        mProgressDialog = ProgressDialog.show(SuiteApp.appContext, title, message, true);
        mProgressDialog.setCancelable(false);

    }

    /**
     * Oculta el indicador de actividad de la Base.
     */
    @Override
    public void ocultaIndicadorActividad() {
        // Dismisses only an indicator that is showing; the field keeps its reference, which the
        // next muestraIndicadorActividad call checks.
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Creates and displays an alert which informs the user of an error.
     *
     * @param err A string representing the text to be displayed in the dialog box.
     */
    @Override
    public void showErrorMessage(final String err, final DialogInterface.OnClickListener listener) {
        // An empty message shows nothing. Unlike the information and yes/no dialogs, this one
        // neither checks nor changes habilitado, so it can appear while another dialog is open. It
        // is stored in mAlertDialog so hideCurrentDialog can close it.
        if (err.length() > 0) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(SuiteApp.appContext);
            builder.setTitle(R.string.label_error); // title for alert dialog
            builder.setIcon(R.drawable.anicalertaaviso); // icon for alert dialog
            builder.setMessage(err);
            builder.setPositiveButton(R.string.label_ok, listener);
            builder.setCancelable(false);
            mAlertDialog = builder.show();
        }
    }

    /**
     * Método verifica si el punto X,Y se encuentra dentro del control.
     *
     * @return boolean.
     */
    private boolean isPointInsideView(final float x, final float y, final View view) {
        // Uses the view's on-screen top-left corner plus its width and height, with exclusive
        // bounds. Example: a view at (100, 200) sized 300 by 50 contains x strictly between 100
        // and 400 and y strictly between 200 and 250, so a point exactly on an edge counts as
        // outside.
        final int location[] = new int[2];
        view.getLocationOnScreen(location);
        final int viewX = location[0];
        final int viewY = location[1];
        // point is inside view bounds
        return ((x > viewX && x < (viewX + view.getWidth())) &&
                (y > viewY && y < (viewY + view.getHeight())));
    }

    @Override
    public BaseViewsControllerCommons getParentViewsController() {
        return parentViewsController;
    }

    /**
     * Must be called before the screen resumes, since onResume and goBack dereference this field
     * directly.
     */
    @Override
    public void setParentViewsController(
            final BaseViewsControllerCommons parentViewsController) {
        this.parentViewsController = parentViewsController;
    }


    /**
     * Empty default, so responses reaching this base class are ignored unless a subclass overrides
     * it.
     */
    @Override
    public void processNetworkResponse(final int operationId,
                                       final ServerResponse response) {
    }

    /**
     * Hides the current dialog
     */
    @Override
    public void hideCurrentDialog() {
        // Dismissing fires any dismiss listener attached by the alert builders below, which sets
        // habilitado back to true. Any exception raised is swallowed, and in that case the
        // reference is kept.
        try {
            if (null != mAlertDialog) {
                mAlertDialog.dismiss();
                mAlertDialog = null;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Get the ScrollView in the main layout
     *
     * @return ScrollView in the main layout
     */
    private ScrollView getScrollView() {
        // The ScrollView is looked up by the id name "body_layout", resolved at run time, so the
        // screen's layout needs a ScrollView with that id.
        return (ScrollView) findViewById(SuiteApp.getResourceId("body_layout", "id", this));
    }

    /**
     * Move the scroll to top
     */
    protected void moverScroll() {
        // Posting to the view's queue runs the scroll after work already queued, such as a pending
        // layout pass, so fullScroll moves to the top of the final content.
        getScrollView().post(new Runnable() {
            @Override
            public void run() {
                getScrollView().fullScroll(View.FOCUS_UP);
                if (Server.ALLOW_LOG)
                    Log.d(LOGGER, "Mover scroll");
            }
        });
    }

    /////////////////////
    //INICIO ALERTAS//////
    /////////////////////
    @Override
    public void showInformationAlert(final int message) {
        // Non-positive resource ids are ignored; otherwise the text is resolved and passed to the
        // String overload, which adds the default information title.
        if (0 < message) {
            showInformationAlert(SuiteApp.appContext.getString(message));
        }
    }

    @Override
    public void showInformationAlert(final String message) {
        // Empty messages are dropped here before any title is added.
        if (message.length() > 0) {
            showInformationAlert(message, null);
        }
    }

    @Override
    public void showInformationAlert(final int message, final DialogInterface.OnClickListener listener) {
        if (0 < message) {
            showInformationAlert(SuiteApp.appContext.getString(message), listener);
        }
    }

    @Override
    public void showInformationAlert(final String message, final DialogInterface.OnClickListener listener) {
        // Supplies the default information title from resources.
        showInformationAlert(SuiteApp.appContext.getString(R.string.label_information), message, listener);
    }

    @Override
    public void showInformationAlert(final int title, final int message, final DialogInterface.OnClickListener listener) {
        // Only the message id is checked for being positive; the title id is resolved as given.
        if (0 < message) {
            showInformationAlert(SuiteApp.appContext.getString(title), SuiteApp.appContext.getString(message), listener);
        }
    }

    @Override
    public void showInformationAlert(final String title, final String message, final DialogInterface.OnClickListener listener) {
        // Supplies the default OK label as the button text.
        showInformationAlert(title, message, SuiteApp.appContext.getString(R.string.label_ok), listener);
    }

    @Override
    public void showInformationAlertEspecial(final String title, final String codigo, final String message, final DialogInterface.OnClickListener listener) {
        // Same default OK label for the variant that shows a code field.
        showInformationAlertEspecial(title, codigo, message, SuiteApp.appContext.getString(R.string.label_ok), listener);
    }

    /**
     * Resolves all three resource ids; the only check is that the message id is positive.
     */
    public void showInformationAlert(final int title, final int message, final int confirmacion, final DialogInterface.OnClickListener listener) {
        if (0 < message) {
            showInformationAlert(SuiteApp.appContext.getString(title), SuiteApp.appContext.getString(message), SuiteApp.appContext.getString(confirmacion), listener);
        }
    }

    @Override
    public void showInformationAlert(final String title, final String message, final String confirmationText, final DialogInterface.OnClickListener listener) {
        // Main information builder. While another guarded dialog is open (habilitado false) the
        // request is dropped, not queued; an empty message also shows nothing and leaves
        // habilitado unchanged.
        if(!habilitado)
            return;
        if (message.length() > 0) {
            // Cleared before the dialog is shown and restored only by the dismiss listener below,
            // so any path that closes the dialog lets later alerts through.
            habilitado = false;
            // Built on this activity as context, unlike the error dialog, which uses
            // SuiteApp.appContext.
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title); // title for alert dialog
            builder.setIcon(R.drawable.anicalertaaviso); // icon for alert dialog
            builder.setMessage(message);
            // A null listener is replaced by one that simply dismisses the dialog.
            final DialogInterface.OnClickListener buttonListener = listener != null ? listener : new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, final int i) {
                    dialogInterface.dismiss();
                }
            };
            builder.setPositiveButton(confirmationText, buttonListener);
            builder.setCancelable(false);
            mAlertDialog = builder.create();
            mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    habilitado = true ;
                }
            });
            mAlertDialog.show();
        }
    }

    @Override
    public void showInformationAlertEspecial(final String title, final String codigo, final String message, final String confirmationText, final DialogInterface.OnClickListener listener) {
        // Same guard and reset scheme as showInformationAlert, but the text goes into a custom
        // layout instead of setMessage.
        if(!habilitado)
            return;

        if (message.length() > 0) {
            habilitado = false;
            final AlertDialog.Builder builder = new AlertDialog.Builder(SuiteApp.appContext);
            builder.setTitle(title); // title for alert dialog
            builder.setIcon(R.drawable.anicalertaaviso); // icon for alert dialog
            // SuiteApp.appContext is cast to Activity here, so this method requires that context
            // to be an Activity; the builder above also uses it.
            LayoutInflater inflater = ((Activity) SuiteApp.appContext).getLayoutInflater();
            // The layout is found by the name "layout_alert_codigo_error_admon" and must contain
            // TextViews with ids descripcionError and codigoError, which receive message and
            // codigo below.
            final View layoutDialog = inflater.inflate(SuiteApp.getResourceId("layout_alert_codigo_error_admon", "layout", this), null);

            final DialogInterface.OnClickListener buttonListener = listener != null ? listener : new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, final int i) {
                    dialogInterface.dismiss();
                }
            };

            builder.setView(layoutDialog).setPositiveButton(confirmationText, buttonListener);

            TextView textViewMessage = (TextView) layoutDialog.findViewById(SuiteApp.getResourceId("descripcionError", "id", this));
            TextView textViewTitle = (TextView) layoutDialog.findViewById(SuiteApp.getResourceId("codigoError", "id", this));
            textViewMessage.setText(message);
            textViewTitle.setText(codigo);


            builder.setCancelable(false);
            mAlertDialog = builder.create();
            mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    habilitado = true ;
                }
            });

            mAlertDialog.show();
        }
    }
    @Override
    public void showYesNoAlert(final String message, final DialogInterface.OnClickListener listener) {
        // Default information title and yes/no labels from resources; no cancel listener is given,
        // so the default negative button is used.
        showYesNoAlert(SuiteApp.appContext.getString(R.string.label_information), message, SuiteApp.appContext.getString(R.string.common_alert_yesno_positive_button),
                SuiteApp.appContext.getString(R.string.common_alert_yesno_negative_button), listener, null);
    }

    @Override
    public void showYesNoAlertEspecialTitulo(final String titulo, final String codigo, final DialogInterface.OnClickListener listener) {
        // Arguments are passed by position: titulo fills the code view and codigo becomes the
        // message text, which must be non-empty for the dialog to appear.
        showYesNoAlertEspecial(SuiteApp.appContext.getString(R.string.label_information), titulo, codigo, SuiteApp.appContext.getString(R.string.common_alert_yesno_positive_button),
                SuiteApp.appContext.getString(R.string.common_alert_yesno_negative_button), listener, null);
    }

    @Override
    public void showYesNoAlert(final int message, final DialogInterface.OnClickListener listener) {
        showYesNoAlert(R.string.label_information, message, R.string.common_alert_yesno_positive_button,
                R.string.common_alert_yesno_negative_button, listener, null);
    }

    @Override
    public void showYesNoAlert(final int message, final DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener cancelListener) {
        showYesNoAlert(R.string.label_information, message, R.string.common_alert_yesno_positive_button,
                R.string.common_alert_yesno_negative_button, okListener, cancelListener);
    }

    @Override
    public void showYesNoAlert(final String message, final String positiveButtonText, final DialogInterface.OnClickListener listener) {
        showYesNoAlert(SuiteApp.appContext.getString(R.string.label_information), message, positiveButtonText,
                SuiteApp.appContext.getString(R.string.common_alert_yesno_negative_button), listener, null);
    }

    @Override
    public void showYesNoAlert(final String message, final DialogInterface.OnClickListener listener, final DialogInterface.OnClickListener listenerCancel) {
        // Passes an empty string as the title; both listeners are forwarded.
        showYesNoAlert("", message, SuiteApp.appContext.getString(R.string.common_alert_yesno_positive_button),
                SuiteApp.appContext.getString(R.string.common_alert_yesno_negative_button), listener, listenerCancel);
    }

    @Override
    public void showYesNoAlertEspecialTitulo(final String title, final String codigo, final DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener cancelListener) {
        // Same positional mapping as the three-argument version: title goes to the code view and
        // codigo to the message, with both listeners forwarded.
        showYesNoAlertEspecial(SuiteApp.appContext.getString(R.string.label_information), title, codigo,
                SuiteApp.appContext.getString(R.string.common_alert_yesno_positive_button),
                SuiteApp.appContext.getString(R.string.common_alert_yesno_negative_button), okListener, cancelListener);
    }

    @Override
    public void showYesNoAlert(final int title, final int message, final DialogInterface.OnClickListener listener) {
        showYesNoAlert(title, message, R.string.common_alert_yesno_positive_button,
                R.string.common_alert_yesno_negative_button, listener, null);
    }

    @Override
    public void showYesNoAlert(final String title, final String message, final String confirmationText, final DialogInterface.OnClickListener listener) {
        showYesNoAlert(title, message, confirmationText, SuiteApp.appContext.getString(R.string.common_alert_yesno_negative_button), listener, null);
    }

    @Override
    public void showYesNoAlert(final int title, final int message, final int confirmationText, final DialogInterface.OnClickListener listener) {
        // Fills in the default negative label; each int overload ends in the six-argument int
        // version.
        showYesNoAlert(title, message, confirmationText, R.string.common_alert_yesno_negative_button, listener, null);
    }

    @Override
    public void showYesNoAlert(final String title, final String message, final String confirmationText, final String cancelationText, final DialogInterface.OnClickListener listener) {
        showYesNoAlert(title, message, confirmationText, cancelationText, listener, null);
    }

    @Override
    public void showYesNoAlert(final int title, final int message, final int confirmationText, final int cancelationText, final DialogInterface.OnClickListener listener) {
        showYesNoAlert(title, message, confirmationText, cancelationText, listener, null);
    }

    @Override
    public void showYesNoAlert(final int title, final int message, final int confirmationText, final int cancelationText, final DialogInterface.OnClickListener confirmationListener,
                               final DialogInterface.OnClickListener cancelationListener) {
        // All four ids are resolved through SuiteApp.appContext before delegating; the
        // empty-message check happens in the String version.
        showYesNoAlert(SuiteApp.appContext.getString(title), SuiteApp.appContext.getString(message), SuiteApp.appContext.getString(confirmationText),
                SuiteApp.appContext.getString(cancelationText), confirmationListener, cancelationListener);
    }

    @Override
    public void showYesNoAlert(final String title, final String message, final String confirmationText, final String cancelationText,
                               final DialogInterface.OnClickListener confirmationListener, final DialogInterface.OnClickListener cancelationListener) {
        // Central yes/no builder, guarded by habilitado like the information alerts: while a
        // guarded dialog is open the call is ignored, and an empty message shows nothing.
        if(!habilitado)
            return;
        if (message.length() > 0) {
            habilitado = false;
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setIcon(R.drawable.anicalertaaviso);
            builder.setMessage(message);
            // The positive listener is passed exactly as given.
            builder.setPositiveButton(confirmationText, confirmationListener);
            // Without a cancel listener, the negative button gets a default that sets habilitado
            // back and dismisses; the dismiss listener below also resets it, so either path leaves
            // the flag true.
            if (cancelationListener == null) {
                builder.setNegativeButton(cancelationText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        habilitado = true;
                        dialog.dismiss();
                    }
                });
            } else {
                // A supplied cancel listener is used as is; habilitado is still restored through
                // the dismiss listener when the dialog closes.
                builder.setNegativeButton(cancelationText, cancelationListener);
            }
            builder.setCancelable(false);
            mAlertDialog = builder.create();
            mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    habilitado = true ;
                }
            });
            mAlertDialog.show();
        }
    }

    public void showYesNoAlertEspecial(final String title, final String codigo, final String message, final String confirmationText, final String cancelationText,
                                       final DialogInterface.OnClickListener confirmationListener, final DialogInterface.OnClickListener cancelationListener) {
        if(!habilitado)
            return;
        // Same flow as showYesNoAlert with a custom body: api_codigo_qr_layout_alert_codigo_error
        // is inflated with this activity's inflater, and its descripcionError and codigoError
        // views receive message and codigo.
        if (message.length() > 0) {
            habilitado = false;
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setIcon(R.drawable.anicalertaaviso);

            final View layoutDialog = getLayoutInflater().inflate(R.layout.api_codigo_qr_layout_alert_codigo_error, null);
            builder.setView(layoutDialog);

            builder.setPositiveButton(confirmationText, confirmationListener);
            if (cancelationListener == null) {
                builder.setNegativeButton(cancelationText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        habilitado = true;
                        dialog.dismiss();
                    }
                });
            } else {
                builder.setNegativeButton(cancelationText, cancelationListener);
            }
            TextView textViewMessage = (TextView) layoutDialog.findViewById(SuiteApp.getResourceId("descripcionError", "id", this));
            TextView textViewTitle = (TextView) layoutDialog.findViewById(SuiteApp.getResourceId("codigoError", "id", this));
            textViewMessage.setText(message);
            textViewTitle.setText(codigo);

            builder.setCancelable(false);
            mAlertDialog = builder.create();
            mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    habilitado = true ;
                }
            });
            mAlertDialog.show();
        }
    }

    /**
     * @param habilitado the habilitado to set
     */
    @Override
    public void setHabilitado(boolean habilitado) {
        // Lets callers set the guard directly; setting it to true while a guarded dialog is open
        // allows another one to be shown on top.
        this.habilitado = habilitado;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the parent controller reports that restart actions were consumed, the rest of the
        // resume is skipped and this screen is not registered as current. parentViewsController
        // must be set before the first resume.
        if (this.parentViewsController.consumeAccionesDeReinicio()) {
            return;
        }
        // Registers this screen as the current activity only after the restart check has passed.
        this.getParentViewsController().setCurrentActivityApp(this);
        // Redireccionar a activity de Timer si se cuenta con la bandera de cerrando sesion ON
        if (TimerController.getInstance().isCerrandoSesion()) {
            // While TimerController is flagged as closing the session, each resume launches the
            // timer's activity class.
            Intent timerActivity = new Intent(this, TimerController.getInstance().getClase());
            startActivity(timerActivity);
        }
    }



    /**
     * Shows a non-cancellable notice asking the user to accept permissions, with one button that
     * opens the system settings page for the app.
     */
    public void alertMessage(final Context context, final boolean isSplash){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Message
        alertDialog.setMessage("Es necesario aceptar los permisos  para un buen funcionamiento de la app");

        // Setting Dialog Title
        alertDialog.setTitle("Aviso");

        alertDialog.setIcon(R.drawable.anicalertaaviso);

        // The dialog cannot be cancelled
        alertDialog.setCancelable(false);

        // Setting Positive "Aceptar" Button: opens the app's settings screen
        alertDialog.setPositiveButton("Aceptar",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                final Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The settings page is chosen by the given context's package name as a "package:"
                // URI; NEW_TASK is added because the start goes through that context, which need
                // not be an activity.
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                // When called from a splash screen, this activity finishes right after the
                // settings screen is launched.
                if(isSplash){
                    finish();
                }
            }
        });

        // Showing Alert Message
        alertDialog.create().show();
    }

}
