/*
 * Routes the administration screens of the mobile banking app. Each show method finds or registers
 * a delegate in the base class's delegate map under a fixed long key, then opens a view
 * controller. Simple screens reuse an existing delegate or create one if none is registered.
 * Confirmation and result flows instead remove the old entry and wrap the caller's operation
 * delegate in a fresh one. They then set up a SuiteAppCRApi with the session callbacks and a
 * service proxy, and let a handler launch the screen with the shared estados list and the header
 * title and icon. Lifecycle hooks reset the inactivity timer on interaction and hide the soft
 * keyboard on stop.
 */
package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.util.Log;

import evtabex.api.common.commons.Constants;
import evtabex.api.common.timer.TimerController;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.administracion.BmovilApp;
import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import java.util.ArrayList;

import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.CambiarPasswordDelegate;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.CambioCuentaDelegate;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.CambioPerfilDelegate;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.CampaniaPaperlessDelegate;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.ConfigurarCorreoDeleate;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.ConfigurarMontosDelegate;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.ConfirmacionAsignacionSpeiDelegate;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.ConfirmacionAutenticacionDelegate;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.ConfirmacionDelegate;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.ContratacionAutenticacionDelegate;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.ContratacionDelegate;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.DelegateBaseAutenticacion;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.DelegateBaseOperacion;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.MantenimientoSpeiMovilDelegate;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.MenuAdministrarDelegate;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.MenuSuspenderCancelarDelegate;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.OcultarProductosBmovilDelegate;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.OcultarProductosConfirmarDelegate;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.ResultadosAutenticacionDelegate;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.ResultadosDelegate;
import welvovia.aplicaciones.bmovil.classes.gui.proxys.administracion.ConfirmacionAsignacionSpeiServiceProxy;
import welvovia.aplicaciones.bmovil.classes.gui.proxys.administracion.ConfirmacionAutenticacionServiceProxy;
import welvovia.aplicaciones.bmovil.classes.gui.proxys.administracion.ConfirmacionServiceProxy;
import welvovia.aplicaciones.bmovil.classes.gui.proxys.administracion.ContratacionAutenticacionServiceProxy;
import welvovia.aplicaciones.bmovil.classes.gui.proxys.administracion.ResultadosAutenticacionServiceProxy;
import welvovia.aplicaciones.bmovil.classes.gui.proxys.administracion.ResultadosServiceProxy;
import welvovia.aplicaciones.bmovil.classes.model.administracion.ConfigurarMontos;
import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;
import welvovia.aplicaciones.resultados.handlers.ConfirmacionAsignacionSpeiHandler;
import welvovia.aplicaciones.resultados.handlers.ConfirmacionAutenticacionHandler;
import welvovia.aplicaciones.resultados.handlers.ConfirmacionHandler;
import welvovia.aplicaciones.resultados.handlers.ContratacionAutenticacionHandler;
import welvovia.aplicaciones.resultados.handlers.ResultadosAutenticacionHandler;
import welvovia.aplicaciones.resultados.handlers.ResultadosHandler;
import welvovia.classes.gui.controllers.administracion.BaseViewsController;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

/**
 * The delegate map, showViewController and the activity-changing flag used throughout this class
 * are inherited from BaseViewsController; every key used here indexes that one shared map.
 */
public class BmovilViewsController extends BaseViewsController {

    /**
     * The same list instance is handed to every handler's invokeActivity call. Nothing in this
     * class adds to it, so its contents are whatever other code has put into this public field.
     */
    public ArrayList<String> estados = new ArrayList<String>();

    /**
     * Set by the constructor or setBmovilApp and nulled in cierraViewsController; the other
     * methods here reach the application through SuiteAppAdmonApi.getInstance() rather than
     * through this field.
     */
    private BmovilApp bmovilApp;

    public BmovilViewsController(BmovilApp bmovilApp) {
        this.bmovilApp = bmovilApp;
    }

    @Override
    public void cierraViewsController() {
        // Drops the application reference and empties the delegate map before the base teardown,
        // so no delegate registered by an earlier flow survives into a later controller.
        bmovilApp = null;
        clearDelegateHashMap();
        super.cierraViewsController();
    }

    public void touchAtras() {
    }

    public void touchMenu() {
    }

    public void cerrarSesionBackground() {
        // Only marks the application as being in the background; any session handling that follows
        // is left to code that reads this flag.
        SuiteAppAdmonApi.getInstance().getBmovilApplication().setApplicationInBackground(true);
    }

    /**
     * Despliega el menu inicial de la aplicacion.
     *
     */
    @Override
    public void showMenuInicial() {
        // The initial menu and the main menu are the same destination here: both go through
        // showMenuPrincipal(false).
        showMenuPrincipal();
    }

    /**
     * Despliega del menu principal de la aplicacion.
     *
     */
    public void showMenuPrincipal() {
        showMenuPrincipal(false);
    }

    public void showActivationPerfil(){
        // Unlike most screens in this class, no delegate is registered before this view is shown.
        showViewController(ActivationPerfilController.class);
    }


    /**
     * Despliega del menu principal de la aplicacion.
     *
     * @param sesionTerminada Indica si la memoria debe ser limpiada.
     */
    public void showMenuPrincipal(boolean sesionTerminada) {
        // The logged flag is set before any callback check, so it is set even when neither
        // callback exists and no navigation happens.
        SuiteAppAdmonApi.getInstance().getBmovilApplication().setApplicationLogged(true);
        // The session callback takes precedence. The BConnect callback is consulted only when the
        // session callback is null, and at most one returnMenuPrincipal is ever called.
        if (SuiteAppAdmonApi.getCallBackSession() != null) {
            if (ServerCommons.ALLOW_LOG)
                Log.d(this.getClass().getSimpleName(), "Se ejecuta returnMenuPrincipal desde CallBackSession");
            SuiteAppAdmonApi.getCallBackSession().returnMenuPrincipal();
        } else {
            if (SuiteAppAdmonApi.getCallBackBConnect() != null) {
                if (ServerCommons.ALLOW_LOG)
                    Log.d(this.getClass().getSimpleName(), "Se ejecuta returnMenuPrincipal desde CallBackBConnect");
                SuiteAppAdmonApi.getCallBackBConnect().returnMenuPrincipal();
            }
        }
    }


    /**
     * Despliega la vista de cambio de perfil
     */
    public void showCambioPerfil() {
        // Get-or-create: an existing CambioPerfilDelegate under this key is reused with its state,
        // and a new one is registered only when the lookup returns null.
        CambioPerfilDelegate delegate = (CambioPerfilDelegate) getBaseDelegateForKey(-6369379760045356012L);
        if (delegate == null) {
            delegate = new CambioPerfilDelegate();
            addDelegateToHashMap(-6369379760045356012L, delegate);
        }
        // Marks the activity as changing before navigating, so the flag is already true when the
        // next screen starts.
        pantallaActivada();

        // With an active token the benefits screen opens plainly. Otherwise it receives the extra
        // "flujoLogin" = TRUE, passed as parallel name and value arrays.
        if(isTokenActivo()){//revisamos si el token del usuario esta activo
            showViewController(BeneficiosViewController.class);
        }else{
            String [] keys     = {"flujoLogin"};
            Object [] values   = {Boolean.TRUE};
            showViewController(BeneficiosViewController.class, 0, false, keys, values);
        }
    }

    /**
     * Indica si el instrumento de seguridad de la sesion es un token y esta activo.
     */
    private boolean isTokenActivo() {
        // Returns true only when both parts hold: the instrument matches one of the five listed
        // values, and the status equals "A1". Literal-first equals keeps a null instrument or
        // status from throwing, since it just yields false. For example, instrument "T3" with any
        // status other than "A1" gives false.
        Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
        String securityInstrument = session.getSecurityInstrument();
        return ("T3".equals(securityInstrument) || "T6".equals(securityInstrument)
                || Constants.TYPE_SOFTOKEN.S1.value.equals(securityInstrument)
                || Constants.TYPE_SOFTOKEN.S2.value.equals(securityInstrument)
                || Constants.TYPE_SOFTOKEN.T7.value.equals(securityInstrument)) && "A1".equals(session.getEstatusIS());
    }

    /**
     * Despliega la vista de terminos y condiciones.
     *
     * @param terminos Los terminos y condiciones a ser desplegados
     */
    public void showTerminosDeUso(String terminos) {
        // The terms are stored through a static setter before the screen opens, rather than passed
        // as an extra, so the view reads them at class level.
        TerminosCondicionesViewController.setTerminos(terminos);
        showViewController(TerminosCondicionesViewController.class);
    }

    /**
     * Registra el delegate de contratacion si aun no existe.
     */
    public void showDefinirPassword() {
        // Only registers the delegate and does not navigate. showContratacionAutenticacion() reads
        // this same key and wraps whatever it finds, so this must run first for that wrapper to
        // receive a ContratacionDelegate rather than null.
        ContratacionDelegate delegate = (ContratacionDelegate) getBaseDelegateForKey(7544933623028130717L);
        if (delegate == null) {
            addDelegateToHashMap(7544933623028130717L, new ContratacionDelegate());
        }
    }

    public BmovilApp getBmovilApp() {
        return bmovilApp;
    }

    public void setBmovilApp(BmovilApp bmovilApp) {
        this.bmovilApp = bmovilApp;
    }

    @Override
    public void onUserInteraction() {
        BmovilApp bmovilApp = this.bmovilApp;
        // Each user interaction restarts the shared inactivity timer, delaying any timeout handled
        // by TimerController.
        TimerController.getInstance().resetTimer();
    }

    @Override
    public boolean consumeAccionesDePausa() {
        // Pause events are reported as not consumed by this controller.
        return false;
    }

    @Override
    public boolean consumeAccionesDeReinicio() {
        // Restart events are likewise reported as not consumed.
        return false;
    }

    @Override
    public boolean consumeAccionesDeAlto() {
        // The keyboard is hidden only when no activity switch is in progress and a current view
        // exists. The changing flag is then cleared unconditionally, so one flagged transition
        // suppresses exactly one hide. For example, a stop with the flag true skips the hide and
        // resets the flag, and the next stop hides the keyboard.
        if (!SuiteAppAdmonApi.getInstance().getBmovilApplication().isChangingActivity()) {
            if (null != currentViewControllerApp) {
                currentViewControllerApp.hideSoftKeyboard();
            }
        }
        SuiteAppAdmonApi.getInstance().getBmovilApplication().setChangingActivity(false);
        return true;
    }

    /**
     * Muestra la pantalla de novedades/configuracion
     *
     */
    public void showNovedades()
    {
        // Get-or-create under its own key, then flags the activity change before showing the
        // administration menu.
        MenuAdministrarDelegate delegate = (MenuAdministrarDelegate) getBaseDelegateForKey(5680223055509522929L);
        if (delegate == null) {
            delegate = new MenuAdministrarDelegate();
            addDelegateToHashMap(5680223055509522929L, delegate);
        }
        pantallaActivada();
         showViewController(MenuAdministrarViewController.class);
    }

    /**
     * Presenta la pantalla para cambiar password
     */
    public void showCambiarPassword() {
        // Shares its key with showCambiarPasswordResultado, so the result screen sees the same
        // delegate and whatever state this screen left in it.
        CambiarPasswordDelegate delegate = (CambiarPasswordDelegate) getBaseDelegateForKey(2221458541688981937L);
        if (delegate == null) {
            delegate = new CambiarPasswordDelegate();
            addDelegateToHashMap(2221458541688981937L, delegate);
        }
        pantallaActivada();

         showViewController(CambiarPasswordViewController.class);
    }

    /**
     * Presenta la pantalla de resultado de cambiar password
     */
    public void showCambiarPasswordResultado() {
        // Reuses the delegate left by showCambiarPassword and creates a blank one only if none is
        // registered. This method does not call pantallaActivada.
        CambiarPasswordDelegate delegate = (CambiarPasswordDelegate) getBaseDelegateForKey(2221458541688981937L);
        if (delegate == null) {
            delegate = new CambiarPasswordDelegate();
            addDelegateToHashMap(2221458541688981937L, delegate);
        }

         showViewController(CambiarPasswordResultadoViewController.class);
    }

    public void showAltaFrecuente(DelegateBaseOperacion delegateFromHashMap) {

           }


    public void showConfirmacionAutenticacionViewController(DelegateBaseAutenticacion delegate, int tituloTextoEspecialResID, int iconoResID, int resContenido) {
        // Convenience overload that supplies R.color.primer_azul as the color argument.
        showConfirmacionAutenticacionViewController(delegate, tituloTextoEspecialResID, iconoResID, resContenido, R.color.primer_azul);
    }

    public void showConfirmacionAutenticacionViewController(DelegateBaseAutenticacion delegate, int tituloTextoEspecialResID, int iconoResID, int resContenido, int color) {
        // Replace pattern: any delegate already under this ID is removed, and a fresh one wrapping
        // the caller's delegate is registered. A previous confirmation's state is therefore never
        // reused.
        ConfirmacionAutenticacionDelegate confirmacionAutenticacionDelegate = (ConfirmacionAutenticacionDelegate) getBaseDelegateForKey(ConfirmacionAutenticacionDelegate.CONFIRMACION_AUTENTICACION_DELEGATE_ID);
        if (confirmacionAutenticacionDelegate != null) {
            removeDelegateFromHashMap(ConfirmacionAutenticacionDelegate.CONFIRMACION_AUTENTICACION_DELEGATE_ID);
        }
        confirmacionAutenticacionDelegate = new ConfirmacionAutenticacionDelegate(delegate);
        addDelegateToHashMap(ConfirmacionAutenticacionDelegate.CONFIRMACION_AUTENTICACION_DELEGATE_ID, confirmacionAutenticacionDelegate);
        estados.size();
        // The header title and icon are read from the wrapped operation delegate's
        // getTextoEncabezado and getNombreImagenEncabezado.
        Integer titulo = confirmacionAutenticacionDelegate.getOperationDelegate().getTextoEncabezado();
        Integer iconos = confirmacionAutenticacionDelegate.getOperationDelegate().getNombreImagenEncabezado();

        // A new SuiteAppCRApi is created and initialised with the app context on every call. The
        // session and BConnect callbacks are copied into its static setters, so the results module
        // can return to the menu through the same callbacks this controller uses.
        SuiteAppCRApi suiteAppCRApi = new SuiteAppCRApi();
        suiteAppCRApi.onCreate(SuiteAppAdmonApi.appContext);
        SuiteAppCRApi.setCallBackSession(SuiteAppAdmonApi.getCallBackSession());
        SuiteAppCRApi.setCallBackBConnect(SuiteAppAdmonApi.getCallBackBConnect());
        ConfirmacionAutenticacionServiceProxy confirmacionAutenticacionServiceProxy = new ConfirmacionAutenticacionServiceProxy(confirmacionAutenticacionDelegate);
        suiteAppCRApi.setProxy(confirmacionAutenticacionServiceProxy);

        // The handler receives the proxy, this controller and a new view controller instance. It
        // also gets a copy of the current activity-changing flag and the delegate ID, so it can
        // locate the delegate registered just above.
        final ConfirmacionAutenticacionHandler confirmacionAutenticacionHandler = new ConfirmacionAutenticacionHandler(confirmacionAutenticacionServiceProxy, this, new ConfirmacionAutenticacionViewController());
        confirmacionAutenticacionHandler.setActivityChanging(isActivityChanging());
        confirmacionAutenticacionHandler.setDelegateId(ConfirmacionAutenticacionDelegate.CONFIRMACION_AUTENTICACION_DELEGATE_ID);

        // Launches the screen with the shared estados list, the header values and a false flag.
        confirmacionAutenticacionHandler.invokeActivity(estados, titulo, iconos, false);
    }

    public void showResultadosViewController(DelegateBaseOperacion delegate, int tituloTextoEspecialResID, int iconoResID) {


        // Same replace-then-register sequence as the authentication confirmation, under the
        // results key, so each result screen starts from a new ResultadosDelegate wrapping the
        // given operation.
        ResultadosDelegate resultadosDelegate = (ResultadosDelegate) getBaseDelegateForKey(2230676847176291007L);
        if (resultadosDelegate != null) {
            removeDelegateFromHashMap(2230676847176291007L);
        }
        resultadosDelegate = new ResultadosDelegate(delegate);
        addDelegateToHashMap(2230676847176291007L, resultadosDelegate);
        Integer titulo = resultadosDelegate.getOperationDelegate().getTextoEncabezado();
        Integer iconos = resultadosDelegate.getOperationDelegate().getNombreImagenEncabezado();
        final Boolean mostrarContrasena = false;

        SuiteAppCRApi suiteAppCRApi = new SuiteAppCRApi();
        suiteAppCRApi.onCreate(SuiteAppAdmonApi.appContext);
        SuiteAppCRApi.setCallBackSession(SuiteAppAdmonApi.getCallBackSession());
        SuiteAppCRApi.setCallBackBConnect(SuiteAppAdmonApi.getCallBackBConnect());
        ResultadosServiceProxy resultadosServiceProxy = new ResultadosServiceProxy(resultadosDelegate);
        suiteAppCRApi.setProxy(resultadosServiceProxy);
        final ResultadosHandler resultadosHandler = new ResultadosHandler(resultadosServiceProxy, this, new ResultadosViewController());
        resultadosHandler.setActivityChanging(isActivityChanging());
        resultadosHandler.setDelegateId(2230676847176291007L);

        // This handler's invokeActivity takes only the list, title and icon, with no trailing
        // boolean.
        resultadosHandler.invokeActivity(estados, titulo, iconos);
    }


    public void showConfirmacion(DelegateBaseOperacion delegate) {


        // Confirmation flow under its own key. Here the wrapped delegate is read through
        // consultaOperationsDelegate rather than getOperationDelegate.
        ConfirmacionDelegate confirmacionDelegate = (ConfirmacionDelegate) getBaseDelegateForKey(2230676847176255935L);
        if (confirmacionDelegate != null) {
            removeDelegateFromHashMap(2230676847176255935L);
        }
        confirmacionDelegate = new ConfirmacionDelegate(delegate);
        addDelegateToHashMap(2230676847176255935L, confirmacionDelegate);

        Integer titulo = confirmacionDelegate.consultaOperationsDelegate().getTextoEncabezado();
        Integer iconos = confirmacionDelegate.consultaOperationsDelegate().getNombreImagenEncabezado();
        final Boolean mostrarContrasena = false;

        SuiteAppCRApi suiteAppCRApi = new SuiteAppCRApi();
        suiteAppCRApi.onCreate(SuiteAppAdmonApi.appContext);
        SuiteAppCRApi.setCallBackSession(SuiteAppAdmonApi.getCallBackSession());
        SuiteAppCRApi.setCallBackBConnect(SuiteAppAdmonApi.getCallBackBConnect());
        ConfirmacionServiceProxy confirmacionServiceProxy = new ConfirmacionServiceProxy(confirmacionDelegate);
        suiteAppCRApi.setProxy(confirmacionServiceProxy);
        final ConfirmacionHandler confirmacionHandler = new ConfirmacionHandler(confirmacionServiceProxy, this, new ConfirmacionViewController());
        confirmacionHandler.setActivityChanging(isActivityChanging());
        confirmacionHandler.setDelegateId(2230676847176255935L);

        // Hands control to the confirmation handler, which opens the screen with the shared
        // estados list.
        confirmacionHandler.invokeActivity(estados, titulo, iconos);
    }

    public void showResultadosAutenticacionViewController(DelegateBaseOperacion delegate, int tituloTextoEspecialResID, int iconoResID) {


        // Results-with-authentication flow: same replace pattern under a separate key from plain
        // results, so the two result delegates can coexist in the map.
        ResultadosAutenticacionDelegate resultadosDelegate = (ResultadosAutenticacionDelegate) getBaseDelegateForKey(2230676847176258219L);
        if (resultadosDelegate != null) {
            removeDelegateFromHashMap(2230676847176258219L);
        }
        resultadosDelegate = new ResultadosAutenticacionDelegate(delegate);
        addDelegateToHashMap(2230676847176258219L, resultadosDelegate);
        Integer titulo = resultadosDelegate.getOperationDelegate().getTextoEncabezado();
        Integer iconos = resultadosDelegate.getOperationDelegate().getNombreImagenEncabezado();

        SuiteAppCRApi suiteAppCRApi = new SuiteAppCRApi();
        suiteAppCRApi.onCreate(SuiteAppAdmonApi.appContext);
        SuiteAppCRApi.setCallBackSession(SuiteAppAdmonApi.getCallBackSession());
        SuiteAppCRApi.setCallBackBConnect(SuiteAppAdmonApi.getCallBackBConnect());
        ResultadosAutenticacionServiceProxy resultadosAutenticacionServiceProxy = new ResultadosAutenticacionServiceProxy(resultadosDelegate);
        suiteAppCRApi.setProxy(resultadosAutenticacionServiceProxy);
        final ResultadosAutenticacionHandler resultadosAutenticacionHandler = new ResultadosAutenticacionHandler(resultadosAutenticacionServiceProxy, this, new ResultadosAutenticacionViewController());
        resultadosAutenticacionHandler.setActivityChanging(isActivityChanging());
        resultadosAutenticacionHandler.setDelegateId(2230676847176258219L);

        // Launches with a trailing false, as the other authentication handlers here do.
        resultadosAutenticacionHandler.invokeActivity(estados, titulo, iconos, false);
    }

    /**
     * Despliega la autenticacion de la contratacion usando el delegate de contratacion registrado.
     */
    public void showContratacionAutenticacion() {
        // Wraps the ContratacionDelegate registered by showDefinirPassword. Only the
        // authentication delegate is replaced; the contract delegate is read and left in the map.
        ContratacionDelegate contratacionDelegate = (ContratacionDelegate) getBaseDelegateForKey(7544933623028130717L);
        ContratacionAutenticacionDelegate contratacionAutenticacionDelegate = (ContratacionAutenticacionDelegate) getBaseDelegateForKey(-7121810938164838842L);
        if (contratacionAutenticacionDelegate != null) {
            removeDelegateFromHashMap(-7121810938164838842L);
        }
        contratacionAutenticacionDelegate = new ContratacionAutenticacionDelegate(contratacionDelegate);
        addDelegateToHashMap(-7121810938164838842L, contratacionAutenticacionDelegate);
        Integer titulo = contratacionAutenticacionDelegate.consultaOperationsDelegate().getTextoEncabezado();
        Integer iconos = contratacionAutenticacionDelegate.consultaOperationsDelegate().getNombreImagenEncabezado();

        SuiteAppCRApi suiteAppCRApi = new SuiteAppCRApi();
        suiteAppCRApi.onCreate(SuiteAppAdmonApi.appContext);
        SuiteAppCRApi.setCallBackSession(SuiteAppAdmonApi.getCallBackSession());
        SuiteAppCRApi.setCallBackBConnect(SuiteAppAdmonApi.getCallBackBConnect());
        ContratacionAutenticacionServiceProxy contratacionAutenticacionServiceProxy = new ContratacionAutenticacionServiceProxy(contratacionAutenticacionDelegate);
        suiteAppCRApi.setProxy(contratacionAutenticacionServiceProxy);
        final ContratacionAutenticacionHandler contratacionAutenticacionHandler = new ContratacionAutenticacionHandler(contratacionAutenticacionServiceProxy, this, new ContratacionAutenticacionViewController());
        contratacionAutenticacionHandler.setActivityChanging(isActivityChanging());
        contratacionAutenticacionHandler.setDelegateId(-7121810938164838842L);

        // Launches the contract authentication screen with the shared list and the header values
        // of the wrapped contract delegate.
        contratacionAutenticacionHandler.invokeActivity(estados, titulo, iconos, false);
    }

    /**
     * Despliega la autenticacion de la contratacion para el delegate indicado.
     */
    public void showContratacionAutenticacion(DelegateBaseAutenticacion delegate) {
        // The static flag is reset first and set only for a CambioPerfilDelegate. Without the
        // reset, a true value from an earlier profile-change flow would persist into, say, a later
        // flow with a ContratacionDelegate.
        SuiteApp.cambioPerfilflow = false;
        if (delegate instanceof CambioPerfilDelegate) {
            SuiteApp.cambioPerfilflow = true;
        }
        // Shares its key with the no-argument overload, so whichever overload runs last owns that
        // map entry.
        ContratacionAutenticacionDelegate contratacionAutenticacionDelegate = (ContratacionAutenticacionDelegate) getBaseDelegateForKey(-7121810938164838842L);
        if (contratacionAutenticacionDelegate != null) {
            removeDelegateFromHashMap(-7121810938164838842L);
        }
        contratacionAutenticacionDelegate = new ContratacionAutenticacionDelegate(delegate);
        addDelegateToHashMap(-7121810938164838842L, contratacionAutenticacionDelegate);
        Integer titulo = contratacionAutenticacionDelegate.consultaOperationsDelegate().getTextoEncabezado();
        Integer iconos = contratacionAutenticacionDelegate.consultaOperationsDelegate().getNombreImagenEncabezado();

        SuiteAppCRApi suiteAppCRApi = new SuiteAppCRApi();
        suiteAppCRApi.onCreate(SuiteAppAdmonApi.appContext);
        SuiteAppCRApi.setCallBackSession(SuiteAppAdmonApi.getCallBackSession());
        SuiteAppCRApi.setCallBackBConnect(SuiteAppAdmonApi.getCallBackBConnect());
        ContratacionAutenticacionServiceProxy contratacionAutenticacionServiceProxy = new ContratacionAutenticacionServiceProxy(contratacionAutenticacionDelegate);
        suiteAppCRApi.setProxy(contratacionAutenticacionServiceProxy);
        final ContratacionAutenticacionHandler contratacionAutenticacionHandler = new ContratacionAutenticacionHandler(contratacionAutenticacionServiceProxy, this, new ContratacionAutenticacionViewController());
        contratacionAutenticacionHandler.setActivityChanging(isActivityChanging());
        contratacionAutenticacionHandler.setDelegateId(-7121810938164838842L);

        contratacionAutenticacionHandler.invokeActivity(estados, titulo, iconos, false);
    }

    /**
     * Muestra la pantalla de configurar correo.
     */
    public void showConfigurarCorreo() {
        // The key is the delegate class's own constant rather than a literal, so other code can
        // look it up by that constant.
        ConfigurarCorreoDeleate delegate = (ConfigurarCorreoDeleate) getBaseDelegateForKey(ConfigurarCorreoDeleate.CONFIGURAR_CORREO_DELEGATE_ID);
        if (delegate == null) {
            delegate = new ConfigurarCorreoDeleate();
            addDelegateToHashMap(ConfigurarCorreoDeleate.CONFIGURAR_CORREO_DELEGATE_ID, delegate);
        }
        pantallaActivada();
        showViewController(ConfigurarCorreoViewController.class);
    }

    @Override
    public void removeDelegateFromHashMap (long key) {
        super.removeDelegateFromHashMap(key);
    }



    /**
	 * Despliega el cambio de cuenta asociada
	 */
	public void showCambioCuentaAsociada() {
		// Get-or-create with a key held in a local; a newly created delegate is registered but not
		// kept in the local variable, since only the registration is needed before showing the
		// view.
		long key = 6392075930222254965L;
		CambioCuentaDelegate delegate = (CambioCuentaDelegate) getBaseDelegateForKey(key);
		if (delegate == null) {
			addDelegateToHashMap(key, new CambioCuentaDelegate());
		}
		pantallaActivada();
    	showViewController(CambioCuentaViewController.class);
	}

    /**
     * Despliega el menu para suspender o cancelar cuenta
     */
    public void showMenuSuspenderCancelar() {
        // Get-or-create for the suspend or cancel menu, followed by the activity-change flag and
        // navigation.
        long key = 9022323031661701077L;
        MenuSuspenderCancelarDelegate delegate = (MenuSuspenderCancelarDelegate) getBaseDelegateForKey(key);
        if (delegate == null) {
            delegate = new MenuSuspenderCancelarDelegate();
            addDelegateToHashMap(key, delegate);
        }
        pantallaActivada();
        showViewController(MenuSuspenderCancelarViewController.class);
    }

    /**
     * Muestra la pantalla de mantenimiento de SPEI.
     */
    public void showAsociacionCuentaTelefono(){
        // Uses the same key as showDetailAsociacionCuentaTelefono, so the query screen and the
        // detail screen share one MantenimientoSpeiMovilDelegate and its loaded data.
        final long key = 5680223055509522930L;
        MantenimientoSpeiMovilDelegate delegate = (MantenimientoSpeiMovilDelegate) getBaseDelegateForKey(key);
        if (delegate == null) {
            delegate = new MantenimientoSpeiMovilDelegate();
            addDelegateToHashMap(key, delegate);
        }

        // Unlike the other menu screens, this one does not call pantallaActivada before
        // navigating.
        showViewController(ConsultaCuentaSpeiMovilViewController.class);

    }

    /**
     * Muestra la informacion de la cuenta asociada.
     */
    public void showDetailAsociacionCuentaTelefono(){
        // Creates the shared SPEI delegate only if the query screen has not already registered it,
        // so the detail screen normally reads data the query screen loaded.
        final long key = 5680223055509522930L;
        MantenimientoSpeiMovilDelegate delegate = (MantenimientoSpeiMovilDelegate) getBaseDelegateForKey(key);
        if (delegate == null) {
            delegate = new MantenimientoSpeiMovilDelegate();
            addDelegateToHashMap(key, delegate);
        }
        showViewController(DetalleCuentaSpeiMovilViewController.class);
    }

    public void showRegistrarOperacion(DelegateBaseAutenticacion baseAutenticacionDelegate){
        // The single-argument form always passes isDetail = false.
        this.showRegistrarOperacion(baseAutenticacionDelegate, false);
    }

    public void showRegistrarOperacion(DelegateBaseAutenticacion baseAutenticacionDelegate, boolean isDetail){
    }

    public void showTermsAndConditions(String terms, int tituloTextoEspecialResID, int iconoResID){
        // Names and values are matched by position, so both arrays must keep the same length and
        // order: terms, title resource, icon resource, and numAsociado set to true.
        String[] nombres = {"terminosDeUso", "titleExtra", "iconExtra","numAsociado"};
        Object[] valores = {terms, tituloTextoEspecialResID, iconoResID, true};
        showViewController(TerminosCondicionesViewController.class, 0, false, nombres, valores);
    }


    /**
     * Muestra la pantalla de configurar montos
     */
    public void showConfigurarMontos(ConfigurarMontos configurarMontos) {
        // Get-or-create, but the model is set on every call, so a reused delegate always holds the
        // ConfigurarMontos passed in this time.
        ConfigurarMontosDelegate delegate = (ConfigurarMontosDelegate) getBaseDelegateForKey(4278392383047444830L);
        if (delegate == null) {
            delegate = new ConfigurarMontosDelegate();
            addDelegateToHashMap(4278392383047444830L, delegate);
        }

        delegate.setConfigurarMontos(configurarMontos);
        showViewController(ConfigurarMontosViewController.class);
    }

    public void showSpeiConfirmation(DelegateBaseAutenticacion autenticacionDelegate, boolean showHelpImage) {

        // Replace pattern for the SPEI assignment confirmation, wrapping the given authentication
        // delegate in a fresh ConfirmacionAsignacionSpeiDelegate.
        ConfirmacionAsignacionSpeiDelegate confirmacionAsignacionSpeiDelegate = (ConfirmacionAsignacionSpeiDelegate) getBaseDelegateForKey(-5967914594319368287L);
        if (confirmacionAsignacionSpeiDelegate != null) {
            removeDelegateFromHashMap(-5967914594319368287L);
        }
        confirmacionAsignacionSpeiDelegate = new ConfirmacionAsignacionSpeiDelegate(autenticacionDelegate);
        addDelegateToHashMap(-5967914594319368287L, confirmacionAsignacionSpeiDelegate);
        // Parametros
        String[] nombres = {"showHelpImage"};
        // Single named parameter telling the confirmation screen whether to show its help image;
        // passed positionally alongside its name.
        Object[] valores = {showHelpImage};
        final Integer titulo = confirmacionAsignacionSpeiDelegate.getOperationDelegate().getTextoEncabezado();
        final Integer iconos = confirmacionAsignacionSpeiDelegate.getOperationDelegate().getNombreImagenEncabezado();

        SuiteAppCRApi suiteAppCRApi = new SuiteAppCRApi();
        suiteAppCRApi.onCreate(SuiteAppAdmonApi.appContext);
        SuiteAppCRApi.setCallBackSession(SuiteAppAdmonApi.getCallBackSession());
        SuiteAppCRApi.setCallBackBConnect(SuiteAppAdmonApi.getCallBackBConnect());
        ConfirmacionAsignacionSpeiServiceProxy confirmacionAsignacionSpeiServiceProxy = new ConfirmacionAsignacionSpeiServiceProxy(confirmacionAsignacionSpeiDelegate);
        suiteAppCRApi.setProxy(confirmacionAsignacionSpeiServiceProxy);

        final ConfirmacionAsignacionSpeiHandler confirmacionAsignacionSpeiHandler = new ConfirmacionAsignacionSpeiHandler(confirmacionAsignacionSpeiServiceProxy, this, new ConfirmacionAsignacionSpeiViewController());
        confirmacionAsignacionSpeiHandler.setActivityChanging(isActivityChanging());
        confirmacionAsignacionSpeiHandler.setDelegateId(-5967914594319368287L);

        // This handler takes the name and value arrays first, then the shared list, the header
        // values and a false flag.
        confirmacionAsignacionSpeiHandler.invokeActivity(nombres, valores, estados, titulo, iconos, false);
    }

    public void pantallaActivada(){
        // Sets this controller's activity-changing flag. The handlers above copy it through
        // isActivityChanging() when they are built, so calling this first changes what they
        // receive.
        this.setActivityChanging(true);
    }


    /**
     * Muestra la pantalla de la campania paperless.
     *
     */
    public void showConfirmarPaperless(){
        // Get-or-create for the paperless campaign under its own key; no activity-change flag is
        // set before navigating.
        final long key = 9022323031683701077L;
        CampaniaPaperlessDelegate delegate = (CampaniaPaperlessDelegate) getBaseDelegateForKey(key);
        if (delegate == null) {
            delegate = new CampaniaPaperlessDelegate();
            addDelegateToHashMap(key, delegate);
        }

        showViewController(CampaniaPaperlessViewController.class);
    }

    /**
     * Despliega la pantalla para ocultar productos
     */
    public void showOcultarProductos() {
        // The hide-products screen and its confirmation use different keys, so both delegates can
        // be registered at the same time.
        final long key = 12345543216666665L;
        OcultarProductosBmovilDelegate delegate = (OcultarProductosBmovilDelegate) getBaseDelegateForKey(key);
        if(delegate == null){
            delegate = new OcultarProductosBmovilDelegate();
            addDelegateToHashMap(key, delegate);
        }
        showViewController(OcultarProductosViewController.class);
    }

    /**
     * Despliega la pantalla de confirmacion para ocultar productos
     */

    public void ShowOcultarProductosConfirmacion(OcultarProductosBmovilDelegate delegateOcultarApp){
         // The confirmation delegate is created only when none is registered under this key. If
         // one already exists, it is reused, and delegateOcultarApp only matters when this creates
         // a new one.
         final long key = 12345543216666667L;
        OcultarProductosConfirmarDelegate delegateOcultarConfirmar = (OcultarProductosConfirmarDelegate) getBaseDelegateForKey(key);
        if( delegateOcultarConfirmar == null){
            // Logging here is gated by Server.ALLOW_LOG, while showMenuPrincipal checks
            // ServerCommons.ALLOW_LOG.
            if (Server.ALLOW_LOG)
            {Log.v("OcultarDelegate", delegateOcultarApp.getClass().toString());}

            delegateOcultarConfirmar = new OcultarProductosConfirmarDelegate(delegateOcultarApp);
            addDelegateToHashMap(key,delegateOcultarConfirmar);
        }

        // The view opens whether the delegate was just created or reused from an earlier call.
        showViewController(OcultarProductosConfirmacionController.class);

    }
}
