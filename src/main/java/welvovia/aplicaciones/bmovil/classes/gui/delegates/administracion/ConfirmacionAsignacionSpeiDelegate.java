package welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion;

import android.util.Log;
import android.widget.LinearLayout;

import evtabex.api.common.commons.Constants;
import evtabex.api.common.fabric.HelperFabricCrashlytics;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.BmovilViewsController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.ConfirmacionAsignacionSpeiViewController;
import welvovia.aplicaciones.bmovil.classes.model.administracion.SpeiTermsAndConditionsResult;
import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GetOtp;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GetOtpBmovil;
import welvovia.classes.gui.controllers.administracion.BaseViewController;
import welvovia.classes.gui.views.administracion.ListaDatosViewController;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.common.PropertiesManager;

/**
 * Clase que implementa los métodos y comunicaciones entre los
 * distintos objetos relacionados con la vista y controladores.
 */
public class ConfirmacionAsignacionSpeiDelegate extends DelegateBaseAutenticacion {

    /** Identificador del delegado de confirmación SPEI.
     * */
    public static final long  CONFIRMATION_SPEI_DELEGATE_ID = -5967914594319368287L;

    /**
     * Delegate correspondiente a la operación a ser realizada.
     */
    private DelegateBaseAutenticacion operationDelegate;

    /**
     * Controller a ser usado al momento de realizar la operación
     */
    private BaseViewController ownerController;

    //region Get/Set.
    /**
     * @return El delegate de la operación.
     */
    public DelegateBaseAutenticacion getOperationDelegate() {
        return operationDelegate;
    }

    /**
     * @param operationDelegate El delegate de la operación a establecer.
     */
    public void setOperationDelegate(DelegateBaseAutenticacion operationDelegate) {
        this.operationDelegate = operationDelegate;
    }

    /**
     * @return El controller a utilizar para la operación.
     */
    public BaseViewController getOwnerController() {
        return ownerController;
    }

    /**
     * @param ownerController El controller a utilizar para la operación.
     */
    public void setOwnerController(BaseViewController ownerController) {
        this.ownerController = ownerController;
    }
    //endregion

    //region Implementación del delegado.

    /**
     * Construye un delegado default.
     */
    public ConfirmacionAsignacionSpeiDelegate() {
        // The operation delegate stays null until setOperationDelegate is called. configureScreen
        // and confirm dereference it.
        this.operationDelegate = null;
    }

    /**
     * Construye un delegado a partir de uno que realiza la operación correspondiente.
     *
     * @param operationDelegate El delegado a partir del cual hay que construir uno.
     */
    public ConfirmacionAsignacionSpeiDelegate(DelegateBaseAutenticacion operationDelegate) {
        this.operationDelegate = operationDelegate;
    }

    /**
     * Configura la información de la pantalla de acuerdo a la información desplegada.
     */
    public void configureScreen() {
        // This cast requires the owner controller to be a
        // ConfirmacionAsignacionSpeiViewController. The owner controller and the operation
        // delegate must both be set before this runs.
        final ConfirmacionAsignacionSpeiViewController ownerController = (ConfirmacionAsignacionSpeiViewController)this.ownerController;

        configureCardElement();
        configureNipElement();
        configurePasswordElement();
        configureCvvElement();
        configureOtpElement();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ArrayList<Object> datosTablaConfirmacion = operationDelegate
                .getDatosTablaConfirmacion();

        // The table has two cells per row and one row per entry returned by the operation
        // delegate.
        ListaDatosViewController lista = new ListaDatosViewController(this.ownerController, params, this.ownerController.getParentViewsController());
        lista.setNumeroCeldas(2);
        lista.setLista(datosTablaConfirmacion);
        lista.setNumeroFilas(datosTablaConfirmacion.size());
        lista.setTitulo(R.string.confirmation_subtitulo);
        lista.showLista();
        ownerController.configureScreen(lista);

        // The title and header image come from the operation delegate, so each operation shows its
        // own header.
        ownerController.setTitle(operationDelegate.getTextoEncabezado(), operationDelegate.getNombreImagenEncabezado());
    }

    /**
     * Configura el elemento de la tarjeta de la pantalla de acuerdo a las necesidades de la operación.
     */
    private void configureCardElement() {
        ((ConfirmacionAsignacionSpeiViewController) ownerController).configureCardElement(operationDelegate.mostrarCampoTarjeta(), operationDelegate.getEtiquetaCampoTarjeta(), operationDelegate.getTextoAyudaTarjeta());
    }

    /**
     * Configura el elemento del NIP de la pantalla de acuerdo a las necesidades de la operación.
     */
    private void configureNipElement() {
        ((ConfirmacionAsignacionSpeiViewController) ownerController).configureNipElement(operationDelegate.mostrarNIP(), operationDelegate.getEtiquetaCampoNip(), operationDelegate.getTextoAyudaNIP());
    }

    /**
     * Configura el elemento de la contraseña de la pantalla de acuerdo a las necesidades de la operación.
     */
    private void configurePasswordElement() {
        ((ConfirmacionAsignacionSpeiViewController) ownerController).configurePasswordElement(operationDelegate.mostrarContrasenia(), operationDelegate.getEtiquetaCampoContrasenia(),"");
    }

    /**
     * Configura el elemento del CVV de la pantalla de acuerdo a las necesidades de la operación.
     */
    private void configureCvvElement() {
        ((ConfirmacionAsignacionSpeiViewController) ownerController).configureCvvElement(operationDelegate.mostrarCVV(), operationDelegate.getEtiquetaCampoCVV(), operationDelegate.getTextoAyudaCVV());
    }

    /**
     * Configura el elemento del OTP de la pantalla de acuerdo a las necesidades de la operación.
     */
    private void configureOtpElement() {

        Constants.TipoOtpAutenticacion  tipoOTP = operationDelegate.tokenAMostrar();
        ConfirmacionAsignacionSpeiViewController tempController =((ConfirmacionAsignacionSpeiViewController) ownerController);
        boolean otpvisible=(tipoOTP != Constants.TipoOtpAutenticacion.ninguno);
        Constants.TipoInstrumento tipoInstrumento = Constants.TipoInstrumento.sinInstrumento;

        Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
        String securityInstrument = session.getSecurityInstrument();

        // T3 maps to DP270, T6 to OCRA, and S1, S2 and T7 to SoftToken. Any other value leaves
        // sinInstrumento. The session value must not be null.
        if (securityInstrument.equals("T3")) {
            tipoInstrumento = Constants.TipoInstrumento.DP270;
        } else if (securityInstrument.equals("T6")) {
            tipoInstrumento = Constants.TipoInstrumento.OCRA;
        } else if (securityInstrument.equals(Constants.TYPE_SOFTOKEN.S1.value) ||
                securityInstrument.equals(Constants.TYPE_SOFTOKEN.S2.value) ||
                securityInstrument.equals(Constants.TYPE_SOFTOKEN.T7.value)
                ) {
            tipoInstrumento = Constants.TipoInstrumento.SoftToken;
        }
        // The instrument must be handled by MantenimientoSpeiMovilDelegate or the cast fails. With
        // a soft token active, the field is prefilled with eight zeros so it passes the
        // eight-character OTP check in confirm; the real code is generated when the operation is
        // sent.
        tempController.configureOtpElement(otpvisible, ((MantenimientoSpeiMovilDelegate)operationDelegate).getEtiquetaCampoOTP(tipoInstrumento), operationDelegate.getTextoAyudaInstrumentoSeguridad(tipoInstrumento),(tipoInstrumento == Constants.TipoInstrumento.SoftToken && SuiteAppAdmonApi.getSofttokenStatus())?"00000000":"");
    }

    @Override
    public void doNetworkOperation(int operationId,
                                   Hashtable<String, ?> params, boolean isJson,
                                   ParsingHandler handler,
                                   BaseViewController caller) {
        // 68: operación de términos y condiciones SPEI, permitida aun sin controller.
        if(null != ownerController || 68 == operationId) {
            ((BmovilViewsController) SuiteAppAdmonApi.getInstance().getBmovilApplication()
                    .getViewsController()).getBmovilApp()
                    .invokeNetworkOperation(operationId, params, isJson, handler, caller);
        }
    }

    @Override
    public void analyzeResponse(int operationId, ServerResponse response) {
        // Status 0 is success. Operation 68 is handled here, and every other operation goes to the
        // operation delegate.
        if(ServerResponse.OPERATION_SUCCESSFUL == response.getStatus()) {
            if (68 == operationId) {
                analyzeSpeiTermsAndConditions(response);
            } else {
                operationDelegate.analyzeResponse(operationId,response);
            }
        } else if(ServerResponse.OPERATION_WARNING == response.getStatus()) {

            HashMap<String,String> otJsontracking=creaMapTracking(response);
            HelperFabricCrashlytics.getInstance().TrackConfirmacionAsignacionSpei(otJsontracking);

            if (Server.ALLOW_LOG) Log.d("ConfirAsignSpeiDel", ">>>analyzeResponse:showInformationAlert:Warrning: "+response.getMessageText());
            if (null != ownerController) {
                ownerController.showInformationAlert(response.getMessageText());
            }
        } else if(ServerResponse.OPERATION_ERROR == response.getStatus()) {
            HashMap<String,String> otJsontracking=creaMapTracking(response);
            HelperFabricCrashlytics.getInstance().TrackConfirmacionAsignacionSpei(otJsontracking);

            if (Server.ALLOW_LOG) Log.d("ConfirAsignSpeiDel", ">>>analyzeResponse:showInformationAlert:Error: "+response.getMessageText());
            if (null != ownerController) {
                ownerController.showInformationAlert(response.getMessageText());
            }
        }else{
            HashMap<String,String> otJsontracking=creaMapTracking(response);
            HelperFabricCrashlytics.getInstance().TrackConfirmacionAsignacionSpei(otJsontracking);
        }
    }

    //endregion

    //region SPEI Specific utilities.
    /**
     * Solicita los términos y condiciones a través de una operación a la interfaz gráfica.
     */
    public void requestSpeiTermsAndConditions() {
        final MantenimientoSpeiMovilDelegate delegate;

        try {
            // If the delegate is not a MantenimientoSpeiMovilDelegate, the request is abandoned
            // after logging, so no terms screen appears.
            delegate = (MantenimientoSpeiMovilDelegate)operationDelegate;
        } catch (Exception ex) {
            if (Server.ALLOW_LOG) Log.e(this.getClass().getSimpleName(), "Error while casting the operation delegate to \"MantenimientoSpeiMovilDelegate\".", ex);
            return;
        }

        Hashtable<String, String> params = new Hashtable<String, String>();
        // The product id sent is the server code of the SPEI model's operation type.
        params.put("idProducto", delegate.getSpeiModel().getTipoOperacion().getOperationCodeForServer());
        doNetworkOperation(68, params, true, new SpeiTermsAndConditionsResult(), ownerController);
    }

    /**
     * El analisis de la respuesta que obtiene los términos y condiciones de Spei con la interfaz.
     * @param response La información de generada por la operación realizada.
     */
    private void analyzeSpeiTermsAndConditions(ServerResponse response) {
        final SpeiTermsAndConditionsResult speiTermsAndConditionsResult = (SpeiTermsAndConditionsResult)response.getResponse();
        final String terms = speiTermsAndConditionsResult.getTerms();
        // The terms are logged in pieces of 1000 characters, at most 99 of them. For example, 2500
        // characters log as 0 to 1000, 1000 to 2000 and 2000 to the end. Text longer than 99,000
        // characters is not logged past that point, but the whole text is still displayed. Empty
        // terms log one empty piece.
        for(int cont=1; cont<100; cont++) {
            if(terms.length()>cont*1000) {
                if (Server.ALLOW_LOG) Log.d("TerminosYCondiciones","Indice: "+cont+"\n"+terms.substring((cont-1)*1000,cont*1000));
            } else {
                if (Server.ALLOW_LOG) Log.d("TerminosYCondiciones","Indice: "+cont+"\n"+terms.substring((cont-1)*1000));
                break;
            }
        }

        int title = R.string.bmovil_asociar_cuenta_telefono_title;
        int icon = R.drawable.bmovil_consultar_icono;

        SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController().showTermsAndConditions(terms, title, icon);
    }
    //endregion

    //region public interface.
    /**
     * Confirma la operación a través del delegate.
     * @param areTermsAccepted <code>true</code> si el cliente aceptó los términos y condiciones.
     * @param card El numero de tarjeta ingresado por el cliente.
     * @param nip El NIP del cliente.
     * @param password La contraseña de autenticacion proporcionada por el cliente.
     * @param cvv El codigo CVV proporcionado por el cliente.
     * @param otp El token proporcionado por el cliente.
     */
    public void confirm(boolean areTermsAccepted, String card, String nip, String password, String cvv, String otp) {
        // Every check below overwrites message, so only the last failing check is shown. The order
        // gives precedence to terms acceptance, then card, NIP, password, CVV and OTP last.
        String message = null;

        // The OTP must have exactly 8 characters. The label text is put into the message so it
        // names the field as shown on screen.
        if(operationDelegate.tokenAMostrar() != Constants.TipoOtpAutenticacion.ninguno) {
            final String otpLabelText = ((ConfirmacionAsignacionSpeiViewController) ownerController).getOtpLabelText();
            if(Tools.isEmptyOrNull(otp)) {
                message = String.format(ownerController.getString(R.string.bmovil_confirmacion_asignacion_spei_error_missing_otp), otpLabelText);
            } else if(8 != otp.length()) {
                message = String.format(ownerController.getString(R.string.bmovil_confirmacion_asignacion_spei_error_length_otp), otpLabelText);
            }
        }

        // Required lengths: CVV 3, password 10, NIP 4, card 5. Each applies only when its field is
        // shown.
        if(operationDelegate.mostrarCVV()) {
            if(Tools.isEmptyOrNull(cvv)) {
                message = ownerController.getString(R.string.bmovil_confirmacion_asignacion_spei_error_missing_cvv);
            } else if(3 != cvv.length()) {
                message = ownerController.getString(R.string.bmovil_confirmacion_asignacion_spei_error_length_cvv);
            }
        }

        if(operationDelegate.mostrarContrasenia()) {
            if(Tools.isEmptyOrNull(password)) {
                message = ownerController.getString(R.string.bmovil_confirmacion_asignacion_spei_error_missing_password);
            } else if(10 != password.length()) {
                message = ownerController.getString(R.string.bmovil_confirmacion_asignacion_spei_error_length_password);
            }
        }

        if(operationDelegate.mostrarContrasenia()) {
            if(Tools.isEmptyOrNull(password)) {
                message = ownerController.getString(R.string.bmovil_confirmacion_asignacion_spei_error_missing_password);
            } else if(10 != password.length()) {
                message = ownerController.getString(R.string.bmovil_confirmacion_asignacion_spei_error_length_password);
            }
        }

        if(operationDelegate.mostrarNIP()) {
            if(Tools.isEmptyOrNull(nip)) {
                message = ownerController.getString(R.string.bmovil_confirmacion_asignacion_spei_error_missing_nip);
            } else if(4 != nip.length()) {
                message = ownerController.getString(R.string.bmovil_confirmacion_asignacion_spei_error_length_nip);
            }
        }

        if(operationDelegate.mostrarCampoTarjeta()) {
            if(Tools.isEmptyOrNull(card)) {
                message = ownerController.getString(R.string.bmovil_confirmacion_asignacion_spei_error_missing_card);
            } else if(5 != card.length()) {
                message = ownerController.getString(R.string.bmovil_confirmacion_asignacion_spei_error_length_card);
            }
        }

        if(!areTermsAccepted) {
            message = ownerController.getString(R.string.bmovil_confirmacion_asignacion_spei_error_terms);
        }

        if( null != message ) {
            ownerController.showInformationAlert(message);
        }
        else
        {
            Constants.TipoOtpAutenticacion tipoOTP = operationDelegate.tokenAMostrar();

            Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
            String securityInstrument=session.getSecurityInstrument();
            // The typed OTP is replaced by a generated one only when an OTP is required, the
            // instrument is S1, S2 or T7, and a local soft token is active or the shared service is enabled.
            if(tipoOTP !=Constants.TipoOtpAutenticacion.ninguno && (securityInstrument.equals(Constants.TYPE_SOFTOKEN.S1.value) ||
                    securityInstrument.equals(Constants.TYPE_SOFTOKEN.S2.value) ||
                    securityInstrument.equals(Constants.TYPE_SOFTOKEN.T7.value)) &&
                    (SuiteAppAdmonApi.getSofttokenStatus()||PropertiesManager.getCurrent().getSofttokenService())) {
            {
                // A local soft token produces the OTP at once. Otherwise the shared service
                // returns it later through setOtpCodigo, and the operation runs from that
                // callback. If neither holds, nothing is sent and no alert is shown.
                if (SuiteAppCRApi.getSofttokenStatus()) {
                    if (ServerCommons.ALLOW_LOG) Log.d("APP","softToken local");
                    finaliceOP(loadOtpFromSofttoken(tipoOTP),password,nip,cvv,card);
                } else if (!SuiteAppCRApi.getSofttokenStatus() && PropertiesManager.getCurrent().getSofttokenService()) {
                    if (ServerCommons.ALLOW_LOG) Log.d("APP","softoken compartido");
                    GetOtp tempOTP = new GetOtp(){

                        @Override
                        public void setOtpRegistro(String otp) {

                        }

                        @Override
                        public void setOtpCodigoQR(String otp) {

                        }

                        @Override
                        public void setOtpCodigo(String otp) {
                            if (ServerCommons.ALLOW_LOG) Log.d("APP","la otp en callback");
                            finaliceOP(otp,password,nip,cvv,card);
                        }

                    };
                    new GetOtpBmovil(tempOTP, SuiteApp.appContext).generateOtpCodigo();
                }
            }
            }else if(tipoOTP != Constants.TipoOtpAutenticacion.ninguno) {
                finaliceOP(otp,password,nip,cvv,card);
            }
            else if(tipoOTP==Constants.TipoOtpAutenticacion.ninguno) {
                // With no OTP required, null is sent instead of whatever the field held.
                otp=null;
                finaliceOP(otp,password,nip,cvv,card);
            }
        }

    }

    private void finaliceOP(String otp,String password,String nip,String cvv,String card){

        Log.d("APP","el newToken 2");

        ((MantenimientoSpeiMovilDelegate) operationDelegate).realizeOperation(ownerController, password, nip, otp, cvv, card);
    }

    //endregion

    private HashMap<String,String> creaMapTracking(ServerResponse response) {
        Session session = Session.getInstance(SuiteAppAdmonApi.appContext);
        HashMap<String,String> otJsontracking = new HashMap<String,String>();

        // Null values become "_" so the tracking map never holds nulls. The status is stored as
        // its decimal text.
        otJsontracking.put("CodigoMensaje",null!=response.getMessageCode() ? response.getMessageCode() : "_");
        otJsontracking.put("EstatusCodigo", String.valueOf(response.getStatus()));
        otJsontracking.put("EstatusInstrumento", null!=session.getEstatusIS() ? session.getEstatusIS() : "_");
        otJsontracking.put("NumCelular", null!=session.getUsername() ? session.getUsername() : "_");
        otJsontracking.put("TipoInstrumento", null!=session.getSecurityInstrument() ? session.getSecurityInstrument() : "_");

        return otJsontracking;
    }
}
