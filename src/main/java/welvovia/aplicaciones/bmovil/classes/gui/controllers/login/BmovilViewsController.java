/*
 * Routes the login module into the other banking flows: contract signup, reactivation, unlock,
 * suspension removal, activation after erasing data, softtoken screens, profile change and the IVR
 * call screen. Most flows build a BanderasServer from the ServerCommons flags and pass it, with
 * callbacks and activities taken from the SuiteAppLogin singleton, to an entry class that starts
 * the flow. Screen launches from this class go through the showViewController overloads, which
 * build an Intent on SuiteAppLogin.appContext, copy typed extras and apply a transition. The
 * public estados list is shared state handed to reactivation and activation. Every method reads
 * SuiteAppLogin.appContext or SuiteAppLogin.getInstance(), so both must be set up before any call.
 */
package welvovia.aplicaciones.bmovil.classes.gui.controllers.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;
import com.evtabex.mbanking.login.BmovilApp;
import com.evtabex.mbanking.login.R;
import com.evtabex.mbanking.login.SuiteAppLogin;
import com.evtabex.mbanking.softtoken.SuiteAppApi;

import java.util.ArrayList;

import mtto.suitebancomer.aplicaciones.bmovil.classes.entrada.InitMantenimiento;

import welvovia.activacion.aplicaciones.bmovil.classes.entrada.InitActivacion;
import welvovia.aplicaciones.bmovil.classes.entrada.InitContratacion;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.contratacion.IngresarDatosViewController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.reactivacion.entradas.InitReactivacion;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.CambioPerfilDelegate;
import dorvara.aplicaciones.bmovil.classes.model.BanderasServer;
import welvovia.aplicaciones.bmovil.classes.model.login.ConsultaTerminosDeUsoData;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.AutenticacionSTViewController;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.IngresoDatosSTViewController;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.TerminosCondicionesStViewController;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GeneraOTPSTDelegate;
import welvovia.classes.gui.controllers.login.BaseViewsController;

import dorvara.aplicaciones.bmovil.classes.common.BorrarToken;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;
import dorvara.aplicaciones.bmovil.classes.model.LoginData;
import dorvara.classes.common.PropertiesManager;
import dorvara.classes.gui.controllers.IvrCallViewController;

/**
 * Implements BorrarToken so that showCallingIVR can hand this instance to IvrCallViewController as
 * the callback that deletes the softtoken.
 */
public class BmovilViewsController extends BaseViewsController implements BorrarToken {

    private BmovilApp bmovilApp;
    /**
     * List of states passed to InitReactivacion.showReactivacion and InitActivacion.borraDatos;
     * this class never adds to it, so its contents come from whoever fills the public field.
     */
    public ArrayList<String> estados = new ArrayList<String>();

    public BmovilViewsController(BmovilApp bmovilApp) {
        this.bmovilApp = bmovilApp;
    }

    public BmovilApp getBmovilApp() {
        return bmovilApp;
    }

    /**
     * Configures the softtoken API's static return and contratacion intents first, so screens
     * reached from that API come back to the login module's contratacion callback. Then it starts
     * contratacion with the given status, profile and recortado flag.
     */
    public void showContratacion(ConsultaEstatus ce, String perfil, boolean recortado) {
        SuiteAppApi appApi = new SuiteAppApi();
        appApi.onCreate(SuiteAppLogin.appContext);
        SuiteAppApi.setIntentToReturn(SuiteAppLogin.getInstance().getCallBackContratacion());
        BanderasServer banderas;
        SuiteAppApi.setIntentToContratacion(new IngresarDatosViewController());
        banderas = new BanderasServer(ServerCommons.SIMULATION, ServerCommons.ALLOW_LOG, ServerCommons.EMULATOR, ServerCommons.DEVELOPMENT);
        // InitContratacion gets the app context, the contratacion callback and activity from the
        // login singleton, plus the server flags built just above.
        new welvovia.aplicaciones.bmovil.classes.entrada.InitContratacion(
                SuiteAppLogin.appContext,
                SuiteAppLogin.getInstance().getCallBackContratacion(),
                SuiteAppLogin.getInstance().getActivityForContratacion(),
                banderas
        ).startContratacion(ce, perfil, recortado);
    }

    /**
     * Passes a copy of ce rather than ce itself, so the reactivation flow cannot change the
     * caller's object. The copy carries twelve fields, and any field of ConsultaEstatus not set
     * below arrives at its default value.
     */
    public void showReactivacion(final ConsultaEstatus ce, final String password) {
        ConsultaEstatus _ce = new ConsultaEstatus();
        _ce.setPerfil(ce.getPerfil());
        _ce.setPerfilAST(ce.getPerfilAST());
        _ce.setNumTarjeta(ce.getNumTarjeta());
        _ce.setNumCliente(ce.getNumCliente());
        _ce.setNumCelular(ce.getNumCelular());
        _ce.setNombreCliente(ce.getNombreCliente());
        _ce.setCompaniaCelular(ce.getCompaniaCelular());
        _ce.setEmailCliente(ce.getEmailCliente());
        _ce.setEstatus(ce.getEstatus());
        _ce.setEstatusAlertas(ce.getEstatusAlertas());
        _ce.setEstatusInstrumento(ce.getEstatusInstrumento());
        _ce.setInstrumento(ce.getInstrumento());
        dorvara.aplicaciones.bmovil.classes.model.BanderasServer BANDERAS = new dorvara.aplicaciones.bmovil.classes.model.BanderasServer(ServerCommons.SIMULATION, ServerCommons.ALLOW_LOG, ServerCommons.EMULATOR, ServerCommons.DEVELOPMENT);
        // The reactivation activity is passed in both the second and fourth argument positions,
        // with the reactivation callback in between.
        InitReactivacion clsSrv = new InitReactivacion(BANDERAS
                , SuiteAppLogin.getInstance().getActivityReactivacion(), SuiteAppLogin.getInstance().getCallBackReactivacion(),SuiteAppLogin.getInstance().getActivityReactivacion());

        String instrumento = Session.getInstance(SuiteAppLogin.appContext).getSecurityInstrument();
        Session.getInstance(SuiteAppLogin.appContext).setSecurityInstrument(instrumento);
        // Reads estados through the singleton's views controller, not through this instance, so it
        // is the same list only when this object is the controller that the application holds.
        clsSrv.showReactivacion(_ce, SuiteAppLogin.getInstance().getBmovilApplication().getBmovilViewsController().estados, password, null);
    }

    /**
     * Starts the v3 unlock flow from maintenance, with the flags built as that package's own
     * BanderasServer type. It passes a twelve-field copy of ce, as showReactivacion does.
     */
    public void showDesbloqueo(ConsultaEstatus ce) {
        mtto.suitebancomer.aplicaciones.bmovil.classes.model.BanderasServer banderas = new mtto.suitebancomer.aplicaciones.bmovil.classes.model.BanderasServer(ServerCommons.SIMULATION, ServerCommons.ALLOW_LOG, ServerCommons.EMULATOR, ServerCommons.DEVELOPMENT);
        InitMantenimiento clsSrv = new InitMantenimiento(SuiteAppLogin.appContext,
                SuiteAppLogin.getInstance().getCallBackForMantenimiento(),
                SuiteAppLogin.getInstance().getActivityForMantenimiento(), banderas);

        ConsultaEstatus _ce = new ConsultaEstatus();
        _ce.setPerfil(ce.getPerfil());
        _ce.setPerfilAST(ce.getPerfilAST());
        _ce.setNumTarjeta(ce.getNumTarjeta());
        _ce.setNumCliente(ce.getNumCliente());
        _ce.setCompaniaCelular(ce.getCompaniaCelular());
        _ce.setNumCelular(ce.getNumCelular());
        _ce.setEmailCliente(ce.getEmailCliente());
        _ce.setEstatus(ce.getEstatus());
        _ce.setEstatusAlertas(ce.getEstatusAlertas());
        _ce.setEstatusInstrumento(ce.getEstatusInstrumento());
        _ce.setInstrumento(ce.getInstrumento());
        _ce.setNombreCliente(ce.getNombreCliente());
        clsSrv.startDesbloqueoEnrollv3(_ce);
    }

    /**
     * Same setup as showDesbloqueo, built from the same twelve copied fields, but it enters the v3
     * suspension-removal flow instead.
     */
    public void showQuitarSuspension(ConsultaEstatus ce) {
        mtto.suitebancomer.aplicaciones.bmovil.classes.model.BanderasServer banderas = new mtto.suitebancomer.aplicaciones.bmovil.classes.model.BanderasServer(ServerCommons.SIMULATION, ServerCommons.ALLOW_LOG, ServerCommons.EMULATOR, ServerCommons.DEVELOPMENT);
        InitMantenimiento clsSrv = new InitMantenimiento(SuiteAppLogin.appContext,
                SuiteAppLogin.getInstance().getCallBackForMantenimiento(),
                SuiteAppLogin.getInstance().getActivityForMantenimiento(), banderas);

        ConsultaEstatus _ce = new ConsultaEstatus();
        _ce.setPerfil(ce.getPerfil());
        _ce.setPerfilAST(ce.getPerfilAST());
        _ce.setNumTarjeta(ce.getNumTarjeta());
        _ce.setNumCliente(ce.getNumCliente());
        _ce.setCompaniaCelular(ce.getCompaniaCelular());
        _ce.setNumCelular(ce.getNumCelular());
        _ce.setEmailCliente(ce.getEmailCliente());
        _ce.setEstatus(ce.getEstatus());
        _ce.setEstatusAlertas(ce.getEstatusAlertas());
        _ce.setEstatusInstrumento(ce.getEstatusInstrumento());
        _ce.setInstrumento(ce.getInstrumento());
        _ce.setNombreCliente(ce.getNombreCliente());

        clsSrv.startQuitarSuspencionEnrollv3(_ce);
    }

    /**
     * Does nothing when borrado is false. When it is true, the user first confirms an alert. After
     * that the UI thread shows a busy indicator and a worker thread erases the stored data through
     * InitActivacion.borraDatos, so the erase never blocks the UI thread.
     */
    public void showActivacion(final ConsultaEstatus ce, final String password, boolean borrado) {
        if (borrado) {
            SuiteAppLogin.getInstance().getSuiteViewsController().getCurrentViewControllerApp().showInformationAlert(R.string.bmovil_activacion_alerta_reactivar, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The indicator is shown from the UI thread, because the dialog's click may
                    // arrive while other work is queued and view changes must run on that thread.
                    SuiteAppLogin.getInstance().getSuiteViewsController().getCurrentViewControllerApp().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String msgBorrarToken = SuiteAppLogin.appContext.getString(R.string.alert_StoreSession);
                            SuiteAppLogin.getInstance().getSuiteViewsController().getCurrentViewControllerApp().muestraIndicadorActividad("",msgBorrarToken);
                            Thread thrBorrarToken = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Gives this worker thread its own message queue; any Handler
                                    // created on this thread during borraDatos needs one, or
                                    // Android throws a RuntimeException.
                                    Looper.prepare();
                                    dorvara.aplicaciones.bmovil.classes.model.BanderasServer b = new dorvara.aplicaciones.bmovil.classes.model.BanderasServer(ServerCommons.SIMULATION, ServerCommons.ALLOW_LOG, ServerCommons.EMULATOR, ServerCommons.DEVELOPMENT);
                                    InitActivacion clsSrv = new InitActivacion(b, SuiteAppLogin.getInstance().getActivityActivacion()
                                            , SuiteAppLogin.getInstance().getCallBackActivacion(),SuiteAppLogin.getInstance().getActivityActivacion());

                                    // Builds the same twelve-field copy as the other flows, taken
                                    // from the final ce captured by the enclosing method.
                                    ConsultaEstatus _ce = new ConsultaEstatus();
                                    _ce.setCompaniaCelular(ce.getCompaniaCelular());
                                    _ce.setEmailCliente(ce.getEmailCliente());
                                    _ce.setEstatus(ce.getEstatus());
                                    _ce.setEstatusAlertas(ce.getEstatusAlertas());
                                    _ce.setEstatusInstrumento(ce.getEstatusInstrumento());
                                    _ce.setInstrumento(ce.getInstrumento());
                                    _ce.setNombreCliente(ce.getNombreCliente());
                                    _ce.setNumCelular(ce.getNumCelular());
                                    _ce.setNumCliente(ce.getNumCliente());
                                    _ce.setNumTarjeta(ce.getNumTarjeta());
                                    _ce.setPerfilAST(ce.getPerfilAST());
                                    _ce.setPerfil(ce.getPerfil());
                                    // Receives the password captured from showActivacion and this
                                    // instance's estados list.
                                    clsSrv.borraDatos(_ce, password, estados);
                                    // Runs only after borraDatos returns, so the indicator stays
                                    // up for the whole erase.
                                    SuiteAppLogin.getInstance().getSuiteViewsController().getCurrentViewControllerApp().ocultaIndicadorActividad();
                                    // Handles the messages already queued when borraDatos
                                    // returns, then ends because the looper is quit just before.
                                    Looper.myLooper().quitSafely();
                                    Looper.loop();
                                }
                            });
                            thrBorrarToken.start();

                        }

                    });
                }
            });
        }
    }

    /**
     * Opens the softtoken data-entry screen from the current view controller. keys and values are
     * parallel arrays, pairing key i with value i, so the screen receives "login" mapped to
     * Boolean true.
     */
    public void showAutenticacionSoftoken(ConsultaEstatus ce, String password) {
        String[] keys = {"login"};
        Object[] values = {true};
        BanderasServer BANDERAS = new BanderasServer(ServerCommons.SIMULATION, ServerCommons.ALLOW_LOG, ServerCommons.EMULATOR, ServerCommons.DEVELOPMENT);
        InitContratacion initContratacion = new InitContratacion(SuiteAppLogin.appContext, SuiteAppLogin.getInstance().getCallBackContratacion()
                , SuiteAppLogin.getInstance().getActivityForContratacion(), BANDERAS);
        SuiteAppApi appApi = new SuiteAppApi();
        appApi.onCreate(SuiteAppLogin.appContext);
        // Unlike showContratacion, the return intent here is the softtoken callback, so leaving
        // the softtoken screens goes back to that callback instead of contratacion.
        SuiteAppApi.setIntentToReturn(SuiteAppLogin.getInstance().getCallBackForSofttoken());
        SuiteAppApi.setIntentToContratacion(new IngresarDatosViewController());
        appApi.showViewController(IngresoDatosSTViewController.class, 0, false, keys, values, getCurrentViewController());
    }

    /**
     * Opens the softtoken authentication screen with no extras. The cast throws ClassCastException
     * unless SuiteAppLogin.appContext is an AppCompatActivity at call time.
     */
    public void showAutenticacionST() {
        BanderasServer BANDERAS = new BanderasServer(ServerCommons.SIMULATION, ServerCommons.ALLOW_LOG, ServerCommons.EMULATOR, ServerCommons.DEVELOPMENT);
        InitContratacion initContratacion = new InitContratacion(SuiteAppLogin.appContext, SuiteAppLogin.getInstance().getCallBackContratacion()
                , SuiteAppLogin.getInstance().getActivityForContratacion(), BANDERAS);
        SuiteAppApi appApi = new SuiteAppApi();
        appApi.onCreate(SuiteAppLogin.appContext);
        SuiteAppApi.setIntentToReturn(SuiteAppLogin.getInstance().getCallBackForSofttoken());
        SuiteAppApi.setIntentToContratacion(new IngresarDatosViewController());
        String[] keys = {};
        Object[] values = {};
        appApi.showViewController(AutenticacionSTViewController.class, 0, false, keys, values, (AppCompatActivity) SuiteAppLogin.appContext);
    }

    /**
     * Hands login data, status and the server response to the administration module's
     * profile-change flow. Beforehand it sets the admin app's logged flag from
     * ServerCommons.ALLOW_LOG, points its BConnect callback at the login callback, clears its
     * session callback and marks the login views controller as changing activity.
     */
    public void showCambioPerfil(LoginData loginData, ConsultaEstatus consultaEstatus, ServerResponse response) {
        SuiteAppAdmonApi appToCallApi = new SuiteAppAdmonApi();
        appToCallApi.onCreate(SuiteAppLogin.appContext);
        SuiteAppAdmonApi.getInstance().getBmovilApplication().setApplicationLogged(ServerCommons.ALLOW_LOG);
        SuiteAppAdmonApi.setCallBackBConnect(SuiteAppLogin.getInstance().getCallBackLogin());
        SuiteAppAdmonApi.setCallBackSession(null);
        SuiteAppLogin appLogin = SuiteAppLogin.getInstance();
        appLogin.getBmovilApplication().getBmovilViewsController().setActivityChanging(true);

        CambioPerfilDelegate cDelegate = new CambioPerfilDelegate();
        // Marks the delegate as running inside the login flow, then loads it with the three values
        // the profile-change screen works from.
        cDelegate.setIsFlujoLogin(true);
        cDelegate.setData(loginData);
        cDelegate.setConsultaEstatus(consultaEstatus);
        cDelegate.setResponseGlobal(response);
        // Registered under the id of the profile-change delegate
        SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController()
                .addDelegateToHashMap(-6369379760045356012L, cDelegate);


        // Runs after the delegate is added to the map, so the delegate is already registered under
        // its id when the profile-change screen it opens starts.
        cDelegate.mostrarCambioPerfil((AppCompatActivity) SuiteAppLogin.appContext);
    }

    /**
     * Opens the softtoken terms screen with the terms HTML as the "terminosDeUso" extra. A null
     * value from getTerminosHtml makes the new String call throw NullPointerException before
     * anything is launched.
     */
    public void showTerminosYcondicionesST(ConsultaTerminosDeUsoData response) {
        BanderasServer BANDERAS = new BanderasServer(ServerCommons.SIMULATION, ServerCommons.ALLOW_LOG, ServerCommons.EMULATOR, ServerCommons.DEVELOPMENT);
        InitContratacion initContratacion = new InitContratacion(SuiteAppLogin.appContext, SuiteAppLogin.getInstance().getCallBackContratacion()
                , SuiteAppLogin.getInstance().getActivityForContratacion(), BANDERAS);
        SuiteAppApi appApi = new SuiteAppApi();
        appApi.onCreate(SuiteAppLogin.appContext);
        SuiteAppApi.setIntentToReturn(SuiteAppLogin.getInstance().getCallBackForSofttoken());
        SuiteAppApi.setIntentToContratacion(new IngresarDatosViewController());
        String[] keys = { "terminosDeUso"};
        Object[] values = { new String(response.getTerminosHtml())};
        appApi.showViewController(TerminosCondicionesStViewController.class, 0, false, keys, values, (AppCompatActivity) SuiteAppLogin.appContext);
    }

    /**
     * Clears the softtoken-activated property only when borraToken reports success. If the
     * deletion fails, the property stays true, so showCallingIVR will still register this callback
     * next time.
     */
    @Override
    public void borrarToken() {
        GeneraOTPSTDelegate tokenDelegate = new GeneraOTPSTDelegate();
        if(tokenDelegate.borraToken()) {
            PropertiesManager.getCurrent().setSofttokenActivated(false);
        }
    }

    /**
     * Sets the IVR screen's mode, then launches it with no flags and the forward transition.
     */
    public void showCallingIVR(boolean isSofttokenActive, boolean isMuestraConfirmacion) {
        IvrCallViewController.setMode(isSofttokenActive, isMuestraConfirmacion);
        // This instance is registered as the token-deletion callback only while a softtoken is
        // marked active; when none is, this call registers nothing.
        if (PropertiesManager.getCurrent().getSofttokenActivated()) {
            IvrCallViewController.setBorrarToken(this);
        }
        showViewController(IvrCallViewController.class);
    }


    /**
     * Shortcut for a launch with no flags, the forward transition and no extras.
     */
    public void showViewController(Class<?> mClass) {
        showViewController(mClass, 0, false);
    }

    /**
     * Same as the full overload with no extras.
     */
    public void showViewController(Class<?> mClass, int flags,
                                      boolean backAnim) {
        showViewController(mClass, flags, backAnim, null, null);
    }

    /**
     * Returns silently, launching nothing, when the class or the app context is null. A flags
     * value of 0 means no flags are set on the Intent.
     */
    public void showViewController(Class<?> mClass,
                                      int flags,
                                      boolean backAnim,
                                      String[] extraKeys,
                                      Object[] extraObjects) {
        if (null == mClass || null == SuiteAppLogin.appContext) return;

        final Intent intent = new Intent(SuiteAppLogin.appContext, mClass);

        if (0 != flags)
            intent.setFlags(flags);

        // Extras are copied only when both arrays exist and have equal length, otherwise all of
        // them are dropped. For keys {"a","b","c"} and values {"x", 3.5}, the lengths are 3 and 2,
        // so nothing is added.
        if (null != extraKeys && null != extraObjects &&
                extraObjects.length == extraKeys.length) {
            for (int i = 0, len = extraObjects.length; i < len; ++i) {
                // Only String, Integer, Boolean and Long values are put. Any other type is skipped
                // without error: for keys {"a","b"} and values {"x", 3.5}, only "a" is added and
                // the Double is left out.
                if (extraObjects[i] instanceof String)
                    intent.putExtra(extraKeys[i], (String) extraObjects[i]);
                else if (extraObjects[i] instanceof Integer)
                    intent.putExtra(extraKeys[i], ((Integer) extraObjects[i]).intValue());
                else if (extraObjects[i] instanceof Boolean)
                    intent.putExtra(extraKeys[i], ((Boolean) extraObjects[i]).booleanValue());
                else if (extraObjects[i] instanceof Long)
                    intent.putExtra(extraKeys[i], ((Long) extraObjects[i]).longValue());
            }
        }

        // If appContext is not an Activity, Android requires FLAG_ACTIVITY_NEW_TASK to be passed
        // in flags for this start.
        SuiteAppLogin.appContext.startActivity(intent);

        // The transition is chosen right after startActivity, the point at which Android applies a
        // pending transition to the screen being opened.
        if (backAnim)
            overrideScreenBackTransition();
        else
            overrideScreenForwardTransition();

    }

}
