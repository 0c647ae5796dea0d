/*
 * Implements the shared screen controller for the biometric screens. It binds to one Activity,
 * inflates a body layout into that activity's body_layout container and scales it, and builds
 * progress, error, information and yes/no dialogs. onCreate must run before the body-dependent
 * methods (getBodyHeight, setBodyLayout, scaleForCurrentScreen) and before the progress indicator,
 * because it stores the activity and finds the container they use. The information and yes/no
 * overloads fill in default strings, titles and button labels, then funnel into one String-based
 * builder each. Those builders use the habilitado flag so that only one such dialog is open at a
 * time. Network replies go straight to the delegate set with setDelegate.
 */
package com.evtabex.authenticationbiometricoapi.implementations;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

import evtabex.api.common.commons.GuiTools;
import evtabex.api.common.gui.controllers.BaseViewController;
import evtabex.api.common.gui.controllers.BaseViewsController;
import evtabex.api.common.gui.delegates.BaseDelegate;
import evtabex.api.common.io.ServerResponse;
import evtabex.api.common.timer.TimerController;

import com.evtabex.authenticationbiometricoapi.R;

import java.util.ArrayList;

public class BaseViewControllerImpl implements BaseViewController {
    private Activity activity;
    /**
     * True while no information or yes/no dialog from this controller is showing. The String
     * builders set it to false before showing, and each dialog's dismiss listener sets it back to
     * true, so a request made in between is dropped silently.
     */
    private boolean habilitado = true;
    private BaseDelegate delegate;
    /**
     * Holds the most recently created alert; each new error, information or yes/no dialog
     * overwrites it.
     */
    AlertDialog mAlertDialog;
    /**
     * Container found by id in onCreate and null until then; body inflation, measuring and scaling
     * all work on it.
     */
    private ViewGroup mBodyLayout;
    /**
     * ocultaIndicadorActividad dismisses this dialog but leaves the reference set; the next
     * indicator replaces it.
     */
    private Dialog mProgressDialog;
    /**
     * Stored and returned as the same list instance, with no copy made.
     */
    private ArrayList<Integer> opcionesMenu;

    @Override
    public ArrayList<Integer> getOpcionesMenu() {
        return opcionesMenu;
    }

    @Override
    public void setOpcionesMenu(ArrayList<Integer> opcionesMenu) {
        this.opcionesMenu = opcionesMenu;
    }

    @Override
    public void onCreate(Activity activity, int defaultTitleResourceId, int bodyLayoutResourceId) {
        // Stored first because muestraIndicadorActividad posts its work through this stored
        // activity, not through its own parameter.
        setActivity(activity);
        // Keeps the soft keyboard hidden when the screen opens, even if a field takes focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // A window feature can only be requested before content is added; once the window has its
        // decor view the request would throw, so it is made only while there is none.
        if (activity.getWindow().peekDecorView() == null) {
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // The activity's content view must already contain a view with id body_layout; otherwise
        // this is null, and the body inflated below is returned without being attached to
        // anything.
        mBodyLayout = (ViewGroup)activity.findViewById(R.id.body_layout);
        LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the inflated body as a child of the container, so no separate
        // addView is needed.
        layoutInflater.inflate(bodyLayoutResourceId, mBodyLayout, true);
        // Scaling runs last so that it also covers the body just inflated.
        scaleForCurrentScreen(activity);
    }

    @Override
    public void setTitle(Activity activity, int titleResource,int icon) {
        // Supplies R.color.segundo_azul as the font color for the four-argument overload.
        this.setTitle(activity, titleResource, icon, R.color.segundo_azul);
    }

    @Override
    public void setTitle(Activity activity, int titleResource, int icon, int fontColor) {
    }

    @Override
    public void processNetworkResponse(int operationId, ServerResponse response) {
        // Forwards every reply unchanged. setDelegate must have been called first, since delegate
        // has no default value.
        delegate.analyzeResponse(operationId, response);
    }

    @Override
    public String getText(EditText tb)
    {
        // A missing field reads as an empty string; otherwise surrounding whitespace is cut, so "
        // 123 " gives "123" and a blank field gives "".
        if (tb != null)
        {
            return tb.getText().toString().trim();
        } else
        {
            return "";
        }
    }

    @Override
    public EditText[] getFields() {
        // Callers always get an array, here with length 0, never null.
        return new EditText[0];
    }

    @Override
    public void moverScroll() {
    }

    @Override
    public float getHeaderHeight() {
        return 0;
    }

    @Override
    public float getBodyHeight() {
        // MeasureSpec.UNSPECIFIED is 0, which as a spec means no size limit. The result is
        // therefore the height the body asks for, not the height it gets on screen, and onCreate
        // must have set mBodyLayout.
        mBodyLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = mBodyLayout.getMeasuredHeight();
        return (float) height;
    }

    @Override
    public void setBodyLayout(Activity activity, int bodyLayoutResourceId) {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root this two-argument inflate attaches the new view, so repeated calls
        // stack bodies inside the same container rather than replacing one.
        layoutInflater.inflate(bodyLayoutResourceId, mBodyLayout);
    }

    @Override
    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focusView = activity.getCurrentFocus();

        // Needs both the service and a focused view; with no focused view there is no window token
        // to close the keyboard against, so nothing is done.
        if (null != inputMethodManager && null != focusView) {
            inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    /**
     * Work is posted to the UI thread so callers on other threads can use it. The Runnable goes
     * through the stored activity while the dialog itself is shown on the activity parameter.
     */
    @Override
    public void muestraIndicadorActividad(final Activity activity, final String titulo, final String mensaje) {

        // si ya existe uno, ocultarlo primero
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    ocultaIndicadorActividad();
                }
                // The true argument makes the progress indeterminate, and setCancelable(false)
                // stops the back key from closing it, so only ocultaIndicadorActividad removes it.
                mProgressDialog = ProgressDialog.show(activity, titulo, mensaje, true);
                mProgressDialog.setCancelable(false);
            }
        });
    }

    @Override
    public void ocultaIndicadorActividad() {
        if(mProgressDialog != null){
            // Does nothing when no indicator has been shown yet.
            mProgressDialog.dismiss();
        }
    }


    @Override
    public void goBack(Activity activity, BaseViewsController parent) {
        // The keyboard is hidden while the activity still has its focused view. The parent's
        // activity-changing flag is set before finish, and its back transition is applied after
        // it.
        hideSoftKeyboard(activity);
        parent.setActivityChanging(true);
        activity.finish();
        parent.overrideScreenBackTransition();
    }

    @Override
    public void showErrorMessage(Activity activity, int errorMessage) {
        // Resource ids of 0 or less are ignored and no dialog appears.
        if (errorMessage > 0) {
            showErrorMessage(activity, activity.getString(errorMessage), null);
        }
    }

    @Override
    public void showErrorMessage(Activity activity, String errorMessage) {
        showErrorMessage(activity, errorMessage, null);
    }

    @Override
    public void showErrorMessage(Activity activity, String errorMessage, DialogInterface.OnClickListener okListener) {
        // An empty message shows nothing, and a null one throws NullPointerException at length().
        // This path skips the habilitado check, so an error can open on top of another dialog.
        if (errorMessage.length() > 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.label_error);

            builder.setIcon(R.drawable.ic_alerta_aviso_auth);
            builder.setMessage(errorMessage);

            builder.setPositiveButton(R.string.label_ok,
                    okListener);

            builder.setCancelable(false);
            // show() creates and displays the dialog in one step and returns it, and the result is
            // kept in mAlertDialog.
            mAlertDialog = builder.show();
        }
    }

    @Override
    public BaseDelegate getDelegateApp() {
        return delegate;
    }

    @Override
    public void setDelegate(BaseDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void scaleForCurrentScreen(Activity activity) {
        GuiTools guiTools = GuiTools.getCurrent();
        // init receives this activity's window manager each time, before scale is applied to the
        // body container set up by onCreate.
        guiTools.init(activity.getWindowManager());
        guiTools.scale(mBodyLayout);
    }

    @Override
    public void showInformationAlert(Activity activity, int mensajeAlerta) {
        // The int overloads ignore message ids of 0 or less, and the String overload below ignores
        // an empty message.
        if (mensajeAlerta > 0) {
            showInformationAlert(activity, activity.getString(mensajeAlerta));
        }
    }

    @Override
    public void showInformationAlert(Activity activity, String mensajeAlerta) {
        if (mensajeAlerta.length() > 0) {
            showInformationAlert(activity, mensajeAlerta, null);
        }
    }

    @Override
    public void showInformationAlert(Activity activity, int mensajeAlerta, DialogInterface.OnClickListener okListener) {
        if (mensajeAlerta > 0) {
            showInformationAlert(activity, activity.getString(mensajeAlerta), okListener);
        }
    }

    @Override
    public void showInformationAlert(Activity activity, String mensajeAlerta, DialogInterface.OnClickListener okListener) {
        // Fills in the label_information string as the title.
        showInformationAlert(activity, activity.getString(R.string.label_information), mensajeAlerta, okListener);
    }

    @Override
    public void showInformationAlert(Activity activity, int tituloResId, int mensajeAlerta, OnClickListener okListener) {
        // Only the message id is checked; tituloResId is looked up as given.
        if (mensajeAlerta > 0) {
            showInformationAlert(activity, activity.getString(tituloResId), activity.getString(mensajeAlerta), okListener);
        }
    }

    @Override
    public void showInformationAlert(Activity activity, String titulo, String mensajeAlerta, DialogInterface.OnClickListener okListener) {
        // Fills in label_ok as the button text before reaching the builder.
        showInformationAlert(activity, titulo, mensajeAlerta,
                activity.getString(R.string.label_ok), okListener);
    }

    @Override
    public void showInformationAlertEspecial(Activity activity, String titulo, String subtitulo, String mensaje, DialogInterface.OnClickListener okListener) {
        showInformationAlertEspecial(activity, titulo, subtitulo, mensaje,
                activity.getString(R.string.label_ok), okListener);
    }

    @Override
    public void showInformationAlertEspecial(Activity activity, String titulo, String subtitulo, String mensaje, String confirmText,
                                             DialogInterface.OnClickListener okListener) {
    }

    @Override
    public void showInformationAlert(Activity activity, int tituloResId, int mensajeAlerta, int okTextResId, OnClickListener okListener) {
        if (mensajeAlerta > 0) {
            showInformationAlert(activity, activity.getString(tituloResId), activity.getString(mensajeAlerta), activity.getString(okTextResId), okListener);
        }
    }

    @Override
    public void showInformationAlert(Activity activity, String titulo, String mensajeAlerta, String okText, OnClickListener okListener) {

        // While another guarded dialog is up, the request is dropped rather than queued.
        if (!habilitado) {
            return;
        }

        if (mensajeAlerta.length() > 0) {
            // Cleared before showing; the dismiss listener below sets it back.
            habilitado = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setTitle(titulo);

            builder.setIcon(R.drawable.ic_alerta_aviso_auth);
            builder.setMessage(mensajeAlerta);

            // With no listener the button just dismisses, which still fires the dismiss listener
            // and so re-enables dialogs.
            if(null == okListener){
                okListener = new OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
            }

            builder.setPositiveButton(okText, okListener);

            // Back and outside taps cannot close it, so the button is the only way out.
            builder.setCancelable(false);

            mAlertDialog = builder.create();

            // Set on the created dialog rather than the builder, so habilitado comes back however
            // the dialog closes, including after a caller's own okListener.
            mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    habilitado = true;
                }
            });

            mAlertDialog.show();
        }
    }

    @Override
    public void showYesNoAlert(Activity activity, String mensajeAlerta, final DialogInterface.OnClickListener okListener) {
        // This overload takes its button labels from the alert_yesno_* strings, while the other
        // overloads use common_alert_yesno_*.
        showYesNoAlert(activity, activity.getString(R.string.label_information), mensajeAlerta,
                activity.getString(R.string.alert_yesno_positive_button), activity.getString(R.string.alert_yesno_negative_button), okListener, null);
    }

    @Override
    public void showYesNoAlertEspecialTitulo(Activity activity, String titulo, String mensaje, DialogInterface.OnClickListener okListener){
        showYesNoAlertEspecial(activity, activity.getString(R.string.label_information), titulo, mensaje,
                activity.getString(R.string.common_alert_yesno_positive_button), activity.getString(R.string.common_alert_yesno_negative_button), okListener, null);
    }

    @Override
    public void showYesNoAlert(Activity activity, int mensajeAlerta, final DialogInterface.OnClickListener okListener) {
        // Default title is label_information with common_alert_yesno_* buttons; a null
        // cancelListener selects the built-in No handler in the final builder.
        showYesNoAlert(activity, R.string.label_information, mensajeAlerta, R.string.common_alert_yesno_positive_button, R.string.common_alert_yesno_negative_button, okListener, null);
    }

    @Override
    public void showYesNoAlert(Activity activity, int mensajeAlerta, final DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener cancelListener) {
        showYesNoAlert(activity, R.string.label_information, mensajeAlerta, R.string.common_alert_yesno_positive_button, R.string.common_alert_yesno_negative_button, okListener, cancelListener);
    }

    @Override
    public void showYesNoAlert(Activity activity, String titulo, String mensajeAlerta, final DialogInterface.OnClickListener okListener) {
        showYesNoAlert(activity, titulo, mensajeAlerta, activity.getString(R.string.common_alert_yesno_positive_button), activity.getString(R.string.common_alert_yesno_negative_button), okListener, null);
    }

    @Override
    public void showYesNoAlert(Activity activity, String mensajeAlerta, final DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener cancelListener) {
        showYesNoAlert(activity, "", mensajeAlerta, activity.getString(R.string.common_alert_yesno_positive_button),
                activity.getString(R.string.common_alert_yesno_negative_button), okListener, cancelListener);
    }

    @Override
    public void showYesNoAlertEspecialTitulo(Activity activity, String titulo, String mensaje, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener){
        showYesNoAlertEspecial(activity, activity.getString(R.string.label_information), titulo, mensaje, activity.getString(R.string.common_alert_yesno_positive_button), activity.getString(R.string.common_alert_yesno_negative_button), okListener, cancelListener);
    }

    @Override
    public void showYesNoAlertEspecial(Activity activity, String titulo, String subtitulo, String mensaje, String okText, String cancelText,
                                       DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
    }

    @Override
    public void showYesNoAlert(Activity activity, int tituloResId, int mensajeAlerta, final DialogInterface.OnClickListener okListener) {
        showYesNoAlert(activity, tituloResId, mensajeAlerta, R.string.common_alert_yesno_positive_button, R.string.common_alert_yesno_negative_button, okListener, null);
    }

    @Override
    public void showYesNoAlert(Activity activity, String titulo, String mensaje, String okText, final DialogInterface.OnClickListener okListener) {
        showYesNoAlert(activity, titulo, mensaje, okText, activity.getString(R.string.common_alert_yesno_negative_button), okListener, null);
    }

    @Override
    public void showYesNoAlert(Activity activity, int tituloResId, int mensajeAlerta, int okTextResId, final DialogInterface.OnClickListener okListener) {
        showYesNoAlert(activity, tituloResId, mensajeAlerta, okTextResId, R.string.common_alert_yesno_negative_button, okListener, null);
    }

    @Override
    public void showYesNoAlert(Activity activity, String titulo, String mensaje, String okText, String cancelText, DialogInterface.OnClickListener okListener) {
        showYesNoAlert(activity, titulo, mensaje, okText, cancelText, okListener, null);
    }

    @Override
    public void showYesNoAlert(Activity activity, int tituloResId, int mensajeAlerta, int okTextResId, int cancelTextResId, DialogInterface.OnClickListener okListener) {
        showYesNoAlert(activity, tituloResId, mensajeAlerta, okTextResId, cancelTextResId, okListener, null);
    }

    @Override
    public void showYesNoAlert(Activity activity, int tituloResId, int mensajeAlerta, int okTextResId, int cancelTextResId, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        // Every resource id is resolved with getString. Unlike the information overloads there is
        // no check for values above 0, so an id of 0 throws Resources.NotFoundException.
        showYesNoAlert(activity, activity.getString(tituloResId), activity.getString(mensajeAlerta), activity.getString(okTextResId),
                activity.getString(cancelTextResId), okListener, cancelListener);
    }

    @Override
    public void showYesNoAlert(final Activity activity, String titulo, String mensaje, String okText, String cancelText, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {

        // Same single-dialog guard as the information builder: a request made while habilitado is
        // false is dropped.
        if (!habilitado) {
            return;
        }

        if (mensaje.length() > 0) {
            habilitado = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setTitle(titulo);

            builder.setIcon(R.drawable.ic_alerta_aviso_auth);
            builder.setMessage(mensaje);

            // A null okListener still closes the dialog on tap, because AlertDialog buttons
            // dismiss it after calling their listener.
            builder.setPositiveButton(okText, okListener);

            // With no cancelListener, a No handler is supplied that re-enables dialogs and
            // dismisses. A caller's own cancelListener relies on the dismiss listener below for
            // that reset.
            if (null == cancelListener) {
                builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        habilitado = true;
                        dialog.dismiss();
                    }
                });
            } else {
                builder.setNegativeButton(cancelText, cancelListener);
            }

            builder.setCancelable(false);

            mAlertDialog = builder.create();

            // As in the information builder, this restores habilitado on every kind of dismissal.
            mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    habilitado = true;
                }
            });

            mAlertDialog.show();
        }
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public ScrollView getScrollView() {
        return null;
    }

    @Override
    public BaseViewsController getParentViewsController() {
        return null;
    }

    @Override
    public void setParentViewsController(BaseViewsController parentViewsController) {

    }

    @Override
    public boolean isHabilitado() {
        return false;
    }

    @Override
    public void setHabilitado(boolean habilitado) {

    }

    @Override
    public void hideCurrentDialog() {

    }

    @Override
    public void setCurrentDialog(AlertDialog currentDialog) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onUserInteraction() {
        // Each user interaction restarts the shared TimerController instance's timer.
        TimerController.getInstance().resetTimer();
    }

    @Override
    public boolean isPointInsideView(float x, float y, View view) {
        return false;
    }
}
