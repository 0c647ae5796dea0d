/*
 * Acts as the shared screen controller for the biometric enrollment screens. It inflates a
 * screen's layout into the activity's body container and scales it, shows and hides a progress
 * indicator, and builds error, information and yes/no alerts from strings or resource ids. The
 * information and yes/no overloads each funnel into one method that builds the dialog. The
 * habilitado flag blocks new alerts of those kinds while one is open, and is cleared when that
 * alert is dismissed. processNetworkResponse routes server results for the terms query and facial
 * enrollment to the app-wide InitBiometricEnroll instance, either to success screens or to error
 * dialogs. onCreate (or setActivity) must run before the indicator or the enrollment error paths
 * are used, because they rely on the stored activity.
 */
package com.evtabex.biometricenrollapi.implementations;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

import evtabex.api.common.callback.CallBackModule;
import evtabex.api.common.commons.GuiTools;
import evtabex.api.common.gui.controllers.BaseViewController;
import evtabex.api.common.gui.controllers.BaseViewsController;
import evtabex.api.common.gui.delegates.BaseDelegate;
import evtabex.api.common.io.ServerResponse;
import evtabex.api.common.timer.TimerController;

import com.evtabex.biometricenrollapi.R;
import com.evtabex.biometricenrollapi.io.Server;
import com.evtabex.biometricenrollapi.models.Enroll;
import com.evtabex.biometricenrollapi.models.Terminos;

import java.util.ArrayList;

public class BaseViewControllerImpl implements BaseViewController {
    /**
     * Set by onCreate or setActivity; muestraIndicadorActividad posts its work to this activity's
     * UI thread and the enrollment error paths show their dialogs on it, so it must be set before
     * either runs.
     */
    private Activity activity;
    private BaseDelegate delegate;
    /**
     * Holds the last alert built by showErrorMessage, showInformationAlert or showYesNoAlert; each
     * new alert overwrites the reference.
     */
    private AlertDialog mAlertDialog;
    /**
     * Stores the title layout id passed to onCreate.
     */
    private int activityParameters;
    private ArrayList<Integer> opcionesMenu;
    /**
     * Found by R.id.body_layout in onCreate; screen layouts are inflated into it, and it is the
     * view that gets scaled and measured.
     */
    private ViewGroup mBodyLayout;
    /**
     * Progress dialog shown by muestraIndicadorActividad; before a new one is shown, the one held
     * here is dismissed.
     */
    private Dialog mProgressDialog;
    /**
     * True while no information or yes/no alert is open. The two building methods set it to false
     * when they show an alert, and their dismiss listener sets it back to true, so an alert
     * requested in between is dropped.
     */
    private boolean habilitado = true;

    public BaseViewControllerImpl() {}

    public ArrayList<Integer> getOpcionesMenu()
    {
        return opcionesMenu;
    }

    public void setOpcionesMenu(ArrayList<Integer> opcionesMenu)
    {
        this.opcionesMenu = opcionesMenu;
    }

    @Override
    public void onCreate(Activity activity, int idTitleLayout, int idLayout) {
        LayoutInflater inflater;

        if(Server.ALLOW_LOG) Log.i("[CGI] >> ", "[BaseViewController] Se llama a OnCreate de BaseViewController");

        setActivity(activity);
        // Keeps the soft keyboard hidden when the screen opens, even if a text field takes focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // A window feature can only be requested before content is added; once the window has its
        // decor view the request would throw, so it is made only while there is none.
        if (activity.getWindow().peekDecorView() == null) {
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // Only the title layout id is kept here; onCreate does not inflate it.
        activityParameters = idTitleLayout;

        // The activity's content must already contain a view with id body_layout; the screen
        // layout is then inflated into it and attached to it.
        mBodyLayout = (ViewGroup)activity.findViewById(R.id.body_layout);
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(idLayout, mBodyLayout, true);

        // Scaling runs after inflation so that the newly added views are scaled too.
        scaleForCurrentScreen(activity);
    }

    public void setTitle(Activity activity, int titleLayout, int tituloR) {
        if (Server.ALLOW_LOG) Log.i("[CGI] >> ", "[BaseViewController] Se llama a SetTitle de BaseViewController ");

        // Passes R.color.segundo_azul as the separador argument.
        setTitle(activity, titleLayout, tituloR, R.color.segundo_azul);
    }

    public void setTitle(Activity activity, int titleLayout, int tituloR, int separador) {

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public void hideCurrentDialog() {

    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    //#region Getters/Setters.
    public EditText[] getFields() {
        return new EditText[0];
    }

    public BaseViewsController getParentViewsController() {
        return null;
    }

    public void setParentViewsController(BaseViewsController parent) {
        return;
    }

    public BaseDelegate getDelegateApp() {
        return delegate;
    }

    public void setDelegate(BaseDelegate parentDelegate) {
        if(Server.ALLOW_LOG) Log.i("[CGI-Config] >> ", "[BaseViewController] Se setea el delegate base de BaseViewController");

        delegate = parentDelegate;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity parentActivity) {
        if(Server.ALLOW_LOG) Log.i("[CGI-Config] >> ", "[BaseViewController] Se setea el activity base de BaseViewController");

            activity = parentActivity;
    }


    public ScrollView getScrollView() {
        return null;
    }

    /**
     * Moves the screen's scroll to the top; these screens have no scroll view (getScrollView gives
     * null), so there is nothing to move.
     */
    public void moverScroll() {
        final ScrollView scrollView = getScrollView();
        if (null != scrollView) {
            scrollView.fullScroll(View.FOCUS_UP);
        }
    }
    //#endregion

    public void setCurrentDialog(AlertDialog dialog) {

    }

    //#region Common.
    public void scaleForCurrentScreen(Activity activity) {
        // init is called with this activity's window manager on every call, before the body layout
        // is scaled; mBodyLayout must already be set by onCreate.
        GuiTools gTools = GuiTools.getCurrent();
        gTools.init(activity.getWindowManager());
        gTools.scale(mBodyLayout);
    }

    public String getText(EditText field) {
        // Returns the trimmed text, or an empty string for a null field, so callers can test the
        // length without a null check; for example "  1234 " gives "1234".
        return null != field ? field.getText().toString().trim() : "";
    }

    public float getHeaderHeight() {
        return 0;
    }

    public float getBodyHeight() {
        // measure(0, 0) passes MeasureSpec value 0, which is UNSPECIFIED with size 0, so the body
        // reports its full natural height rather than a height limited by its parent.
        mBodyLayout.measure(0, 0);
        return mBodyLayout.getMeasuredHeight();
    }

    public void setBodyLayout(Activity activity, int idBodyLayout) {
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root and no attach flag, inflate attaches the new layout to mBodyLayout,
        // after the views the body already holds.
        inflater.inflate(idBodyLayout, mBodyLayout);
    }
    //#endregion


    //#region Implementation default methods.
    public void goBack(Activity activity, BaseViewsController controller) {
        // The keyboard is hidden first, while the activity still has a focused view whose window
        // token can be used.
        hideSoftKeyboard(activity);
        // The controller is marked as changing activity before finish, and the back transition is
        // requested right after it.
        controller.setActivityChanging(true);
        activity.finish();
        controller.overrideScreenBackTransition();
    }

    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focusView = activity.getCurrentFocus();

        // Without a focused view there is no window token, so nothing is hidden.
        if (null != inputMethodManager && null != focusView)
            inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
    }
    //#endregion

    //#region Muestra Indicador de Actividad.
	/*
	 *   Muestra Indicador de Actividad con mensaje
	 */
    public void muestraIndicadorActividad(final Activity activity, final String strTitle, final String strMessage) {
        // Posts to the UI thread of the stored activity, not of the argument, because dialogs must
        // be created on the UI thread; the argument serves only as the dialog's context.
        this.activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                // An indicator that is already showing is dismissed before the new one is created,
                // so only the newest one stays on screen.
                if (mProgressDialog != null)
                    ocultaIndicadorActividad();

                mProgressDialog = ProgressDialog.show(activity, strTitle, strMessage, true);
                // Not cancelable, so the back key cannot close it; within this class only
                // ocultaIndicadorActividad dismisses it.
                mProgressDialog.setCancelable(false);
            }
        });
    }

    /**
     * Oculta Indicador de Actividad
     */
    public void ocultaIndicadorActividad() {

        // Does nothing when no indicator has been shown yet.
        if (null != mProgressDialog)
            mProgressDialog.dismiss();
    }
    //#endregion

    //#region Muestra dialogos de alerta.
    public void showErrorMessage(final Activity activity, int resIdErrorMessage) {
           // Resource ids are positive, so 0 or a negative value means there is no message, and
           // nothing is shown.
           if (0 < resIdErrorMessage)
            showErrorMessage(activity, activity.getString(resIdErrorMessage), null);
    }


    public void showErrorMessage(final Activity activity, String errorMessage) {
        showErrorMessage(activity, errorMessage, null);
    }

    public void showErrorMessage(final Activity activity, String errorMessage, OnClickListener onOkEventHandler) {
        // errorMessage must not be null, and an empty message shows nothing. The dialog is not
        // cancelable, so it closes only through its OK button, which with a null handler simply
        // dismisses it.
        if (0 < errorMessage.length()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.label_error);
            builder.setIcon(R.drawable.ic_alerta_aviso);
            builder.setMessage(errorMessage);
            builder.setPositiveButton(R.string.label_ok, onOkEventHandler);
            builder.setCancelable(false);
            // show builds and displays the dialog in one step; unlike the information and yes/no
            // alerts, this one neither checks nor changes habilitado.
            mAlertDialog = builder.show();
        }
    }

    public void showNewPopup(final Activity activity) {

        // The dialog uses the stored activity as its context, while the layout is inflated with
        // the argument's inflater.
        final Dialog contactDialog = new Dialog(getActivity());
        LayoutInflater inflater = 	(LayoutInflater)
        activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.biometric_v2_pop_up_baja_imagen, null);
        // The title bar is removed and the window background is made transparent, so only the
        // inflated layout's own shape is visible.
        contactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contactDialog.setCancelable(false);
        contactDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getActivity().getResources().getColor(android.R.color.transparent)));
        contactDialog.setContentView(view);

        // Because the dialog is not cancelable, the layout's imageButton is the way to close it.
        Button btn = view.findViewById(R.id.imageButton);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactDialog.dismiss();
            }
        });

        // Width is 90% of the screen width, and the height set below is half the screen height;
        // for a 1080 x 1920 screen the popup is 972 x 960 pixels.
        int size = (int) (activity.getResources().getDisplayMetrics().widthPixels*0.9);

        int height = 0;
        if(size>500){
            height = activity.getResources().getDisplayMetrics().heightPixels;
        }else{
            height = activity.getResources().getDisplayMetrics().heightPixels;
        }

        contactDialog.getWindow().setLayout(size, height / 2);
        contactDialog.show();
    }

    public void showInformationAlert(final Activity activity, int resIdAlertMessage) {
        // A non-positive id shows nothing.
        if (0 < resIdAlertMessage)
            showInformationAlert(activity, activity.getString(resIdAlertMessage));
    }

    public void showInformationAlert(final Activity activity, String errorMessage) {
        // An empty message stops here, before the title string is looked up.
        if (0 < errorMessage.length())
            showInformationAlert(activity, errorMessage, null);
    }

    public void showInformationAlert(final Activity activity, int resIdAlertMessage, OnClickListener onOkEventHandler) {
        if (0 < resIdAlertMessage)
            showInformationAlert(activity, activity.getString(resIdAlertMessage), onOkEventHandler);
    }

    public void showInformationAlert(final Activity activity, String alertMessage, OnClickListener onOkEventHandler) {
        // Uses the label_information string as the title.
        showInformationAlert(activity, activity.getString(R.string.label_information), alertMessage, onOkEventHandler);
    }

    public void showInformationAlert(final Activity activity, int resIdAlertTitle, int resIdAlertMessage, OnClickListener onOkEventHandler) {
        // Only the message id is checked; the title id is resolved as given.
        if (0 < resIdAlertMessage)
            showInformationAlert(activity, activity.getString(resIdAlertTitle), activity.getString(resIdAlertMessage), onOkEventHandler);
    }

    public void showInformationAlert(final Activity activity, String alertTitle, String alertMessage, OnClickListener onOkEventHandler) {
        // Supplies label_ok as the button text.
        showInformationAlert(activity, alertTitle, alertMessage, activity.getString(R.string.label_ok), onOkEventHandler);
    }

    public void showInformationAlertEspecial(final Activity activity, String alertTitle, String alertMessage, String alertMessage2, OnClickListener onOkEventHandler) {
        showInformationAlertEspecial(activity, alertTitle, alertMessage, alertMessage2, activity.getString(R.string.label_ok), onOkEventHandler);
    }

    public void showInformationAlertEspecial(final Activity activity, String alertTitle, String alertMessage, String alertMessage2, String buttonText, OnClickListener onOkEventHandler) {

    }

    public void showInformationAlert(final Activity activity, int resIdAlertTitle, int resIdAlertMessage, int resIdAlertTextButton, OnClickListener onOkEventHandler) {
        if (0 < resIdAlertMessage)
            showInformationAlert(activity, activity.getString(resIdAlertTitle), activity.getString(resIdAlertMessage), activity.getString(resIdAlertTextButton), onOkEventHandler);
    }

    public void showInformationAlert(final Activity activity, String alertTitle, String alertMessage, String alertTextButton, OnClickListener onOkEventHandler) {
        // While another information or yes/no alert is open, this returns without showing
        // anything, so requests made then are lost rather than queued.
        if(!habilitado)
            return;

        OnClickListener eOnOkEventHandler;
        // An empty message shows nothing and leaves habilitado unchanged; a null message throws.
        if (0 < alertMessage.length()) {
            habilitado = false;
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(alertTitle);
            builder.setIcon(R.drawable.ic_alerta_aviso);

            builder.setMessage(alertMessage);
            // With no handler supplied, OK just dismisses the dialog, which fires the dismiss
            // listener below.
            if(null == onOkEventHandler){
                eOnOkEventHandler = new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                };
            }
            else{
                eOnOkEventHandler = onOkEventHandler;
            }
            builder.setPositiveButton(alertTextButton, eOnOkEventHandler);
            // Not cancelable, so back presses and outside taps do not close it; habilitado comes
            // back only through the dismiss listener.
            builder.setCancelable(false);
            mAlertDialog = builder.create();
            // Every dismissal, whatever button or handler caused it, re-enables alerts, which is
            // why the flag is reset here and not in the OK handler.
            mAlertDialog.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    habilitado = true;
                }
            });
            mAlertDialog.show();
        }
    }

    //#region
    public void showYesNoAlert(Activity activity, String alertMessage, OnClickListener onOkEventHandler) {
        // Uses the alert_yesno button strings, while the other overloads use the
        // common_alert_yesno ones.
        this.showYesNoAlert(activity, activity.getString(R.string.label_information), alertMessage,
                activity.getString(R.string.alert_yesno_positive_button), activity.getString(R.string.alert_yesno_negative_button), onOkEventHandler, null);
    }

    public void showYesNoAlertEspecialTitulo(Activity activity, String alertMessage, String alertMessage2, OnClickListener onOkEventHandler) {
        this.showYesNoAlertEspecial(activity, activity.getString(R.string.label_information), alertMessage, alertMessage2,
                activity.getString(R.string.common_alert_yesno_positive_button), activity.getString(R.string.common_alert_yesno_negative_button), onOkEventHandler, null);
    }

    public void showYesNoAlert(Activity activity, int resIdAlertMessage, OnClickListener onOkEventHandler) {
        this.showYesNoAlert(activity, R.string.label_information, resIdAlertMessage, R.string.common_alert_yesno_positive_button,
                R.string.common_alert_yesno_negative_button, onOkEventHandler, null);
    }

    public void showYesNoAlert(Activity activity, int resIdAlertMessage, OnClickListener onOkEventHandler, OnClickListener onCancelEventHandler) {
        this.showYesNoAlert(activity, R.string.label_information, resIdAlertMessage, R.string.common_alert_yesno_positive_button,
                R.string.common_alert_yesno_negative_button, onOkEventHandler, onCancelEventHandler);
    }

    public void showYesNoAlert(Activity activity, String alertTitle, String alertMessage, OnClickListener onOkEventHandler) {
        this.showYesNoAlert(activity, alertTitle, alertMessage, activity.getString(R.string.common_alert_yesno_positive_button),
                activity.getString(R.string.common_alert_yesno_negative_button), onOkEventHandler, null);
    }

    public void showYesNoAlert(Activity activity, String alertMessage, OnClickListener onOkEventHandler, OnClickListener onCancelEventHandler) {
        this.showYesNoAlert(activity, "", alertMessage, activity.getString(R.string.common_alert_yesno_positive_button),
                activity.getString(R.string.common_alert_yesno_negative_button), onOkEventHandler, onCancelEventHandler);
    }

    public void showYesNoAlertEspecialTitulo(Activity activity, String alertTitle, String alertMessage, OnClickListener onOkEventHandler, OnClickListener onCancelEventHandler) {
        this.showYesNoAlertEspecial(activity, activity.getString(R.string.label_information), alertTitle, alertMessage,
                activity.getString(R.string.common_alert_yesno_positive_button), activity.getString(R.string.common_alert_yesno_negative_button),
                onOkEventHandler, onCancelEventHandler);
    }

    public void showYesNoAlert(Activity activity, int resIdAlertTitle, int resIdAlertMessage, OnClickListener onOkEventHandler) {
        this.showYesNoAlert(activity, resIdAlertTitle, resIdAlertMessage, R.string.common_alert_yesno_positive_button,
                R.string.common_alert_yesno_negative_button, onOkEventHandler, null);
    }

    public void showYesNoAlert(Activity activity, String alertTitle, String alertMessage, String aceptar, OnClickListener onOkEventHandler) {
        this.showYesNoAlert(activity, alertTitle, alertMessage, aceptar,
                activity.getString(R.string.common_alert_yesno_negative_button), onOkEventHandler, null);
    }

    public void showYesNoAlert(Activity activity, int resIdAlertTitle, int resIdAlertMessage, int resIdAlertPositiveButton, OnClickListener onOkEventHandler) {
        this.showYesNoAlert(activity, resIdAlertTitle, resIdAlertMessage, resIdAlertPositiveButton,
                R.string.common_alert_yesno_negative_button, onOkEventHandler, null);
    }

    public void showYesNoAlert(Activity activity, String alertTitle, String alertMessage, String alertPositiveButton, String alertNegativeButton, OnClickListener onOkEventHandler) {
        this.showYesNoAlert(activity, alertTitle, alertMessage, alertPositiveButton, alertNegativeButton, onOkEventHandler, null);
    }

    public void showYesNoAlert(Activity activity, int resIdAlertTitle, int resIdAlertMessage, int resIdAlertPositiveButton, int resIdAlertNegativeButton,
                               OnClickListener onOkEventHandler) {
        this.showYesNoAlert(activity, resIdAlertTitle, resIdAlertMessage, resIdAlertPositiveButton, resIdAlertNegativeButton, onOkEventHandler, null);
    }

    public void showYesNoAlert(Activity activity, int resIdAlertTitle, int resIdAlertMessage, int resIdAlertPositiveButton, int resIdAlertNegativeButton,
                               OnClickListener onOkEventHandler, OnClickListener onCancelEventHandler) {
        // Every id is resolved with getString and none is checked first, so each must name an
        // existing string resource.
        this.showYesNoAlert(activity, activity.getString(resIdAlertTitle), activity.getString(resIdAlertMessage), activity.getString(resIdAlertPositiveButton),
                activity.getString(resIdAlertNegativeButton), onOkEventHandler, onCancelEventHandler);
    }

    public void showYesNoAlert(Activity activity, String alertTitle, String alertMessage, String alertPositiveButton, String alertNegativeButton,
                               OnClickListener onOkEventHandler, OnClickListener onCancelEventHandler) {

        // The same guard as in showInformationAlert: while habilitado is false, the call is
        // dropped.
        if(!habilitado)
            return;

        if (0 < alertMessage.length()) {
            habilitado = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            final OnClickListener eOnOkEventHandler;
            final OnClickListener eOnCancelEventHandler;
            builder.setTitle(alertTitle);
            builder.setIcon(R.drawable.ic_alerta_aviso);
            builder.setMessage(alertMessage);
            eOnOkEventHandler = onOkEventHandler;
            // The OK handler is passed on as given; a null handler makes the button just close the
            // dialog.
            builder.setPositiveButton(alertPositiveButton, eOnOkEventHandler);
            // The default No handler restores habilitado itself and then dismisses, and the
            // dismiss listener below sets it again.
            if (null == onCancelEventHandler) {
                eOnCancelEventHandler = new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        habilitado = true;
                        dialog.dismiss();
                    }
                };
            } else {
                eOnCancelEventHandler = onCancelEventHandler;
            }
            builder.setNegativeButton(alertNegativeButton, eOnCancelEventHandler);
            // Not cancelable, so one of the two buttons must close it.
            builder.setCancelable(false);

            mAlertDialog = builder.create();
            // Resetting on dismissal also covers custom handlers that never touch habilitado.
            mAlertDialog.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    habilitado = true;
                }
            });
            mAlertDialog.show();
        }
    }


    public void showYesNoAlertEspecial(Activity activity, String alertTitle, String alertMessage, String alertMessage2, String alertPositiveButton, String alertNegativeButton,
                                       OnClickListener onOkEventHandler, OnClickListener onCancelEventHandler) {

    }
    //#endregion

    public boolean isHabilitado() {
        return false;
    }

    public void setHabilitado(boolean habilitado) {

    }


    public void onUserInteraction(){
        TimerController.getInstance().resetTimer();// Le indicamos al TimerController que reinicie su cuenta.
    }

    //#region Network.
    public void processNetworkResponse(int operationId, ServerResponse response) {
        // Terms errors are shown through the app's base view controller on the parent manager's
        // current screen, while enrollment errors use this controller's own activity.
        InitBiometricEnroll app = InitBiometricEnroll.getInstance();

        if(Server.ALLOW_LOG)Log.w("_Enroll" , "BaseViewC processNetResp");
        if(Server.ALLOW_LOG)Log.w("_Enroll" , "operationId: "+operationId);

        // CONSULTA_TERMINOS is the terms query. ENROLAMIENTO_FACIAL and ACTUALIZAR_FACIAL are
        // enrollment requests and share one result handling.
        switch (operationId) {

            case Server.CONSULTA_TERMINOS: //Consulta Términos
                if(Server.ALLOW_LOG)Log.w("_processNetWork" , "Consulta terminos");
                // An empty message text means no consent came back. The exact text "Error de
                // comunicaciones" marks a communication failure, and any other text is taken as
                // the consent itself.
                if(!TextUtils.isEmpty(response.getMessageText())){
                    if(response.getMessageText().equals("Error de comunicaciones")){
                        app.getBaseViewController().showErrorMessage(app.getParentManager().getCurrentViewController(), "Error de comunicaciones");
                    }else{
                        new Terminos();
                        // The consent text and an OK state are stored on Terminos through static
                        // setters before showTerminos is called.
                        Terminos.setConsentimiento(response.getMessageText());
                        Terminos.setEstado("OK");
                        InitBiometricEnroll.getInstance().showTerminos();
                    }
                }else {
                    app.getBaseViewController().showErrorMessage(app.getParentManager().getCurrentViewController(), "Ocurrio un error al obtener el consentimiento");
                }
                break;
            case Server.ENROLAMIENTO_FACIAL:
            case Server.ACTUALIZAR_FACIAL:
                // The result is read from a new Enroll; its code is compared with equals, so
                // getCodigoMensaje must not return null.
                final Enroll enroll = new Enroll();
                if(Server.ALLOW_LOG)Log.w("_Enroll" , "message: "+enroll.getDescripcionMensaje());

                // Success when the code is SUCCESS or the static status is OK; the status is read
                // only when the code test fails.
                if(enroll.getCodigoMensaje().equals("SUCCESS") || Enroll.getStatusMensaje().equals("OK")){
                    if(Server.ALLOW_LOG)Log.w("_Enroll" , "codigoMensaje Success");
                    app.showEnrollExito();
                }else if (operationId == Server.ACTUALIZAR_FACIAL && !TextUtils.isEmpty(enroll.getDescripcionMensaje()) && enroll.getDescripcionMensaje().equals("Proceso termina exitosamente")){
                    app.showEnrollExito();
                }else{
                    if(Server.ALLOW_LOG)Log.w("_Enroll" , "codigoMensaje Not Success");
                    if(Server.ALLOW_LOG)Log.w("_Enroll" , "description: "+enroll.getDescripcionMensaje());
                    if(Server.ALLOW_LOG)Log.w("_Enroll" , "codigoMensaje: "+enroll.getCodigoMensaje());
                    // Failures are mapped from the description. An empty one gives a generic
                    // internal error and CNE0361 gives the password message. Either of the next
                    // two texts gives the OTP message, "Baja calidad en imagen" opens the
                    // low-quality popup, and any other text is shown as it is.
                    if(TextUtils.isEmpty(enroll.getDescripcionMensaje())){
                        showErrorMessage(getActivity(), "Error interno durante el proceso.");
                    }else{
                        if(enroll.getDescripcionMensaje().equals("CNE0361")){
                            showErrorMessage(getActivity(),getActivity().getResources().getString(R.string.en_bio_error_message_password));
                        }else if(enroll.getDescripcionMensaje().equals("OTP value is not valid")){
                            showErrorMessage(getActivity(),getActivity().getResources().getString(R.string.en_bio_error_message_otp));
                        }else if(enroll.getDescripcionMensaje().equals("LOS DATOS SON INCORRECTOS, VERIFICA E INTENTA NUEVAMENTE")){

                            showErrorMessage(getActivity(),getActivity().getResources().getString(R.string.en_bio_error_message_otp));

                        }else if(enroll.getDescripcionMensaje().equals("Baja calidad en imagen")){

                            showNewPopup(getActivity());

                        }else{
                            // Only this fallback attaches a handler: pressing OK calls
                            // returnToPrincipal on the root view controller, which must implement
                            // CallBackModule or the cast throws.
                            showErrorMessage(getActivity(), enroll.getDescripcionMensaje(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((CallBackModule) InitBiometricEnroll.getInstance().getParentManager().getRootViewController()).returnToPrincipal();
                                }
                            });
                        }

                    }
                }

                // Runs after every branch, success included, leaving the description and code
                // empty.
                enroll.setDescripcionMensaje("");
                enroll.setCodigoMensaje("");

                break;

        }

    }
    //#endregion

    /**
     * Whether the screen point (x, y) falls inside the view's bounds on screen.
     */
    @Override
    public boolean isPointInsideView(float x, float y, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Edges count as inside. For a view at screen position (100, 200) that is 50 x 30, x
        // values from 100 to 150 and y values from 200 to 230 are inside.
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }
}
