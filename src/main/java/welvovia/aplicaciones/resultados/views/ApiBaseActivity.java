/*
 * Base Android activity for the confirmation and results screens. Its three-argument onCreate
 * loads a shared frame layout, shows or hides the header from a bit flag, inflates the caller's
 * widget layout into the body and scales the views to the screen. The habilitado flag is shared by
 * the alert methods so that only one alert is open at a time: it is cleared when an alert opens
 * and set again on dismiss. The lifecycle callbacks and onUserInteraction drive the shared
 * TimerController session timer, depending on which SuiteAppCRApi callback is registered and
 * whether SuiteApp is in reactivation.
 */
package welvovia.aplicaciones.resultados.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import evtabex.api.common.timer.TimerController;

import com.evtabex.base.SuiteApp;
import com.evtabex.biometricenrollapi.io.Server;

import java.lang.reflect.Method;

import welvovia.aplicaciones.resultados.R;
import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;

import dorvara.aplicaciones.bmovil.classes.common.ControlEventos;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.classes.common.GuiTools;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;

public class ApiBaseActivity extends BaseViewControllerCommons implements KeyEvent.Callback {

    private boolean isActivityChanging;

    /**
     * Bit flags that callers combine with | into the parameters argument of onCreate; for example
     * SHOW_HEADER | SHOW_TITLE = 6, and 6 & 2 == 2 shows the header.
     */
    public static final int SHOW_HEADER = 2;
    public static final int SHOW_TITLE = 4;

    /**
     * Stays null if no public two-argument overridePendingTransition is found; the invoke in
     * onCreate then throws, and its catch only logs.
     */
    private static Method methodOverridePendingTransition;

    static {
        // look up overridePendingTransition by reflection to invoke it from onCreate
        Method[] pendingTransitionMethods = AppCompatActivity.class.getMethods();
        int n = pendingTransitionMethods.length;
        for (int i = 0; i < n; ++i) {
            Method method = pendingTransitionMethods[i];
            // Matches by name and parameter count only; the first match in getMethods order is
            // kept.
            if (method.getName().equals("overridePendingTransition") && method.getParameterTypes().length == 2) {
                methodOverridePendingTransition = method;
                break; // found it leave
            }
        }
    }

    /**
     * True while no alert from showInformationAlert or mostrarMensajeDeExito is open; both methods
     * return at once while it is false.
     */
    protected boolean habilitado = true;

    /**
     * Kept from onCreate and read again by setTitle, so a title only appears if SHOW_TITLE was
     * passed here.
     */
    private int activityParameters;

    public LinearLayout mheader_principal;
    public LinearLayout mHeaderLayout;
    public LinearLayout mTitleLayout;
    public ImageView mTitleDivider;
    public ViewGroup  mBodyLayout;

    protected ProgressDialog mProgressDialog;
    AlertDialog mAlertDialog;

    public boolean statusdesactivado;

    protected void onCreate(final Bundle savedInstanceState, final int parameters, final int widgetId) {
        try {
            // The transition is applied before super.onCreate; any failure, including the null
            // lookup, is only logged, and only when ServerCommons.ALLOW_LOG is set.
            methodOverridePendingTransition.invoke(this, R.anim.screen_enter, R.anim.screen_leave);
        } catch (Exception e) {
            if (ServerCommons.ALLOW_LOG) Log.d("APIConfirmacionResult", e.toString());
        }
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Android requires requestWindowFeature before setContentView, which is why it precedes
        // the layout load below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        activityParameters = parameters;
        setContentView(R.layout.layout_base_activity_confirmacion_resultados);
        mheader_principal = (LinearLayout)findViewById(R.id.header_principal);

        mHeaderLayout = (LinearLayout)findViewById(R.id.header_layout);
        mTitleLayout = (LinearLayout)findViewById(R.id.title_layout);
        mTitleDivider = (ImageView)findViewById(R.id.title_divider);
        mBodyLayout = (ViewGroup)findViewById(R.id.body_layout);

        // Title and divider start hidden whatever the flags are; only setTitle can show them.
        mHeaderLayout.setVisibility((activityParameters & SHOW_HEADER) == SHOW_HEADER ? View.VISIBLE : View.GONE);
        mTitleLayout.setVisibility(View.GONE);
        mTitleDivider.setVisibility(View.GONE);

        final LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the caller's layout is added directly as a child of
        // body_layout.
        layoutInflater.inflate(widgetId, mBodyLayout, true);

        // Runs last because it scales every view looked up above, including the inflated body.
        scaleForCurrentScreen();
    }

    private void scaleForCurrentScreen() {
        final GuiTools gTools = GuiTools.getCurrent();
        gTools.init(getWindowManager());

        gTools.scale(mHeaderLayout);
        gTools.scale(mTitleLayout);
        gTools.scale(mTitleLayout.findViewById(R.id.title_icon));
        gTools.scale(mTitleLayout.findViewById(R.id.title_text), true);
        gTools.scale(mTitleDivider);
        gTools.scale(mBodyLayout);
    }

    public void setTitle(final int title_resource, final int icon_resource) {
        // Uses R.color.segundo_azul as the default title colour.
        setTitle(title_resource, icon_resource, R.color.segundo_azul);
    }

    public void setTitle(final int title_resource, final int icon_resource, final int color) {
        // Without the SHOW_TITLE bit from onCreate, the call hides title and divider and ignores
        // its arguments.
        if ((activityParameters & SHOW_TITLE) == SHOW_TITLE) {
            mTitleLayout.setVisibility(View.VISIBLE);

            Drawable icon = null;
            final ImageView viewIcon = (ImageView)mTitleLayout.findViewById(R.id.title_icon);
            // Resource ids of 0 or below are skipped, leaving the current icon or text as it was.
            if (icon_resource > 0) {

                try {
                    // Tries SuiteApp's context first, then SuiteAppCRApi's; exceptions from both
                    // are swallowed, so an unresolved drawable leaves the icon unchanged.
                    icon = SuiteApp.appContext.getResources().getDrawable(icon_resource);
                } catch (Exception ex) {
                }

                if (icon == null) {
                    try {
                        icon = SuiteAppCRApi.appContext.getResources().getDrawable(icon_resource);
                    } catch (Exception ex) {
                    }
                }

                if (icon != null)
                    viewIcon.setImageDrawable(icon);
            }

            if (title_resource > 0) {
                final String title = getString(title_resource);
                final TextView viewTitle = (TextView)mTitleLayout.findViewById(R.id.title_text);
                viewTitle.setTextColor(getResources().getColor(color));
                viewTitle.setText(title);
            }
            mTitleDivider.setVisibility(View.VISIBLE);
        } else {
            mTitleLayout.setVisibility(View.GONE);
            mTitleDivider.setVisibility(View.GONE);
        }
    }

    public final boolean isActivityChanging() {
        return isActivityChanging;
    }

    public void setActivityChanging(boolean activityChanging) {
        isActivityChanging = activityChanging;
    }

    public void showInformationAlert(final String message) {
        // An empty message shows nothing; a null message throws from length().
        if (message.length() > 0)
            showInformationAlert(message, null);
    }

    public void showInformationAlert(final String message, final DialogInterface.OnClickListener positiveButtonListener) {
        // Fills in label_information as the title, and the next overload adds label_ok as the
        // button text.
        showInformationAlert(getString(R.string.label_information), message, positiveButtonListener);
    }

    public void showInformationAlert(final String title, final String message, final DialogInterface.OnClickListener positiveButtonListener) {
        showInformationAlert(title, message, getString(R.string.label_ok), positiveButtonListener);
    }

    public void showInformationAlert(final String title, final String message, final String positiveButtonText, final DialogInterface.OnClickListener positiveButtonListener) {
        // While another alert is open the request is dropped, not queued.
        if(!habilitado)
            return;

        if (message.length() > 0) {
            habilitado=false;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setIcon(R.drawable.anicalertaaviso);
            builder.setMessage(message);

            // With no listener, the button only dismisses the dialog.
            if (positiveButtonListener == null)
                builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface alert, int which) {
                        alert.dismiss();
                    }
                });
            else
                builder.setPositiveButton(positiveButtonText, positiveButtonListener);

            // Not cancelable, so back or outside taps cannot close it; the dismiss listener below
            // restores habilitado on any dismissal, including one caused by a supplied listener.
            builder.setCancelable(false);

            mAlertDialog = builder.create();
            mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    habilitado=true;
                }
            });
            mAlertDialog.show();
        }
    }

    /**
     * Same flow as showInformationAlert, but the default button also calls
     * activity.botonMenuClick() after dismissing, unless isActivityChanging() is true; a supplied
     * listener replaces that behaviour.
     */
    public void mostrarMensajeDeExito(final String title, final String message, final String positiveButtonText, final DialogInterface.OnClickListener positiveButtonListener, final ResultadosAutenticacionActivity activity){
        if(!habilitado)
            return;

        if (message.length() > 0) {
            habilitado=false;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setIcon(R.drawable.anicalertaaviso);
            builder.setMessage(message);

            if (positiveButtonListener == null)
                builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface alert, int which) {
                        alert.dismiss();
                        if(!isActivityChanging())
                            activity.botonMenuClick();
                    }
                });
            else
                builder.setPositiveButton(positiveButtonText, positiveButtonListener);

            builder.setCancelable(false);

            mAlertDialog = builder.create();
            mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    habilitado=true;
                }
            });
            mAlertDialog.show();
        }
    }


    @Override
    public void onUserInteraction() {
        if(ServerCommons.ALLOW_LOG) Log.i(this.getClass().getSimpleName(),"User Interacted");
        // Both branches reset the timer: it is reset when either callback is registered and
        // SuiteApp is not in reactivation, with the session callback checked first.
        if (SuiteAppCRApi.getCallBackSession() != null && !SuiteApp.isReactivacion())
            TimerController.getInstance().resetTimer();
        else if(SuiteAppCRApi.getCallBackBConnect() != null && !SuiteApp.isReactivacion())
            TimerController.getInstance().resetTimer();

    }

    private ScrollView getScrollView() {
        // Casts body_layout to ScrollView, so moverScroll needs the base layout's body_layout to
        // be a ScrollView or the cast throws.
        return (ScrollView)findViewById(R.id.body_layout);
    }

    protected void moverScroll() {
        // post defers the scroll until the view's pending layout pass is done, so it runs once the
        // content is measured.
        getScrollView().post(new Runnable() {
            public void run() {
                getScrollView().fullScroll(ScrollView.FOCUS_UP);
                if (Server.ALLOW_LOG) Log.d(this.getClass().getName(), "Mover scroll");
            }
        });
    }

    public void muestraIndicadorActividad(final String title, final String message) {
        // An existing dialog is dismissed before a new one replaces it, so only one indicator is
        // on screen; it is indeterminate and the user cannot cancel it.
        if (mProgressDialog != null)
            ocultaIndicadorActividad();
		
        mProgressDialog = ProgressDialog.show(this, title, message, true);
        mProgressDialog.setCancelable(false);
    }

    public void ocultaIndicadorActividad() {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }




    public void onErrorMsg() {
        showMessage(" Error !!! ");
    }

    public void onErrorMsg(final int idMessage) {
        // Resolves the string through SuiteAppCRApi.appContext rather than this activity's
        // resources.
        showMessage(SuiteAppCRApi.appContext.getResources().getString(idMessage));
    }

    public void showMessage(final String message) {
        // Goes through the one-argument alert, so empty messages are ignored and the title is
        // label_information.
        showInformationAlert(message);
    }


    @Override
    protected void onStop() {
        // The timer starts only when the whole app has gone to background, not on each activity
        // stop, and never during reactivation; it is started with the class the controller already
        // holds.
        if (!SuiteApp.isReactivacion() && ControlEventos.isAppIsInBackground(this)) {
            if(ServerCommons.ALLOW_LOG) Log.i(this.getClass().getSimpleName(),"La app se fue a Background");

            if (SuiteAppCRApi.getCallBackSession() != null)
                TimerController.getInstance().initTimer(this, TimerController.getInstance().getClase());
            else if(SuiteAppCRApi.getCallBackBConnect() != null)
                TimerController.getInstance().initTimer(this, TimerController.getInstance().getClase());
        }
        super.onStop();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // During reactivation with the screen on, a registered BConnect callback ends
        // reactivation, is sent returDesactivada, and this activity finishes; with the screen off
        // it only logs.
        if (SuiteApp.isReactivacion() && ControlEventos.isScreenOn(this)) {
            if (SuiteAppCRApi.getCallBackBConnect() != null) {
                SuiteApp.setIsReactivacion(false);
                SuiteAppCRApi.getCallBackBConnect().returDesactivada();
                finish();
                return;
            }
        }else if(!ControlEventos.isScreenOn(this)){
            if(ServerCommons.ALLOW_LOG) Log.i(this.getClass().getSimpleName(), "Se ha bloqueado el telefono");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the timer controller is closing the session, each resume launches its registered
        // class.
        if (TimerController.getInstance().isCerrandoSesion()){
            startActivity(new Intent(this, TimerController.getInstance().getClase()));
        }
    }

}
