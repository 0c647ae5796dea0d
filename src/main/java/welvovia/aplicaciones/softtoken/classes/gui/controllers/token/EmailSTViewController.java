/*
 * Shows the final activation-success screen as a full-width, non-cancelable dialog and, three
 * seconds later, completes the activation. onCreate builds the dialog and changes its text when
 * the soft token is activated but the application is not. init then binds this activity and the
 * shared ContratacionSTDelegate from the views controller and clears the bmovil_preferences store.
 * A Timer calls onBtnActivarClick, which stores the phone number in the key store and then either
 * closes the logged-in session or returns to the caller and finishes; onDestroy cancels the timer.
 */
package welvovia.aplicaciones.softtoken.classes.gui.controllers.token;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evtabex.mbanking.softtoken.R;
import com.evtabex.mbanking.softtoken.SuiteAppApi;

import java.util.Timer;
import java.util.TimerTask;

import welvovia.aplicaciones.keystore.KeyStoreWrapper;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenConstants;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.ContratacionSTDelegate;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.common.PropertiesManager;

public class EmailSTViewController extends SofttokenBaseViewController{

	private ContratacionSTDelegate contratacionDelegate;
    private SofttokenViewsController parentManager;
    private Button chat;
    private Dialog contactDialog;
    /**
     * Kept so that onDestroy can cancel the pending task.
     */
    private Timer activarTimer;

    /**
     * Public and static; it is set to true only on the path that returns to the caller without a
     * logged-in session, and this class never resets it.
     */
    public static boolean stNew = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState, 0,R.layout.layout_clave_activacion_st);

        contactDialog = new Dialog(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedLayout= inflater.inflate(R.layout.op_ext_st_token, null);

        // Android requires requestWindowFeature to come before setContentView, which is called on
        // the dialog further down.
        contactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        Window dialogWindow = contactDialog.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.trans_white_enroll));
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            dialogWindow.setStatusBarColor(ContextCompat.getColor(this, R.color.trans_white_enroll));
        }

        contactDialog.setCancelable(false);
        contactDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        contactDialog.setContentView(inflatedLayout);
        flagSecure();

        TextView lblActivacionExito = (TextView)inflatedLayout.findViewById(R.id.lblActivacionExito);
        TextView lblActivacionExito2 = (TextView)inflatedLayout.findViewById(R.id.lblActivacionExito2);
        // When the soft token is flagged as activated but the session reports the application as
        // not activated, the first label gets the alternate text and the second is hidden while
        // still taking up its space (INVISIBLE, not GONE).
        if(PropertiesManager.getCurrent().getSofttokenActivated() && !Session.getInstance(SuiteAppApi.appContext).isApplicationActivated()) {
            lblActivacionExito.setText(getString(R.string.softoken_activacion_alert_final_1b));
            lblActivacionExito2.setVisibility(View.INVISIBLE);
        }

        ImageView imgView = (ImageView) inflatedLayout.findViewById(R.id.imgExitosa);
        imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Posted so that it runs after layout, once the measured height is known; setting the
        // width to the height makes the image box square.
        imgView.post(new Runnable() {
            @Override
            public void run() {
                imgView.getLayoutParams().width = imgView.getMeasuredHeight();
            }
        });

        // Multiplying by 1 keeps the full screen width, so a 1080 px screen gives a 1080 px wide
        // dialog.
        int width = (getResources().getDisplayMetrics().widthPixels * 1);
        contactDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
        contactDialog.show();

        parentManager = SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController();
        init();

        // This is a separate new delegate instance, not the one from the table, and it receives
        // the paqueteServicio keychain entry.
        ContratacionSTDelegate delegate = new ContratacionSTDelegate();
        delegate.addVariableKeyChain("paqueteServicio" , SofttokenConstants.packageName);

        PropertiesManager.getCurrent().setSofttokenService(false);

        // Scheduling with a single delay runs the task once, 3000 ms later, on the Timer's own
        // background thread rather than the UI thread.
        Timer t = new Timer();
        activarTimer = t;
        //Set the schedule function and rate
        t.schedule(new TimerTask() {

                       @Override
                       public void run() {
                           onBtnActivarClick();
                       }
                   },
//Set how long before to start calling the TimerTask (in milliseconds)
                3000);

    }

    private void init(){
        parentViewsController = SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController();//obtiene los view controllers de Softtoken
        parentViewsController.setCurrentActivityApp(this);
        // clave del delegate de contratacion en la tabla de delegates
        setDelegate((ContratacionSTDelegate)parentViewsController.getBaseDelegateForKey(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID));

        // No fallback creates a delegate here, unlike AutenticacionSTViewController, so one must
        // already be registered under CONTRATACION_ST_DELEGATE_ID.
        contratacionDelegate = (ContratacionSTDelegate)getDelegateApp();
        contratacionDelegate.setOwnerController(this);

        findViews();

        Session.getInstance(SuiteAppApi.appContext);
        Bundle extras = this.getIntent().getExtras();
        // An error text passed in the intent extras under MENSAJE_ERROR is shown at once; if the
        // extras or the key are missing, nothing is shown.
        if (null != extras && null != extras.getString(SofttokenConstants.MENSAJE_ERROR)) {
            showErrorMessage(extras.getString(SofttokenConstants.MENSAJE_ERROR));
        }


        SharedPreferences settings  =  getSharedPreferences(
                "bmovil_preferences", Context.MODE_PRIVATE);

        SharedPreferences.Editor prefsPrivateEditor  =  settings.edit();

        // Removes every entry in bmovil_preferences; commit writes the change synchronously.
        prefsPrivateEditor.clear();
        prefsPrivateEditor.commit();

    }

    /**
     * Finds current views.
     */
    private void findViews() {
        chat = (Button)findViewById(SuiteAppApi.getResourceId("bmovil_menu_option_chat", "id"));

        // The same rule as on the authentication screen applies: chat is visible only above API 14
        // and only with CHATLP set.
        if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && ServerCommons.CHATLP) {
            chat.setVisibility(View.VISIBLE);
        } else {
            chat.setVisibility(View.GONE);
        }

        chat.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmailSTViewController.this.initActivityConversation(EmailSTViewController.this, "enrolamiento");
            }
        });
    }

    //region ServerDelegate
    @Override
    public void processNetworkResponse(int operationId, ServerResponse response) {
        contratacionDelegate.analyzeResponse(operationId, response);
    }
    //endregion

    public void onBtnActivarClick() {

        KeyStoreWrapper keyStoreWrapper = KeyStoreWrapper.getInstance(this);
        keyStoreWrapper.setCENTRO(" ");
        // The user name comes from the delegate's status query, so getConsultaEstatus must already
        // hold a result when the timer fires; CENTRO is set to a single space.
        keyStoreWrapper.setUserName(contratacionDelegate.getConsultaEstatus().getNumCelular());

        // With a logged-in application and a session callback, the Session gets validity 0 and the
        // old user name, ium and client number before the callback closes the session. On this
        // path the dialog is not dismissed and the activity is not finished.
        if (SuiteAppApi.getIsAplicationLogged() && SuiteAppApi.getCallBackSession() != null) {
            SuiteAppApi.getIntentToReturn().returDesactivada();
            Session.getInstance(SuiteAppApi.appContext).setValidity(0);
            Session.getInstance(SuiteAppApi.appContext).setUsername(SuiteAppApi.getUserNameOld());
            Session.getInstance(SuiteAppApi.appContext).setIum(SuiteAppApi.getIumOld());
            Session.getInstance(SuiteAppApi.appContext).setClientNumber(SuiteAppApi.getClientNumberOld());
            SuiteAppApi.getCallBackSession().cierraSesion();
        } else {
            // Otherwise null is returned to the caller, the dialog is dismissed before finish, and
            // stNew is set.
            SuiteAppApi.getIntentToReturn().returnObjectFromApi(null);
            contactDialog.dismiss();
            stNew = true;
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes this activity current again through the inherited getter.
        SofttokenViewsController viewsController = getParentViewsController();
        viewsController.setCurrentActivityApp(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps onBtnActivarClick from running if the activity is destroyed before the
        // three seconds pass.
        if (activarTimer != null) {
            activarTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * The body is empty, so back navigation does nothing on this screen.
     */
    @Override
    public void goBack() {

    }
}
