/*
 * Runs the screen where the user enters the activation code after a profile change. The user can
 * type it in or have it filled from the intent's "data_url" extra, then confirm it through
 * ActivationPerfilDelegate or ask for it again. A resend request starts a 120-second circular
 * countdown whose elapsed time is kept in the "bmovil_preferences" file. onResume reads the
 * "type", "code" and "codeUsed" entries of that same file. When an unused stored code is flagged,
 * it decodes the code if needed and hands it to the soft token contracting delegate to activate.
 * Network responses go to the delegate, and goBack wipes the preferences file.
 */
package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evtabex.api.common.commons.CircleProgressBarAnimation;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;
import com.evtabex.mbanking.softtoken.SuiteAppApi;
import com.evdedex.messaging.sdk.api.EvdeDex;
import com.evdedex.messaging.sdk.api.callbacks.LogoutEvdeDexCallback;

import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.ActivationPerfilDelegate;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.CambioPerfilDelegate;
import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.EncriptaClave;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.ContratacionSTDelegate;
import welvovia.classes.gui.controllers.administracion.BaseViewController;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.common.GuiTools;

public class ActivationPerfilController extends BaseViewController implements View.OnClickListener {

    private CircleProgressBarAnimation circleAnimation;
    private ProgressBar progressBarActivate;
    private LinearLayout progressLayout;
    private RelativeLayout rootLayout;
    private static final String LOGGER = ActivationPerfilController.class.getSimpleName();
    private String TextCodigo;
    Button btnActivar;
    SharedPreferences preferences;
    private String activationCode = "";
    private TextView reenviarCodigo;
    private ContratacionSTDelegate contratacionDelegate;
    private Button btnConfirmar;
    private ActivationPerfilDelegate delegate;
    private Button chat;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, 6, R.layout.activity_activation_perfil);
        setTitle(R.string.softtoken_validacion_titulo, R.drawable.icono_st_activado);
        delegate = new ActivationPerfilDelegate(this);
        // SuiteAppAdmonApi.getInstance() must already return a started instance here, because the
        // parent views controller is taken from its application.
        setParentViewsController(SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController());
        // The activity registers itself in static fields, CambioPerfilDelegate's controller and
        // SuiteApp's context, so code outside this class can reach this screen until something
        // else overwrites them.
        CambioPerfilDelegate.activacionPerfilController = this;
        SuiteApp.appContext = this;
        reenviarCodigo = (TextView)findViewById(R.id.lblReenviarCodigo);
        btnConfirmar = (Button)findViewById(R.id.btnConfirmar);
        // Scaling must run after reenviarCodigo is looked up, because that view is scaled too.
        scaleToCurrentScreen();
        SharedPreferences mPrefs = getSharedPreferences("bmovil_preferences",Context.MODE_PRIVATE);
        mPrefs.getString("bmovil_time","100000000");


        Bundle extras = getIntent().getExtras();
        editText = (EditText) findViewById(R.id.tbClaveActivacion);
        // A non-empty "data_url" value fills the field, an empty one shows an error message, and a
        // missing key leaves the field as it is.
        if (extras != null) {
            String codigoActivacion = extras.getString("data_url");
            if (codigoActivacion != null && !codigoActivacion.isEmpty()){
                editText.setText(codigoActivacion);
            } else if (codigoActivacion != null){
                showErrorMessage("Este codigo no es valido");
            }

        }
        reenviarCodigo.setOnClickListener(this);
        btnConfirmar.setOnClickListener(this);

        // init runs findViews, which sets progressLayout and progressBarActivate. onClick and
        // onResume use both of them.
        init();
    }
    @Override
    public void onClick(View v) {
        // A resend first notifies the delegate. It then hides the resend and confirm buttons and
        // resumes the countdown from the elapsed milliseconds stored in the preferences, or from 0
        // if none are stored.
        if(v == reenviarCodigo){
            delegate.cambioPerfilAceptado();
            preferences = getSharedPreferences("bmovil_preferences", Context.MODE_PRIVATE);
            long timeRemaining = preferences.getLong("timer_activation_code", 0);
            reenviarCodigo.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            btnConfirmar.setVisibility(View.GONE);
            showDonutProgressBar(timeRemaining,progressBarActivate);
        } else if (v == btnConfirmar){
            // The EditText itself is passed, and the delegate reads the code from it.
            delegate.confirmar(editText);
        }
    }
    private void scaleToCurrentScreen() {
        GuiTools gTools = GuiTools.getCurrent();
        // GuiTools is given the window manager before any view is scaled.
        gTools.init(getWindowManager());
        gTools.scale(findViewById(R.id.rootLayout));
        gTools.scale(findViewById(R.id.lblClave), true);
        gTools.scale(findViewById(R.id.tbClaveActivacion), true);
        gTools.scale(findViewById(R.id.lblInstrucciones), true);
        gTools.scale(reenviarCodigo,true);
        gTools.scale(findViewById(R.id.btnConfirmar));
    }

    @Override
    public void processNetworkResponse(int operationId, ServerResponse response) {
        delegate.analyzeResponse(operationId, response);
    }

    @Override
    public void goBack() {

        // clear removes every key in the file, including the timer, the elapsed time and the code
        // flags, so the next visit starts a fresh countdown. commit writes synchronously before
        // the activity finishes.
        SharedPreferences prefs = this.getSharedPreferences("bmovil_preferences",Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        editor.clear();

        editor.commit();
        this.finish();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        preferences = getSharedPreferences("bmovil_preferences", Context.MODE_PRIVATE);
        // Missing keys read as the string "false", which the checks below treat as "not set".
        String cp_flag = preferences.getString("type","false");
        String activationCode = preferences.getString("code","false");
        String codeUsed = preferences.getString("codeUsed","false");
        long timeRemaining = preferences.getLong("timer_activation_code", 0);

        // The auto-activation path runs only when the type is "cd" and a code is stored. If
        // codeUsed is still "false", the screen just shows its buttons and returns early. That
        // early return calls super.onResume but skips the app context assignments at the end of
        // this method.
        if("cd".equals(cp_flag) && !"false".equals(activationCode)){
            if(ServerCommons.ALLOW_LOG) Log.i(LOGGER," onCreate:: cp_flag = " + cp_flag);
            reenviarCodigo.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            btnConfirmar.setVisibility(View.VISIBLE);
            if("false".equals(codeUsed)){

                super.onResume();
                return ;
            } else {
                // Only codes of at least 10 characters are used. codeUsed is reset first so that a
                // later resume does not activate again. A code of exactly 10 characters is taken
                // as plain text and this.activationCode stays "". A longer code is decoded with
                // EncriptaClave into this.activationCode, which onBtnActivarClick then chooses.
                TextCodigo = activationCode;
                if(TextCodigo!=null &&  TextCodigo.length()>=10){
                    SharedPreferences prefs = this.getSharedPreferences("bmovil_preferences",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("codeUsed","false");
                    editor.commit();
                    if (activationCode.length()==10){
                        if(ServerCommons.ALLOW_LOG) Log.i(LOGGER," Lorenzo:CLAVEACTIVACIONCLARA");
                        TextCodigo = activationCode;
                    } else {
                        this.activationCode = EncriptaClave.desencripta(activationCode);
                        if(ServerCommons.ALLOW_LOG) Log.i(LOGGER," Lorenzo:CLAVEACTIACIONDESOFUSCADA ");
                        TextCodigo = this.activationCode;
                    }
                    this.onBtnActivarClick();
                }
            }
        }else{
            // Without auto-activation, a non-empty field shows the resend and confirm buttons. An
            // empty field shows the countdown again, resumed from the stored elapsed time.
            if(!preferences.getBoolean("timer_activation_complete",false)){
                if(editText.getText().length()>0){
                    reenviarCodigo.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    btnConfirmar.setVisibility(View.VISIBLE);
                } else {
                    reenviarCodigo.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    btnConfirmar.setVisibility(View.GONE);
                    showDonutProgressBar(timeRemaining,progressBarActivate);
                }
            }else{
                if(editText.getText().length()>0){
                    reenviarCodigo.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    btnConfirmar.setVisibility(View.VISIBLE);
                } else {
                    reenviarCodigo.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    btnConfirmar.setVisibility(View.GONE);
                    showDonutProgressBar(timeRemaining,progressBarActivate);
                }
            }
        }
        super.onResume();
        // After super.onResume, the shared API contexts point at this activity.
        SuiteApp.appContext=this;
        SuiteAppCRApi.appContext=this;
        SuiteAppAdmonApi.appContext=this;
    }
    private void init(){
        findViews();
        // Whether or not the field was filled from the intent, init shows the countdown resumed
        // from the stored elapsed time. rootLayout is taken from the soft token module's
        // resources.
        if(editText.getText().length()>0){
            preferences = getSharedPreferences("bmovil_preferences", Context.MODE_PRIVATE);
            long timeRemaining = preferences.getLong("timer_activation_code", 0);
            reenviarCodigo.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            btnConfirmar.setVisibility(View.GONE);
            showDonutProgressBar(timeRemaining,progressBarActivate);
            rootLayout= findViewById(com.evtabex.mbanking.softtoken.R.id.master_layout);
        } else {
            preferences = getSharedPreferences("bmovil_preferences", Context.MODE_PRIVATE);
            long timeRemaining = preferences.getLong("timer_activation_code", 0);
            reenviarCodigo.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            btnConfirmar.setVisibility(View.GONE);
            showDonutProgressBar(timeRemaining,progressBarActivate);
            rootLayout= findViewById(com.evtabex.mbanking.softtoken.R.id.master_layout);
        }
    }
    private void findViews(){
        progressBarActivate = (ProgressBar)findViewById(com.evtabex.mbanking.softtoken.R.id.progressBarActivate);
        // The maximum of 120000 ms matches the countdown total used in showDonutProgressBar.
        progressBarActivate.setMax(120000);
        progressLayout = findViewById(com.evtabex.mbanking.softtoken.R.id.layoutprogressactivationcode);
        if(ServerCommons.SIMULATION){
            // In simulation mode a fixed ten-character code is preset, so the activation call in
            // onBtnActivarClick has a code to send.
            TextCodigo="1111111111";
            if (btnActivar != null) btnActivar.setEnabled(true);
        }
        // The chat view's id is resolved by resource name at runtime through SuiteAppApi.
        chat = findViewById(SuiteAppApi.getResourceId("bmovil_menu_option_chat","id"));
    }
    public void onBtnActivarClick() {

        // An EvdeDex logout runs only above Ice Cream Sandwich and when CHATLP is set. Its
        // callbacks only log.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            if(ServerCommons.CHATLP){
                EvdeDex.logOut(this, "EVDEDEX_ACCOUNT_ID", "com.evtabex.mbanking", new LogoutEvdeDexCallback() {
                    @Override
                    public void onLogoutSucceed() {
                        if(ServerCommons.ALLOW_LOG)
                            Log.e(LOGGER," EvdeDex :: LOGOUT");
                    }
                    @Override
                    public void onLogoutFailed() {
                    }
                });
            }

        }
        // The key goes to the soft token's contracting delegate, the one its screens keep.
        contratacionDelegate = (ContratacionSTDelegate) SuiteAppApi.getInstanceApi().getSofttokenApplicationApi()
                .getSottokenViewsController().getBaseDelegateForKey(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID);
        // this.activationCode is longer than 10 only when onResume decoded a longer stored code.
        // For example, a plain 10-character code leaves it "", so TextCodigo is sent. TextCodigo
        // must be non-null on this path.
        if(this.activationCode.length()>10){
            contratacionDelegate.activacionST(activationCode);
        }else{
            contratacionDelegate.activacionST(TextCodigo.toString());
        }


        try{
            finalize();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * time is the number of milliseconds already elapsed. The animation covers the remaining
     * 120000 - time ms, so a time of 30000 animates over 90000 ms, starting from 30000 out of
     * 120000.
     */
    private void showDonutProgressBar(Long time, ProgressBar progressBar) {
        SharedPreferences prefs = this.getSharedPreferences("bmovil_preferences",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Long totalTime = 120000-time;
        circleAnimation = new CircleProgressBarAnimation(progressBar , totalTime.intValue());

        circleAnimation.setProgressFrom(120000, time.intValue());
        circleAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                // The start time is recorded so that the end handler can add the real running time
                // to the earlier elapsed time.
                circleAnimation.setInitTime(System.currentTimeMillis());
            }
            public void onAnimationRepeat(Animation animation) { }
            public void onAnimationEnd(Animation animation) {
                Long currentTime = (System.currentTimeMillis()-circleAnimation.getInitTime()) + time;
                boolean activationCompleteTimer = false;
                circleAnimation.setPausedTime(currentTime);
                // An elapsed time above 119800 ms, within 200 ms of the full 120000, counts as
                // done. The stored elapsed time resets to 0, timer_activation_complete becomes
                // true, and the resend and confirm buttons come back. Any smaller value is saved,
                // so the next showDonutProgressBar call resumes from it.
                if (currentTime > 119800) {
                    currentTime = 0L;
                    activationCompleteTimer = true;
                    editor.putBoolean("timer_activation_complete",activationCompleteTimer);
                }
                editor.putLong("timer_activation_code",currentTime);
                editor.commit();
                if(activationCompleteTimer){
                    reenviarCodigo.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    btnConfirmar.setVisibility(View.VISIBLE);
                }

            }
        });
    }
}
