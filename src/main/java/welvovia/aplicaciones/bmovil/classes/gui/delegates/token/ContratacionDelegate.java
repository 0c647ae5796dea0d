/*
 * Runs the card-based enrollment flow and routes its server responses. validaCamposST checks the
 * alias and card number, fills the shared Contratacion and sends operation 42 through
 * doNetworkOperation. analyzeResponse dispatches each successful response by operation id. For 42,
 * direccionarFlujoConsultaTarjeta copies the card data and contratarEvtabexMovil picks a path from
 * the instrument type and status, the alert validation code and the person type. Other ids store
 * session data, switch the owner to the token views for activation, or forward to
 * ContratacionSTDelegate. setOwnerController and setConsultaEstatus must be called before
 * validaCamposST, since most paths read ownerController and the phone number comes from
 * consultaEstatus.
 */
package welvovia.aplicaciones.bmovil.classes.gui.delegates.token;

import android.content.DialogInterface;
import android.util.Log;

import evtabex.api.common.commons.Constants;

import com.evtabex.mbanking.softtoken.R;
import com.evtabex.mbanking.softtoken.SuiteAppApi;

import java.util.Hashtable;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.token.BmovilViewsController;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.SofttokenViewsController;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.ContratacionSTDelegate;
import welvovia.classes.gui.controllers.token.BaseViewController;

import dorvara.aplicaciones.bmovil.classes.common.Autenticacion;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.SessionStoredListener;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaTarjetaContratacionData;
import dorvara.aplicaciones.bmovil.classes.model.Contratacion;
import dorvara.aplicaciones.bmovil.classes.model.ContratacionBmovilData;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;

/**
 * Acts as the enrollment delegate: views call its methods, the authentication base class asks it
 * what to show, and session storage calls back through sessionStored.
 */
public class ContratacionDelegate extends DelegateBaseAutenticacion implements SessionStoredListener {
    /**
     * Key used to remove this delegate from the parent views controller's delegate map when the
     * flow ends at the suite menu.
     */
    public static final long CONTRATACION_DELEGATE_ID = 7544933623028130717L;
    private static final String LOGGER = ContratacionDelegate.class.getSimpleName();
    /**
     * Passed as the operation to mostrarAlertAceptar for the not-allowed-person alert; since it is
     * not "contratar", accepting that alert only closes it.
     */
    private static final String TIPO_PERSONA_NO_PERMITIDO = "EA16";
    /**
     * The no-active-token path sets it true after requesting the password view, and a successful
     * operation 56 sets it back to false.
     */
    private boolean escenarioAlternativoEA11 = false;
    private String enrolStateRespuesta;
    private String tarjeta;
    /**
     * Fixed operation type; tokenAMostrar, mostrarNIP and mostrarCVV combine it with the current
     * profile.
     */
    private Constants.Operacion tipoOperacion = Constants.Operacion.contratacion;
    private AvanceContratacion paso = AvanceContratacion.IngresarNumTarjeta;
    /**
     * Shared record filled from the status query, the card response and user input; it starts
     * non-null, and several methods recreate it if it is null.
     */
    private Contratacion contratacion = new Contratacion();
    private ConsultaEstatus consultaEstatus = null;
    /**
     * Set only from a successful operation 42 response; the validacion helpers and
     * cargarDatosDeConsultaTarjeta read it, so they must run after that response arrives.
     */
    private ConsultaTarjetaContratacionData consultaTarjetaResponse = null;
    private ContratacionBmovilData contratacionBmovilResponse = null;
    private BaseViewController ownerController = null;
    private boolean deleteData = false;

    public String getEnrolStateRespuesta() {
        return enrolStateRespuesta;
    }

    public void setEnrolStateRespuesta(String enrolStateRespuesta) {
        this.enrolStateRespuesta = enrolStateRespuesta;
    }

    public String getTarjeta() {
        return tarjeta;
    }

    public void setTarjeta(String tarjeta) {
        this.tarjeta = tarjeta;
    }

    public void setOwnerController(BaseViewControllerCommons ownerController) {
        // The cast means any controller that is not a BaseViewController throws ClassCastException
        // here.
        this.ownerController = (BaseViewController) ownerController;
    }

    /**
     * Recibe un objeto consultaEstatus con datos validos.
     *
     * @param consultaEstatus El objeto con los datos.
     */
    public void setConsultaEstatus(ConsultaEstatus consultaEstatus) {
        this.consultaEstatus = consultaEstatus;
        // The copy runs at once, so passing null stores null and then throws from
        // cargarDatosDeConsultaEstatus.
        cargarDatosDeConsultaEstatus();
    }

    public void setDeleteData(boolean deleteData) {
        this.deleteData = deleteData;
    }

    public ConsultaEstatus getConsultaEstatus() {
        return consultaEstatus;
    }

    public boolean getDeleteData() {
        return deleteData;
    }

    /**
     * Carga los datos desde el objeto ConsultaEstatus al objeto Contratacion.
     *
     * @throws NullPointerException Error lanzado cuando alguno de los objetos es nulo.
     */
    public void cargarDatosDeConsultaEstatus() throws NullPointerException {
        // Both checks run before any copy, so a failed check leaves contratacion unchanged.
        if (null == consultaEstatus) {
            throw new NullPointerException("Consulta estatus no puede ser nulo.");
        }

        if (null == contratacion) {
            throw new NullPointerException("Contratacion no puede ser nulo.");
        }

        // These values overwrite whatever contratacion already held, including a profile set
        // earlier in the flow.
        contratacion.setPerfil(consultaEstatus.getPerfil());
        contratacion.setNumCelular(consultaEstatus.getNumCelular());
        contratacion.setCompaniaCelular(consultaEstatus.getCompaniaCelular());
        contratacion.setEmailCliente(consultaEstatus.getEmailCliente());
        contratacion.setTipoInstrumento(consultaEstatus.getInstrumento());
        contratacion.setEstatusInstrumento(consultaEstatus.getEstatusInstrumento());
    }

    /**
     * Carga los datos desde el objeto ConsultaTarjeta al objeto Contratacion.
     *
     * @throws NullPointerException Error lanzado cuando alguno de los objetos es nulo.
     */
    public void cargarDatosDeConsultaTarjeta() throws NullPointerException {

        // Only the card response and contratacion are checked; the phone and email below still
        // come from consultaEstatus, so it must already be set.
        if (null == consultaTarjetaResponse) {
            throw new NullPointerException("Consulta Tarjeta no puede ser nulo.");
        }

        if (null == contratacion) {
            throw new NullPointerException("Contratacion no puede ser nulo.");
        }

        contratacion.setNumCelular(consultaEstatus.getNumCelular());
        contratacion.setEmailCliente(consultaEstatus.getEmailCliente());
        // Runs after the status copy, so the card response's instrument type and status replace
        // the ones taken from consultaEstatus.
        contratacion.setNumeroCuenta(consultaTarjetaResponse.getNumeroCuenta());
        contratacion.setTipoInstrumento(consultaTarjetaResponse.getTipoInstrumento());
        contratacion.setEstatusInstrumento(consultaTarjetaResponse.getEstatusInstrumento());
        contratacion.setFechaContratacion(consultaTarjetaResponse.getFechaContratacion());
        contratacion.setFechaModificacion(consultaTarjetaResponse.getFechaModificacion());
    }

    /**
     * Sends a request only when an owner exists and its parent is a SofttokenViewsController; with
     * a Bmovil parent or no owner, nothing is sent. The isJson argument is not used, and true is
     * always passed on.
     */
    @Override
    public void doNetworkOperation(int operationId, Hashtable<String, ?> params,
                                   boolean isJson, ParsingHandler handler, BaseViewControllerCommons caller) {
        if (ownerController != null && !(ownerController.getParentViewsController() instanceof BmovilViewsController)) {
            if (ownerController.getParentViewsController() instanceof SofttokenViewsController) {
                SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().invokeNetworkOperation(operationId, params, true, handler, caller, false);
            }
        }
    }

    @Override
    public void analyzeResponse(int operationId, ServerResponse response) {
        // Only a successful status is dispatched by id; any other status shows the server message
        // in the current Bmovil view, whichever controller owns this delegate.
        if (response.getStatus() == ServerResponse.OPERATION_SUCCESSFUL) {
            switch (operationId) {
                // Operation 42 is the card query sent by validaCamposST.
                case 42:
                    direccionarFlujoConsultaTarjeta(response);
                    break;
                case 49:
                case 55:
                    // The first activation date is stored only once; later successful enrollments
                    // keep the earlier date.
                    if (!Tools.isFirstActivationStored()) {
                        Tools.storeFirstActivationDate();
                    }
                    // The enrolled phone number becomes the session username before the record
                    // store is saved.
                    Session.getInstance(SuiteAppApi.appContext).setUsername(contratacion.getNumCelular());
                    Session.getInstance(SuiteAppApi.appContext).saveRecordStore();
                    // In simulation mode only, the global application status code is set as well.
                    if (Server.SIMULATION)
                        Server.CODIGO_ESTATUS_APLICACION = "PA";
                     // Accepting the success alert opens the suite menu with the Bmovil selection
                     // flag.
                     ownerController.showInformationAlert(R.string.bmovil_contratacion_mensaje_exito, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SuiteAppApi.getInstanceApi().getSuiteViewsControllerApi().showMenuSuite(true, new String[]{"bmovilselected"});}
                    });
                    break;
                case 56:
                    // Switches the owner to the token views and hands over the response together
                    // with the NIP and CVV kept in contratacion, recreating it first so those
                    // getters are not called on null.
                    setEscenarioAlternativoEA11(false);
                    if (null == contratacion) {
                        contratacion = new Contratacion();
                    }
                    SofttokenViewsController controller = cambiarDeBMovilTokenMovil();
                    controller.showActivacionSTEA11Nacar(response, contratacion.getNip(), contratacion.getCvv());
                    break;
                case 63:
                    // Handled by the ContratacionSTDelegate found in the token views controller;
                    // the cast relies on that key mapping to that type.
                    ContratacionSTDelegate contratacionSTDelegate = (ContratacionSTDelegate)
                            SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController().
                                    getBaseDelegateForKey(ContratacionSTDelegate.CONTRATACION_ST_DELEGATE_ID);
                    contratacionSTDelegate.analyzeResponse(63, response);
                    break;
                // Switches to token activation with the status data and the current contratacion.
                case 60:
                    if (response.getStatus() == ServerResponse.OPERATION_SUCCESSFUL) {
                        mostrarActivacionST();
                    }
                    break;
                default:
                    break;
            }
        } else {
            SuiteAppApi.getInstanceApi().getBmovilApplicationApi().getBmovilViewsController().getCurrentViewControllerApp().showInformationAlert(response.getMessageText());
        }
    }

    public void direccionarFlujoConsultaTarjeta(ServerResponse response) {
        // Order matters: the response must be copied into contratacion before
        // contratarEvtabexMovil, which reads the instrument type and status from contratacion.
        consultaTarjetaResponse = (ConsultaTarjetaContratacionData) response.getResponse();
        cargarDatosDeConsultaTarjeta();
        // The session's security instrument is taken from the card response, not from the earlier
        // status query.
        Session.getInstance(SuiteAppApi.appContext).setSecurityInstrument(consultaTarjetaResponse.getTipoInstrumento());
        if (Server.ALLOW_LOG) Log.i(LOGGER, " ValidacionAlertas :: " + consultaTarjetaResponse.getValidacionAlertas());
        contratarEvtabexMovil();
    }

    /**
     * Has two branches, chosen by determinarTokenActivo. Without an active token, the alert code
     * comes first and profile avanzado is set before the person check. With one, the person check
     * runs first, using the profile already held. For example, type "T3", status "A1" and alert
     * code "02" go down the active branch, set profile recortado and show an alert that opens the
     * menu on accept. Alert codes other than "01" to "04" show nothing in either branch.
     */
    private void contratarEvtabexMovil() {
        if (!determinarTokenActivo()) {
            if (validacionAlertas01()) {
                // The profile must be avanzado before validacionPersonaNoPermitida, because that
                // check only matches avanzado.
                contratacion.setPerfil(Constants.Perfil.avanzado);
                if (!validacionPersonaNoPermitida()) {
                    cargarDatosDeConsultaTarjeta();
                    mostrarDefinirPassword();
                    // The profile changes to basico only after the password view has been
                    // requested, so later steps see basico.
                    contratacion.setPerfil(Constants.Perfil.basico);
                    setEscenarioAlternativoEA11(true);
                }else{
                    mostrarAlertAceptar(ownerController.getString(R.string.contratacion_validacion_personas_s), TIPO_PERSONA_NO_PERMITIDO);

                }
            } else if (validacionAlertas02()) {
                // Accepting removes this delegate from the parent's map and then returns to the
                // suite menu.
                ownerController.showInformationAlert(ownerController.getString(R.string.label_information),
                        ownerController.getString(R.string.contratacion_validacion02s), (DialogInterface.OnClickListener) (dialog, which) -> {
                            ownerController.getParentViewsController().removeDelegateFromHashMap(CONTRATACION_DELEGATE_ID);
                            SuiteAppApi.getInstanceApi().getSuiteViewsControllerApi().showMenuSuite(true, new String[]{"bmovilselected"});
                        });
            } else if (validacionAlertas0304()) {
                mostrarAlertInformacionYVoyVelteMex(ownerController.getString(R.string.contratacion_validacion0203));
            }
        } else {
            // Here the person check uses the profile contratacion already holds, which
            // validaCamposST sets to avanzado.
            if (!validacionPersonaNoPermitida()) {
                cargarDatosDeConsultaTarjeta();
                if (validacionAlertas01()) {
                    contratacion.setPerfil(Constants.Perfil.avanzado);
                    mostrarDefinirPassword();
                } else if (validacionAlertas02()) {
                    contratacion.setPerfil(Constants.Perfil.recortado);
                    mostrarAlertAceptar(ownerController.getString(R.string.contratacion_validacion02_token_new), "contratar");
                } else if (validacionAlertas0304()) {
                    mostrarAlertAceptar(ownerController.getString(R.string.contratacion_validacion0304_token_new), "contratar");
                }
            } else {
                //Mensaje personas no permitidas
                mostrarAlertAceptar(ownerController.getString(R.string.contratacion_validacion_personas_s), TIPO_PERSONA_NO_PERMITIDO);
            }
        }
    }

    /**
     * Re-enables the owner's input, then shows a yes-button alert. Only the "contratar" operation
     * opens the suite menu on accept; any other value just dismisses it, and unlike
     * mostrarAlertInformacionYVoyVelteMex the delegate stays registered.
     */
    private void mostrarAlertAceptar(String mensaje, String operacion) {
        ownerController.setHabilitado(true);
        if (null == ownerController)
            return;

        ownerController.showInformationAlert(ownerController.getString(R.string.label_information),
                mensaje,
                ownerController.getString(R.string.common_alert_yesno_positive_button),
                (dialog, which) -> {
                    if ("contratar".equals(operacion)) {
                        SuiteAppApi.getInstanceApi().getSuiteViewsControllerApi().showMenuSuite(true, new String[]{"bmovilselected"});
                    }
                });
    }


    /**
     * Accepting removes this delegate from the parent's map before opening the suite menu, so the
     * flow ends there.
     */
    private void mostrarAlertInformacionYVoyVelteMex(String mensaje) {
        ownerController.showInformationAlert(ownerController.getString(R.string.label_information),
                mensaje,
                ownerController.getString(R.string.common_accept),
                (dialog, which) -> {
                    ownerController.getParentViewsController().removeDelegateFromHashMap(CONTRATACION_DELEGATE_ID);
                    SuiteAppApi.getInstanceApi().getSuiteViewsControllerApi().showMenuSuite(true, new String[]{"bmovilselected"});
                });
    }

    /**
     * True only when both hold; for example, a basico profile with person type "F33" gives false.
     */
    private boolean validacionPersonaNoPermitida() {
        boolean condicionUno = Constants.Perfil.avanzado.equals(contratacion.getPerfil());
        boolean condicionDos = "F33".equals(consultaTarjetaResponse.getTipoPersona());
        return condicionUno && condicionDos;
    }

    /**
     * The three code checks compare the card response's alert code with fixed strings; a null code
     * matches none of them.
     */
    private boolean validacionAlertas01() {
        return "01".equals(consultaTarjetaResponse.getValidacionAlertas());
    }

    private boolean validacionAlertas02() {
        return "02".equals(consultaTarjetaResponse.getValidacionAlertas());
    }

    private boolean validacionAlertas0304() {
        return "03".equals(consultaTarjetaResponse.getValidacionAlertas()) || "04".equals(consultaTarjetaResponse.getValidacionAlertas());
    }

    /**
     * Needs both an instrument type from the listed set and status "A1". For example, "T6" with
     * "A1" is true, "T6" with any other status is false, and a null type is false.
     */
    private boolean determinarTokenActivo() {
        String tipoInst = contratacion.getTipoInstrumento();
        return ("T3".equals(tipoInst) || "T6".equals(tipoInst)
                || Constants.TYPE_SOFTOKEN.S1.value.equals(tipoInst)
                || Constants.TYPE_SOFTOKEN.S2.value.equals(tipoInst)
                || Constants.TYPE_SOFTOKEN.T7.value.equals(tipoInst)) && "A1".equals(contratacion.getEstatusInstrumento());
    }

    /**
     * Checks run in order: owner, alias, null card, then length. Only the length failure is shown
     * to the user; the others log when logging is allowed and return silently.
     */
    public void validaCamposST(String alias, String instrumento, boolean moreOptions) {

        if (null == ownerController) {
            if (Server.ALLOW_LOG)
                Log.e(LOGGER, " No se registro un ViewController.");

            // Sin viewController la operacion no debe seguir.
            return;
        }

        if (null == alias) {
            if (Server.ALLOW_LOG)
                Log.e(LOGGER, " La compañia no puede ser nula.");

            // Sin alias la operacion no debe seguir.
            return;
        }

        if (null == instrumento) {
            if (Server.ALLOW_LOG)
                Log.e(LOGGER, " El numero de tarjeta de nulo o vacio.");

            // Sin instrumento la operacion no debe seguir.
            return;
        } else if (instrumento.length() < 16) {
            ownerController.showInformationAlert(R.string.bmovil_contratacion_error_numero_tarjeta_corto);
            return;
        }

        if (null == contratacion) {
            contratacion = new Contratacion();
        }
        // The alias is kept only in contratacion; the request below sends a fixed carrier value
        // instead.
        contratacion.setCompaniaCelular(alias);
        contratacion.setNumeroTarjeta(instrumento);

        Hashtable<String, String> paramTable = new Hashtable<String, String>();
        // Setting avanzado here makes the later person check in contratarEvtabexMovil's
        // active-token branch apply to this user.
        contratacion.setPerfil(Constants.Perfil.avanzado);
        paramTable.put("perfilCliente", "MF03");
        // consultaEstatus must be non-null here, or this throws before any request is sent.
        paramTable.put("username", consultaEstatus.getNumCelular());
        paramTable.put("cardowner", instrumento);
        paramTable.put("companiaCelular", contratacion.getCompaniaCelular());

        // Only this table goes to operation 42: phone, card, fixed carrier, profile code and flow
        // version.
        Hashtable<String, String> paramTable2 = new Hashtable<String, String>();
        paramTable2.put("numeroTelefono", consultaEstatus.getNumCelular());
        paramTable2.put("numeroTarjeta", instrumento);

        // Siempre es TELCEL por default
        paramTable2.put("companiaCelular", "TELCEL");
        paramTable2.put("perfilCliente", "MF03");

        paramTable2.put("versionFlujo", "1030");
        // An empty parse target; direccionarFlujoConsultaTarjeta later casts the parsed response
        // back to this type.
        ConsultaTarjetaContratacionData responseData = new ConsultaTarjetaContratacionData();
        doNetworkOperation(42, paramTable2, true, responseData, ownerController);
    }

    /**
     * Steps of the enrollment; paso starts at IngresarNumTarjeta.
     */
    public enum AvanceContratacion {
        IngresarNumTarjeta,
        IngresarPassword,
        TokenUsuario
    }

    /**
     * This method, mostrarNIP and mostrarCVV all ask the Autenticacion singleton with the fixed
     * operation and the current profile, so their answers change as contratarEvtabexMovil changes
     * the profile.
     */
    @Override
    public Constants.TipoOtpAutenticacion tokenAMostrar() {
        return Autenticacion.getInstance().tokenAMostrar(tipoOperacion, contratacion.getPerfil());
    }

    @Override
    public boolean mostrarNIP() {
        return Autenticacion.getInstance().mostrarNIP(tipoOperacion, contratacion.getPerfil());
    }


    @Override
    public boolean mostrarCVV() {
        return Autenticacion.getInstance().mostrarCVV(tipoOperacion, contratacion.getPerfil());
    }

    /**
     * Called when the session has been stored; it needs ownerController to be set.
     */
    @Override
    public void sessionStored() {
        ownerController.ocultaIndicadorActividad();
    }

    /**
     * Passes both the status data and the enrollment record to the token activation screen.
     */
    private void mostrarActivacionST() {
        SofttokenViewsController controller = cambiarDeBMovilTokenMovil();
        controller.showActivacionST(consultaEstatus, contratacion);
    }

    /**
     * Cambia de pantallas de BMovil a pantallas de token movil para realizar
     * la activación.
     */
    private SofttokenViewsController cambiarDeBMovilTokenMovil() {
        // The owner is re-parented to the token views controller and becomes its current activity;
        // after this, doNetworkOperation forwards requests because the parent is a
        // SofttokenViewsController.
        SofttokenViewsController controller = SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController();
        ownerController.setParentViewsController(controller);
        controller.setCurrentActivityApp(ownerController);

        return controller;
    }

    /**
     * With a Bmovil parent, that parent shows the view; with a token parent, the Bmovil controller
     * from the suite API shows it; with no owner, nothing happens.
     */
    public void mostrarDefinirPassword() {
        if (null != ownerController) {
            if (ownerController.getParentViewsController() instanceof BmovilViewsController) {
                ((BmovilViewsController) ownerController.getParentViewsController()).showDefinirPassword();
            } else if (ownerController.getParentViewsController() instanceof SofttokenViewsController) {
                SuiteAppApi.getInstanceApi().getBmovilApplicationApi().getBmovilViewsController().showDefinirPassword();
            }
        }
    }

    public void setEscenarioAlternativoEA11(boolean escenarioAlternativoEA11) {
        this.escenarioAlternativoEA11 = escenarioAlternativoEA11;
    }

}
