/*
 * Drives the unlock-and-new-password flow for the mobile banking app. consultaEstatusMantenimiento
 * asks the server for the phone's state, fills a ConsultaEstatus and requests the latest catalogs,
 * which then opens the unlock screen. consultarEnrollState sends the card and phone and either
 * requests a new activation key (digital account) or switches to physical authentication.
 * validarOtp, possibly through a shared soft token, ends in desbloqueoContrasena, which posts the
 * new password. Every server reply returns through analyzeResponse, which dispatches by operation
 * number. Shared fields (consultaEstatus, desbloqueo, enrolStateRespuesta, card, the S/N flags and
 * catalog versions) link the steps, so setViewController and the earlier steps must run before
 * later ones.
 */
package mtto.suitebancomer.aplicaciones.bmovil.classes.gui.delegates;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import evtabex.api.common.commons.Constants;
import evtabex.api.common.commons.Constants.Operacion;
import evtabex.api.common.commons.Constants.Perfil;
import evtabex.api.common.commons.Constants.TYPE_SOFTOKEN;
import evtabex.api.common.commons.Constants.TipoInstrumento;
import evtabex.api.common.commons.Constants.TipoOtpAutenticacion;

import com.evtabex.base.SuiteApp;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import mtto.com.evtabex.mbanking.R;
import mtto.com.evtabex.mbanking.SuiteAppMtto;
import mtto.welvovia.aplicaciones.bmovil.classes.gui.controllers.BmovilViewsController;
import mtto.suitebancomer.aplicaciones.bmovil.classes.gui.controllers.DesbloqueoMttoViewController;
import welvovia.aplicaciones.bmovil.classes.model.administracion.Desbloqueo;
import mtto.suitebancomer.aplicaciones.bmovil.classes.model.DesbloqueoContrasenaResult;
import welvovia.aplicaciones.softtoken.classes.model.token.EnrolStateRespuesta;
import welvovia.aplicaciones.softtoken.classes.model.token.ResendActivationKey;
import mtto.welvovia.classes.gui.delegates.DelegateBaseAutenticacion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welvovia.aplicaciones.commservice.commons.ApiConstants;
import welvovia.aplicaciones.commservice.commons.BodyType;
import welvovia.aplicaciones.commservice.commons.ContentType;
import welvovia.aplicaciones.commservice.commons.MethodType;
import welvovia.aplicaciones.commservice.commons.ParametersTO;
import welvovia.aplicaciones.commservice.commons.PojoGeneral;
import welvovia.aplicaciones.keystore.KeyStoreWrapper;
import welvovia.aplicaciones.resultados.commons.SuiteAppCRApi;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GetOtp;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GetOtpBmovil;

import dorvara.aplicaciones.bmovil.classes.common.AllowedControl;
import dorvara.aplicaciones.bmovil.classes.common.Autenticacion;
import dorvara.aplicaciones.bmovil.classes.common.CatalogoAutenticacionFileManager;
import dorvara.aplicaciones.bmovil.classes.common.CompaniasTelefonicasCatalogFileManager;
import dorvara.aplicaciones.bmovil.classes.common.GetStateCommons;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.constants.EstatusInstrumentoType;
import dorvara.aplicaciones.bmovil.classes.constants.InstrumentoType;
import dorvara.aplicaciones.bmovil.classes.constants.ProfileType;
import dorvara.aplicaciones.bmovil.classes.controls.MessageDialog;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;
import dorvara.aplicaciones.bmovil.classes.model.GetStatusDTO;
import dorvara.classes.common.PropertiesManager;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;
import dorvara.classes.gui.controllers.IvrCallViewController;

/**
 * Delegate perteneciente a la funcionalidad del desbloqueo de la aplicación.
 *
 */
public class NuevaContraseniaDelegate extends DelegateBaseAutenticacion {

    public static final long NUEVA_CONTRASENIA_DELEGATE_ID = 4943309525631958195L;
    /**
     * Status of the phone being unlocked; set by the constructor or replaced by
     * consultaEstatusMantenimiento, and its phone number is what consultarEnrollState sends, so it
     * must be non-null by then.
     */
    private ConsultaEstatus consultaEstatus;
    /**
     * Objeto con la información para realizar el desbloqueo.
     */
    private Desbloqueo desbloqueo;
    /**
     * Controlador de la vista.
     */
    private DesbloqueoMttoViewController desbloqueoMttoViewController;
    /**
     * Parsed reply of operation 179; assigned only in enrollStateOP, so tipoInstrumento,
     * prepararDatosIndicadores and validarOtp can only run after a successful enrollment query.
     */
    private EnrolStateRespuesta enrolStateRespuesta;
    /**
     * Card number captured by consultarEnrollState and reused as cardNumber in the activation-key
     * resend and as tarjeta5Dig in the unlock request.
     */
    private String card;


    /**
     * Creating the delegate marks the bmovil application as logged in as a side effect.
     */
    public NuevaContraseniaDelegate() {
        SuiteAppMtto.getInstance().getBmovilApplication().getBmovilViewsController().getBmovilApp()
                .setApplicationLogged(true);
    }

    /**
     * Same side effect as the default constructor, but keeps the supplied status so
     * consultarEnrollState can read its phone number.
     */
    public NuevaContraseniaDelegate(final ConsultaEstatus consultaEstatus) {
        this.consultaEstatus = consultaEstatus;
        SuiteAppMtto.getInstance().getBmovilApplication().getBmovilViewsController().getBmovilApp()
                .setApplicationLogged(true);
    }

    /**
     * S/N flags sent as indsft and indsus in the unlock request; they stay empty strings unless
     * prepararDatosIndicadores runs first.
     */
    private String indSoft="";
    private String indSust="";

    /**
     * Catalog versions reported by the server; reset and filled by tagVersiones and compared
     * against local versions in tagCatalogos, so tagVersiones must run first.
     */
    private int versionAutServer;
    private int versionTAServer;
    /**
     * Obtiene el objeto Desbloqueo.
     *
     * @return Objeto Desbloqueo.
     */
    public Desbloqueo getDesbloqueo() {
        // Lazy creation means any caller gets a usable object; the mostrar* methods and other
        // readers use the field directly and rely on this getter having been called earlier.
        if (null == desbloqueo) {
            desbloqueo = new Desbloqueo();
        }
        return desbloqueo;
    }

    /**
     * @return the consultaEstatus
     */
    public ConsultaEstatus getConsultaEstatus() {
        return consultaEstatus;
    }

    /**
     * Establece el controlador de la vista.
     *
     * @param desbloqueoMttoViewController Controlador de la vista.
     */
    public void setViewController(
            final DesbloqueoMttoViewController desbloqueoMttoViewController) {
        this.desbloqueoMttoViewController = desbloqueoMttoViewController;
    }

    @Override
    public boolean mostrarContrasenia() {
        // Whether the password field is shown is decided by the authentication catalog for the
        // unlock operation and the client's profile stored in desbloqueo.
        return Autenticacion.getInstance().mostrarContrasena(
                Operacion.desbloqueo, desbloqueo.getPerfilCliente());
    }

    @Override
    public boolean mostrarCVV() {

        return Autenticacion.getInstance().mostrarCVV(Operacion.desbloqueo,
                desbloqueo.getPerfilCliente());

    }

    @Override
    public boolean mostrarNIP() {
        return Autenticacion.getInstance().mostrarNIP(Operacion.desbloqueo,
                desbloqueo.getPerfilCliente());
    }

    @Override
    public TipoOtpAutenticacion tokenAMostrar() {

        // Stays null when the catalog lookup throws, because the exception is swallowed; callers
        // must accept a null token type.
        TipoOtpAutenticacion tipoOTP = null;

        final Perfil perfil = desbloqueo.getPerfilCliente();
        try {
            tipoOTP = Autenticacion.getInstance().tokenAMostrar(
                    Operacion.desbloqueo, perfil);
        } catch (Exception ex) {
        }

        return tipoOTP;

    }


    public TipoOtpAutenticacion tokenCuendaDigital() {

        // The digital-account path always asks for a plain code, whatever the profile.
        return (TipoOtpAutenticacion.codigo);

    }

    /**
     * Valida los datos requeridos para realizar el desbloqueo.
     *
     * @param contrasenia  Contraseña nueva.
     * @param confirmacion Confirmación de la contraseña.
     * @return <code>true</code> si los datos son válidos; <code>false</code> en
     * caso contrario.
     */
    public boolean validaDatos(final String contrasenia,
                               final String confirmacion) {
        // Checks run in a fixed order and only the first failure is reported; for example, with
        // the SSO2 flag off, "12345" passes the empty check but validaPassSSO returns true for its
        // 5 characters, so the error is passwordTooShort and the confirmation is never examined.
        boolean isValid = true;
        int error = 0;
        if (contrasenia.length() == 0) {
            isValid = false;
            error = R.string.bmovil_desbloqueo_error_contra_vacio;
        } else if (validaPassSSO(contrasenia,false)) {
            isValid = false;
            error = R.string.error_passwordTooShort;
        } else if (!Tools.validatePasswordPolicy1(contrasenia)) {
            isValid = false;
            error = R.string.bmovil_desbloqueo_error_policy1;
        } else if (!Tools.validatePasswordPolicy2(contrasenia)) {
            isValid = false;
            error = R.string.bmovil_desbloqueo_error_policy2;
        } else if (confirmacion.length() == 0) {
            isValid = false;
            error = R.string.bmovil_desbloqueo_error_confir_vacio;
        }else if (validaPassSSO(confirmacion,false)) {
            isValid = false;
            error = R.string.bmovil_desbloqueo_error_confir_corta;
        } else if (!contrasenia.equals(confirmacion)) {
            isValid = false;
            error = R.string.bmovil_desbloqueo_error_diferentes;
        }

        // A single alert with the chosen message is raised through the view controller, so
        // setViewController must have been called before validating.
        if (!isValid) {
            final DesbloqueoMttoViewController desbloqueoMttoViewController = this.desbloqueoMttoViewController;
            desbloqueoMttoViewController.showInformationAlert(error);
        }

        return isValid;
    }


    @Override
    public ArrayList<Object> getDatosTablaConfirmacion() {
        // The confirmation table holds exactly one row: the phone label followed by the phone
        // number being unlocked.
        final ArrayList<Object> datosConfirmacion = new ArrayList<Object>();
        final ArrayList<String> fila = new ArrayList<String>();

        fila.add(desbloqueoMttoViewController.getString(R.string.bmovil_cambio_telefono_telefonoLabel));
        fila.add(desbloqueo.getNumCelular());
        datosConfirmacion.add(fila);
        return datosConfirmacion;
    }

    /**
     * Realiza la llamada al BaseViewController para realizar la comunicación.
     *
     * @param operationDesbloqueo Valor de la operacion a realizar.
     * @param desbloqueoMttoViewController
     */
    public void doNetworkOperation(final int operationDesbloqueo,
                                   final ParametersTO params, final boolean isJson,
                                   final Object handler, BaseViewControllerCommons desbloqueoMttoViewController) {

        ((BmovilViewsController) this.desbloqueoMttoViewController.getParentViewsController())
                .getBmovilApp().invokeNetworkOperation(operationDesbloqueo, params, isJson, handler, desbloqueoMttoViewController, true);
    }

    /**
     * Respuesta de la operacion.
     *
     * @param operationDesbloqueo Valor de la operación.
     * @param response            Objeto con la respuesta
     */
    @Override
    public void analyzeResponse(final int operationDesbloqueo, final ServerResponse response) {
        // Successful replies are routed by operation number: 179 enrollment state, 182
        // activation-key resend, 230 or 46 the unlock itself, and the catalog operation; any other
        // status besides warning is ignored here.
        if (ServerResponse.OPERATION_SUCCESSFUL == response.getStatus()) {
            if (179 == operationDesbloqueo) {
                enrollStateOP(response);
            } else if (182 == operationDesbloqueo) {
                resendActivationKeyOP(response);
            } else if (230 == operationDesbloqueo
                    || 46 == operationDesbloqueo) {
                desbloqueoOP(response);
            } else if (ApiConstants.OP_CATALOGS == operationDesbloqueo) {
                catalogosOP(response);
            }
        } else if (ServerResponse.OPERATION_WARNING == response.getStatus()) {

            // For warnings the server's own code and text are shown when both exist; otherwise a
            // generic error is used.
            if (null != response.getMessageText() && null != response.getMessageCode()) {
                desbloqueoMttoViewController.showInformationAlertEspecial(SuiteAppMtto.appContext.getString(R.string.label_error_msj),
                        response.getMessageCode(), response.getMessageText(), null);
            } else {
                desbloqueoMttoViewController.showInformationAlert(SuiteAppMtto.appContext.getString(R.string.label_error),
                        desbloqueoMttoViewController.getString(R.string.only_error_catch_common), null);
            }
        }
    }

    /**
     * Parses the enrollment reply from the plain body when present, else from the response
     * object's string form, and continues the flow only on code "200".
     */
    private void enrollStateOP(final ServerResponse response) {
        enrolStateRespuesta = new EnrolStateRespuesta();
        try {

            if (response.getResponsePlain() == null) {
                enrolStateRespuesta.process(new ParserJSON(response.getResponse().toString()));
            } else {
                enrolStateRespuesta.process(new ParserJSON(response.getResponsePlain()));
            }
            if (enrolStateRespuesta.getCode().equals("200")) {
                procesarEnrolState();
            } else {
                // Non-200 codes show the server's code and description and stop the flow at this
                // step.
                desbloqueoMttoViewController.showInformationAlertEspecial(SuiteAppMtto.appContext.getString(R.string.label_error),
                        enrolStateRespuesta.getCode(), enrolStateRespuesta.getDescription(), null);

            }

        } catch (final ParsingException e) {
            // Parse or I/O failures are logged only when logging is allowed, and the user sees the
            // generic error message.
            if (Server.ALLOW_LOG) {
                Log.d(this.getClass().getName(), e.getMessage());
            }
            desbloqueoMttoViewController.showErrorMessage(R.string.only_error_catch_common);
        } catch (final IOException e) {
            if (Server.ALLOW_LOG) {
                Log.d(this.getClass().getName(), e.getMessage());
            }
            desbloqueoMttoViewController.showErrorMessage(R.string.only_error_catch_common);
        }
    }

    /**
     * Parses the activation-key reply the same way as enrollStateOP; parse errors are only logged
     * before the code is checked.
     */
    private void resendActivationKeyOP(final ServerResponse response) {
        final ResendActivationKey key = new ResendActivationKey();
        try {
            if(response.getResponsePlain()==null) {

                key.process(new ParserJSON(response.getResponse().toString()));
            }else{
                key.process(new ParserJSON(response.getResponsePlain()));
            }
        } catch (final IOException e) {
            if (Server.ALLOW_LOG) {
                Log.d(this.getClass().getName(), e.getMessage());
            }
        } catch (final ParsingException e) {
            if (Server.ALLOW_LOG) {
                Log.d(this.getClass().getName(), e.getMessage());
            }
        }

        // On "200" the screen switches to digital authentication and moves to the next step; any
        // other code is shown with its description.
        if (key.getCode().equals("200")) {
            desbloqueoMttoViewController.autenticacionDigital();
            desbloqueoMttoViewController.avanzarPaso();
        } else {
            desbloqueoMttoViewController.showInformationAlertEspecial(
                    SuiteAppMtto.appContext.getString(R.string.label_error),
                    String.valueOf(key.getCode()), key.getDescription(), null);
        }
    }

    /**
     * Handles the final unlock reply for operations 230 and 46; parsing failures are only logged,
     * then the result code decides between success and an error alert.
     */
    private void desbloqueoOP(final ServerResponse response) {
        final DesbloqueoContrasenaResult result = new DesbloqueoContrasenaResult();
        try {
            if(response.getResponsePlain()==null) {
                result.process(new ParserJSON(response.getResponse().toString()));
            }else{
                result.process(new ParserJSON(response.getResponsePlain()));
            }

        } catch (final IOException e) {
            if (Server.ALLOW_LOG) {
                Log.d(this.getClass().getName(), e.getMessage());
            }
        } catch (final ParsingException e) {
            if (Server.ALLOW_LOG) {
                Log.d(this.getClass().getName(), e.getMessage());
            }
        }

        // Code "200" means the new password was accepted and the controller shows the success
        // screen.
        if (result.getCode().equals("200")) {
            desbloqueoMttoViewController.operacionExitosa();
        } else {
            desbloqueoMttoViewController.showInformationAlertEspecial(
                    SuiteAppMtto.appContext.getString(R.string.label_error),
                    String.valueOf(result.getCode()), result.getDescription(),
                    null);
        }

    }

    /**
     * parseAutenticacion updates local catalogs and returns the reply's "description"; an empty
     * result opens the unlock screen, while any non-empty description is shown as an error.
     */
    private void catalogosOP(final ServerResponse response) {
        final String errorDescription = parseAutenticacion(response.getResponsePlain());
        if (TextUtils.isEmpty(errorDescription)) {
            SuiteAppMtto.getInstance().getBmovilApplication().getBmovilViewsController().showViewController(DesbloqueoMttoViewController.class);
        } else {
            desbloqueoMttoViewController.showInformationAlert(errorDescription);
        }
    }

    /**
     * Obtiene el texto a ser usado como encabezado.
     *
     * @return El texto a ser usado como encabezado.
     */
    @Override
    public int getTextoEncabezado() {
        return R.string.bmovil_desbloqueo_title;
    }

    /**
     * Obtiene el identificador del recurso a utilizar como icono para la
     * pantalla.
     *
     * @return El identificador del recurso drawable.
     */
    @Override
    public int getNombreImagenEncabezado() {
        return R.drawable.bmovil_desbloqueo_icono;
    }

    /**
     * Indica si se debe mostrar el campo de tarjeta en pantalla.
     *
     * @return <code>true</code> si se debe mostrar el campo de tarjeta;
     * <code>false</code> en caso contrario.
     */
    @Override
    public boolean mostrarCampoTarjeta() {
        return mostrarCVV() || mostrarNIP();
    }

    /**
     * Builds a JSON body with phoneNumber and cardNumber and posts it as operation 179; a
     * JSONException only leaves those keys out and the request is still sent.
     */
    public void consultarEnrollState(String card) {
        this.card = card;
        JSONObject objeto = new JSONObject();
        try {
            objeto.put("phoneNumber", consultaEstatus.getNumCelular());
            objeto.put("cardNumber", card);
        } catch (JSONException e) {
            if (ServerCommons.ALLOW_LOG) {
                Log.e(this.getClass().getName(), "analyzeResponse: " + e.getMessage(), e.getCause());
            }
        }


        Hashtable<String, String> headers = new Hashtable<String, String>();
        headers.put("Content-Type", ContentType.JSON.getContentType());
        ParametersTO parameters = new ParametersTO();
        parameters.setBodyRaw(objeto.toString());
        parameters.setBodyType(BodyType.RAW);
        parameters.setHeaders(headers);
        parameters.setMethodType(MethodType.POST);
        parameters.setParameters(new Hashtable<String, String>());
        parameters.setAddCadena(false);
        // Raw JSON body with addCadena off and forceArq on, the same request style used by the
        // other calls in this class.
        parameters.setForceArq(true);

        doNetworkOperation(179, parameters, true, new PojoGeneral() , desbloqueoMttoViewController);

    }

    /**
     * Requests a new activation key (operation 182) for the stored card and the phone in
     * desbloqueo; the same table becomes the JSON body and, cloned, the parameters.
     */
    private void enviarResendActivation() {
        final ParametersTO parameters = new ParametersTO();
        final Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("cardNumber", card);
        params.put("cellphoneNumber", desbloqueo.getNumCelular());

        parameters.setBodyRaw(new Gson().toJson(params));
        parameters.setBodyType(BodyType.RAW);
        parameters.setAddCadena(Boolean.FALSE);

        final Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", ContentType.JSON.getContentType());
        parameters.setHeaders(headers);
        parameters.setParameters(params.clone());
        parameters.setForceArq(true);

        doNetworkOperation(182, parameters, true, new PojoGeneral(), desbloqueoMttoViewController);
    }

    /**
     * digitalAccount is compared as the literal string "true"; any other value, including "false",
     * takes the physical-authentication branch and advances the step.
     */
    private void procesarEnrolState() {
        if (enrolStateRespuesta.getDigitalAccount().equals("true")) {
            enviarResendActivation();
        } else {
            desbloqueoMttoViewController.autenticacionFisica();
            desbloqueoMttoViewController.avanzarPaso();
        }
    }


    /**
     * Maps the enrollment instrument code to a TipoInstrumento: "T3" gives DP270, "T6" gives OCRA,
     * the soft-token codes S1, S2 and T7 give SoftToken, and anything else, for example "X", gives
     * sinInstrumento.
     */
    public Constants.TipoInstrumento tipoInstrumento() {

        TipoInstrumento tipoinstrumento;

        final String instrument = enrolStateRespuesta.getInstrumentType();

        if (instrument.equals("T3")) {
            tipoinstrumento = Constants.TipoInstrumento.DP270;
        } else if (instrument.equals("T6")) {
            tipoinstrumento = Constants.TipoInstrumento.OCRA;
        } else if(!instrument.equals(Constants.TYPE_SOFTOKEN.S1.value) && !instrument.equals(Constants.TYPE_SOFTOKEN.S2.value) && !instrument.equals(Constants.TYPE_SOFTOKEN.T7.value)) {
            tipoinstrumento = Constants.TipoInstrumento.sinInstrumento;
        } else {
            tipoinstrumento = Constants.TipoInstrumento.SoftToken;
        }
        return (tipoinstrumento);
    }

    /**
     * Posts the unlock request as operation 46 with the new password, card, credentials and flags.
     * Hashtable rejects null values, so nip and OTP are mapped to empty strings; phone, new
     * password, card, authentication string and CVV must already be non-null.
     */
    @Override
    protected void desbloqueoContrasena(String nip, String cvv,final String otpMascara,
                                        String optDigital) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("clientID", "");
        params.put("numeroTelefono", desbloqueo.getNumCelular());
        params.put("user", "BANMOVIL");
        params.put("cveAccesoNueva", desbloqueo.getContrasenaNueva());
        params.put("companiaCelular", "");
        params.put("tarjeta5Dig", card);
        params.put("nip", (nip == null) ? "" : nip);
        params.put("codigoOTP", (otpMascara == null) ? "" : otpMascara);
        final String autenticacion = Autenticacion.getInstance().getCadenaAutenticacion(
                Operacion.desbloqueo, desbloqueo.getPerfilCliente());
        params.put("cadenaAutenticacion", autenticacion);
        params.put("operacion", "desbloqueoContrasena");
        params.put("canal", "MBAN");
        params.put("indsft", indSoft);
        params.put("indsus", indSust);
        // The digital OTP key is sent only when the value is non-blank; blank or null leaves it
        // out of the request.
        if(null!=optDigital&&!optDigital.trim().equals("")) {
            params.put("optDigital", optDigital);
        }

        params.put("codigoCVV2", cvv);
        // The JSON body and the parameters table carry the same key-value pairs.
        String json = new Gson().toJson(params);
        ParametersTO parameters = new ParametersTO();
        Map<String, String> mHeaders = new HashMap<String, String>();
        mHeaders.put("Content-Type", "application/json");
        parameters.setHeaders(mHeaders);
        parameters.setParameters(params);

        parameters.setMethodType(MethodType.POST);
        parameters.setBodyRaw(json);
        parameters.setBodyType(BodyType.RAW);
        parameters.setForceArq(true);
        parameters.setAddCadena(false);
        doNetworkOperation(46, parameters, true, new PojoGeneral(), desbloqueoMttoViewController);
    }

    /**
     * Needs enrolStateRespuesta; indSoft is "S" only for the S1 soft-token code and indSust is "S"
     * only when the instrument type is exactly "S", otherwise both are "N".
     */
    public void prepararDatosIndicadores(){

        if (enrolStateRespuesta.getInstrumentType().equals(TYPE_SOFTOKEN.S1.toString())) {
            indSoft = "S";
        } else {
            indSoft = "N";
        }

        if (enrolStateRespuesta.getInstrumentType().equals("S")) {
            indSust = "S";
        } else {
            indSust = "N";
        }

    }

    /**
     * For soft-token instruments an OTP from the local soft token replaces the given one when
     * available; otherwise, if the shared soft-token service is enabled, the OTP is generated
     * asynchronously and the request is sent from the callback. If neither applies, no request is
     * sent. Other instruments send the given OTP directly.
     */
    public void validarOtp(String nip, String cvv, String otp, String optDigital){
        if(isSofToken(tipoInstrumento())) {
            if (SuiteAppCRApi.getSofttokenStatus()) {
                if (ServerCommons.ALLOW_LOG) Log.d("APP", "softToken local");
                String token = loadOtpFromSofttoken(tokenAMostrar());
                if (null != token) {
                    otp = token;
                }
                desbloqueoContrasena(nip, cvv, otp, optDigital);
            } else if (!SuiteAppCRApi.getSofttokenStatus() && PropertiesManager.getCurrent().getSofttokenService()) {
                if (ServerCommons.ALLOW_LOG) Log.d("APP", "softoken compartido");
                generateOTP(nip, cvv, optDigital).generateOtpCodigo();
            }
        } else {
            desbloqueoContrasena(nip, cvv, otp, optDigital);
        }
    }

    /**
     * Of the three callbacks only setOtpCodigo acts: it forwards the generated OTP with the
     * captured NIP, CVV and digital OTP to desbloqueoContrasena.
     */
    private GetOtpBmovil generateOTP(final String nip, final String cvv, final String otpDigital) {
        return new GetOtpBmovil(new GetOtp() {

            @Override
            public void setOtpRegistro(String otpRegistro) {

            }

            @Override
            public void setOtpCodigoQR(String otpCodigoQR) {

            }

            @Override
            public void setOtpCodigo(String otp) {
                if (ServerCommons.ALLOW_LOG) Log.d("APP", "la otp en callback recibida");
                desbloqueoContrasena(nip, cvv, otp, otpDigital);
            }
        }, SuiteApp.appContext);
    }

    /**
     * Starts the flow with a fresh ConsultaEstatus holding only the phone number; everything else
     * is filled when the asynchronous state request finishes.
     */
    public void consultaEstatusMantenimiento(String phoneNumber) {
        consultaEstatus = new ConsultaEstatus();
        consultaEstatus.setNumCelular(phoneNumber);


        GetStateCommons getStateCommons = new GetStateCommons();
        getStateCommons.getStateRequest(new GetStateCommons.GetStateCaller() {
            @Override
            public void finishGetState() {
                String errorDesc;
                // A missing status object means the request failed; the error text from
                // GetStateCommons is shown, or the generic message when it has none.
                if (null == GetStateCommons.getGetStatusDTO()) {
                    errorDesc = GetStateCommons.getErrorResponse();
                    if(null == errorDesc) {
                        errorDesc = SuiteApp.appContext.getString(com.evtabex.base.R.string.only_error_catch_common);
                    }
                    MessageDialog.showInformationAlert(SuiteAppMtto.appContext, errorDesc);
                } else {
                    final GetStatusDTO statusDTO = GetStateCommons.getGetStatusDTO();
                    if (statusDTO.getCode() == 200) {

                        // State "B4" blocks the flow: after the alert is dismissed, local data is
                        // wiped and the API callback receives null.
                        if (statusDTO.getState().equals("B4")) {
                            desbloqueoMttoViewController.showInformationAlert(
                                    R.string.servicio_bloqueado_por_linea_evtabex, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            borrarDatos();
                                            SuiteAppMtto.getCallback().returnObjectFromApi(null);
                                        }
                                    });
                        } else {
                            // Otherwise the status is copied, the security instrument is stored in
                            // the session, and the catalog request follows, whose reply reaches
                            // catalogosOP.
                            llenarConsultaEstatus(statusDTO);
                            Session.getInstance(SuiteAppMtto.appContext)
                                    .setSecurityInstrument(consultaEstatus.getInstrumento());
                            getLatestCatalogs();
                        }
                    } else {
                        // Non-200 codes show the code with the server's description, or the
                        // format-error text when the description is null.
                        desbloqueoMttoViewController.showInformationAlertEspecial(SuiteAppMtto.appContext.getString(R.string.label_error),
                                String.valueOf(statusDTO.getCode()), statusDTO.getDescription() == null ?
                                        SuiteAppMtto.appContext.getString(R.string.error_format) : statusDTO.getDescription(), null);
                    }
                }
            }
        });
    }


    /**
     * Converts the server's profile, instrument and instrument-state codes through enum valueOf,
     * so an unknown code throws IllegalArgumentException; an empty code stays "". Fields the
     * service does not return are set to empty strings.
     */
    private void llenarConsultaEstatus(GetStatusDTO statusDTO) {
        consultaEstatus.setEstatus(statusDTO.getState());

        String perfil = "";
        String instrumento = "";
        String estatus = "";

        if (!TextUtils.isEmpty(statusDTO.getProfile())) {
            perfil = ProfileType.valueOf(statusDTO.getProfile()).getPerfil();
        }

        if (!TextUtils.isEmpty(statusDTO.getSecurityInstrument())) {
            instrumento = InstrumentoType.valueOf(statusDTO.getSecurityInstrument())
                    .getInstrumento();
        }

        if (!TextUtils.isEmpty(statusDTO.getSecurityInstrumentState())) {
            estatus = EstatusInstrumentoType.valueOf(statusDTO.getSecurityInstrumentState())
                    .getInstrumentoEstatus();
        }

        // With no profile the Perfil is null; otherwise it is derived from profile, instrument and
        // instrument status together.
        Perfil perfilbanc = TextUtils.isEmpty(perfil) ? null :
                Tools.determinaPerfil(perfil,instrumento,estatus);

        consultaEstatus.setPerfil(perfilbanc);
        consultaEstatus.setNombreCliente("");
        consultaEstatus.setInstrumento(instrumento);
        consultaEstatus.setEstatusInstrumento(estatus);
        consultaEstatus.setNumCliente("");
        String tmpString = TextUtils.isEmpty(statusDTO.getMobilePhoneCompany()) ?
                "" : statusDTO.getMobilePhoneCompany();
        consultaEstatus.setCompaniaCelular(tmpString);
        consultaEstatus.setEmailCliente("");

        consultaEstatus.setPerfilAST(perfil);

        tmpString = TextUtils.isEmpty(statusDTO.getAlertIndicator()) ? "" : statusDTO.getAlertIndicator();

        consultaEstatus.setEstatusAlertas(tmpString);
    }

    /**
     * Catalog download is a GET with an empty parameter table, routed back through analyzeResponse
     * by ApiConstants.OP_CATALOGS.
     */
    private void getLatestCatalogs() {
        Hashtable<String, String> params = new Hashtable<String, String>();
        ParametersTO parameters = new ParametersTO();
        parameters.setParameters(params);
        parameters.setMethodType(MethodType.GET);
        parameters.setForceArq(Boolean.TRUE);
        parameters.setAddCadena(Boolean.FALSE);

        doNetworkOperation(ApiConstants.OP_CATALOGS, parameters, true, new PojoGeneral(), desbloqueoMttoViewController);
    }

    /**
     * "response" holds its JSON as a string and is parsed again; local versions come from the
     * catalog file managers, with an empty phone-company version read as 0. Returns the
     * "description" field or "", and a JSONException is logged and ends parsing early.
     */
    private String parseAutenticacion(final String responseStr) {
        String descripchionVersion = "";
        final Session session = Session.getInstance(SuiteAppMtto.appContext);
        final CatalogoAutenticacionFileManager catalogoAutenticacionFileManager = CatalogoAutenticacionFileManager
                .getCurrent();

        try {
            int versionAutCliente, versionTACliente;
            final JSONObject respuesta = new JSONObject(responseStr);
            if (respuesta.has("response")) {
                final JSONObject obj = new JSONObject(respuesta.getString("response"));
                versionAutCliente = Integer.valueOf(catalogoAutenticacionFileManager.leerVersionArchivoCatalogoAutenticacion());
                final String versionCompanias = CompaniasTelefonicasCatalogFileManager.getCurrent().getVersion();
                versionTACliente = TextUtils.isEmpty(versionCompanias) ? 0 : Integer.valueOf(versionCompanias);
                tagVersiones(obj);
                tagCatalogos(session, obj, versionAutCliente, versionTACliente);
            }

            if (respuesta.has("description")) {
                descripchionVersion = respuesta.getString("description");
            }
        } catch (final JSONException e) {
            if (Server.ALLOW_LOG) {
                Log.e("ConsultaEstatus", "Error al parsear el objeto", e);
            }
        }

        return descripchionVersion;
    }

    /**
     * Versions are reset to 0 first, so a reply without "versiones" makes the server look no newer
     * than the client; when several entries carry a key, the last one wins.
     */
    private void tagVersiones(final JSONObject responsee) throws JSONException {

        versionAutServer = 0;
        versionTAServer = 0;
        if (responsee.has("versiones")) {

            final JSONArray tagversiones = new JSONArray(responsee.getString("versiones"));

            for (int n = 0; n < tagversiones.length(); n++) {

                final JSONObject tagvers = tagversiones.getJSONObject(n);

                if (tagvers.has("verCatalogoAutent")) {
                    versionAutServer = Integer.valueOf(tagvers.getString("verCatalogoAutent"));
                }

                if (tagvers.has("verCatalogoTA")) {
                    versionTAServer = Integer.valueOf(tagvers.getString("verCatalogoTA"));
                }

            }
        }

    }

    /**
     * Each catalog is replaced only when the client version is lower than the server's; for
     * example, client authentication version 3 against server 5 stores the new JSON with version
     * 5, while 5 against 5 reloads the local file.
     */
    private void tagCatalogos(final Session session, final JSONObject respuesta, final int versionAutCliente, final int versionTACliente) throws JSONException {

        if (respuesta.has("catalogos")) {
            final JSONObject catalogos = new JSONObject(respuesta.getString("catalogos"));

            if (versionAutCliente < versionAutServer) {
                if (catalogos.has("autenticacion")) {

                    final String cbbcatalogoTA = new JSONObject(catalogos.getString("autenticacion")).toString();

                    // An authentication catalog of three characters or fewer, such as "{}", is
                    // treated as empty and the local catalog is reloaded instead of saved.
                    if (Tools.isEmptyOrNull(cbbcatalogoTA) || cbbcatalogoTA.length() <= 3) {
                        CatalogoAutenticacionFileManager.getCurrent().cargaCatalogoAutenticacion();
                    } else {
                        session.setAuthenticationJson(cbbcatalogoTA);
                        session.saveNewAuthenticationData(versionAutServer, true);
                    }
                }
            } else {
                CatalogoAutenticacionFileManager.getCurrent().cargaCatalogoAutenticacion();
            }

            if (versionTACliente < versionTAServer) {
                if (catalogos.has("catalogoTA")) {
                    final JSONArray catalogoTAJSON = new JSONArray(catalogos.getString("catalogoTA"));
                    // A non-empty phone-company array is saved with the server version; an empty
                    // one keeps the locally stored catalog.
                    if (catalogoTAJSON.length() > 0) {
                        session.saveNewCatalogoCompaniasTelefonicas(catalogoTAJSON, versionTAServer);
                    } else {
                        session.loadCatalogoCompaniasTelefonicas();
                    }
                }
            } else {
                session.loadCatalogoCompaniasTelefonicas();
            }

        }

    }

    /**
     * If bmovil is activated, the record store and session are cleared, the activation flag is
     * reset, and the keystore user and seed are overwritten with a space; failures there are only
     * logged. The keychain is always erased and IVR mode turned off, activated or not.
     */
    public void borrarDatos() {
        final Session session = Session.getInstance(SuiteApp.appContext);
        if (PropertiesManager.getCurrent().getBmovilActivated()) {
            session.deleteRecordStore();
            session.clearSession();
            session.storeSession();
            PropertiesManager.getCurrent().setBmovilActivated(false);
            try {
                KeyStoreWrapper kswrapper;
                kswrapper = session.getKeyStoreWrapper();
                kswrapper.setUserName(" ");
                kswrapper.setSeed(" ");
            } catch (Exception e) {
                if (Server.ALLOW_LOG)
                    Log.e("Exception borrarDatos", e.getMessage());
            }

        }
        session.getKeyStoreWrapper().borrarKeychain();
        IvrCallViewController.setMode(false, false);
    }

    /**
     * Returns true when the password fails the length rule: with the allowed flag SSO2 set to
     * "true" it needs at least 8 characters, otherwise exactly 6 (for example "abc1234" has 7 and
     * is rejected). With forceSSO1 the result is only the SSO2 flag and the vector is ignored.
     */
    public boolean validaPassSSO(String vector, boolean forceSSO1) {
        AllowedControl allowedControl = new AllowedControl(SuiteAppMtto.appContext);

        if (forceSSO1) {
            return allowedControl.getAllowedData("SSO2").equals("true");
        }else if(allowedControl.getAllowedData("SSO2").equals("true")) {
            return (vector.length() >= 8) ? false : true;
        } else {
            return (vector.length() == 6) ? false : true;
        }
    }
}
