package welvovia.aplicaciones.softtoken.classes.gui.delegates.token;
import android.content.DialogInterface;
import android.util.Log;

import com.evtabex.authenticationbiometricoapi.commons.IAuthentication;
import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.apicronto.Controllers.CrontoValidacion;
import com.evtabex.mbanking.softtoken.R;
import com.evtabex.mbanking.softtoken.SuiteAppApi;
import com.google.gson.Gson;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import welvovia.aplicaciones.bmovil.classes.io.token.Server;
import welvovia.aplicaciones.commservice.commons.BodyType;
import welvovia.aplicaciones.commservice.commons.CommContext;
import welvovia.aplicaciones.commservice.commons.MethodType;
import welvovia.aplicaciones.commservice.commons.ParametersTO;
import welvovia.aplicaciones.commservice.commons.PojoGeneral;
import welvovia.aplicaciones.softtoken.classes.common.token.Common;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenSession;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.ActivacionSTCuentaDigitalViewController;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.ReturnAlertCuentaDigital;
import welvovia.aplicaciones.softtoken.classes.model.token.SoftToken;
import welvovia.classes.gui.controllers.token.BaseViewControllerCD;
import dorvara.aplicaciones.bmovil.classes.common.Constants;
import dorvara.aplicaciones.bmovil.classes.common.ProfilingUtils;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.model.SincroExportSTData;
import dorvara.aplicaciones.bmovil.classes.model.TemporalCambioTelefono;
import dorvara.aplicaciones.bmovil.classes.model.TemporalST;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;

/**
 * Delegate for contracting, activating and synchronizing the soft token. It builds the request
 * tables for operations 61, 62, 63, 104, 181 and 262 and routes activation by instrument type. Its
 * behavior branches on the static isCuentaDigital flag, which is shared by every instance.
 */
public class ContratacionSTDelegate extends SofttokenBaseDelegate implements CrontoValidacion, IAuthentication {

    //region Variables
	public static boolean isCuentaDigital=false;
	private static final String LOGGER = ContratacionSTDelegate.class.getSimpleName();
    public SoftToken softToken;
    public String claveActivacion;
    public String otp1;
    public String otp2;
    private ActivacionST activacionSTC;//Pantalla de activacion
    private Boolean ivrDenied;
    public Boolean activando;
    public GeneraOTPSTDelegate generaTokendelegate;
    public ReturnAlertCuentaDigital interfaceRetorno;
    private BaseViewControllerCommons ownerController;
    private String lastOtp, serial;
    //endregion

    private void finalizarContratacionSTASO() {
        // A stored seed of 0 means none exists yet. The current time becomes the seed and is
        // persisted, so later IUMs built from this phone number match. For example, a seed of
        // 1700000000000 is reused on every later call.
        Session session = Session.getInstance(SuiteAppApi.appContext);
        TemporalST temSt = session.loadTemporalST();
        long seed = session.getSeed();
        if (seed == 0) {
            seed = System.currentTimeMillis();
            session.setSeed(seed);
        }
        String ium = Tools.buildIUMConnect(softToken.getNumeroTelefono(), seed, SuiteAppApi.appContext);
        session.setIum(ium);
        // The IUM is saved even when there is no temporary data and no request is sent.
        session.saveRecordStore();
        if (temSt != null) {
            Hashtable<String, String> paramTable = new Hashtable<String, String>();
            paramTable.put("phoneCompany", "");
            paramTable.put("cellphoneNumber", softToken.getNumeroTelefono());
            paramTable.put("cardNumber", softToken.getNumeroTarjeta());
            paramTable.put("ium", ium);
            // The OTP is kept in lastOtp as well as being sent.
            lastOtp = generaTokendelegate.generaOTPTiempo();
            paramTable.put("otp", lastOtp);
            paramTable.put("activationCode", "");
            paramTable.put("cellphoneBrand", ProfilingUtils.getExtendedBrand(SuiteApp.appContext));
            paramTable.put("cellphoneModel", ProfilingUtils.getNonCommercialModel());
            String body = new Gson().toJson(paramTable);
            final ParametersTO parameters = new ParametersTO();
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            headers.put("Is-Ivr", getIvr());
            parameters.setHeaders(headers);
            parameters.setParameters(paramTable);
            parameters.setMethodType(MethodType.POST);
            parameters.setBodyRaw(body);//Obtenemos los datos que almacenamos para enviarlos al servidor
            parameters.setBodyType(BodyType.RAW);
            // Operation 181 is sent as a raw JSON body with the Is-Ivr header. phoneCompany and
            // activationCode always go out empty.
            parameters.setForceArq(true);
            parameters.setAddCadena(false);
            doNetworkOperation(181, parameters, true, new PojoGeneral(), ownerController);
        }
    }

    private void finalizarContratacionST() {
        Session session = Session.getInstance(SuiteAppApi.appContext);
        TemporalST temSt = session.loadTemporalST();
        long seed = session.getSeed();
        // Same seed rule as above: 0 means unset, and the current time is stored in its place.
        if (seed == 0) {
            seed = System.currentTimeMillis();
            session.setSeed(seed);
        }
        String ium = Tools.buildIUMConnect(softToken.getNumeroTelefono(), seed, SuiteAppApi.appContext);
        session.setIum(ium);
        session.saveRecordStore();
        if (temSt != null) {
            Hashtable<String, String> paramTable = new Hashtable<String, String>();

            // Se usan los datos temporales solo si estan completos
            if (!temSt.getTarjeta().equals("") && !temSt.getCelular().equals("") && !temSt.getCompannia().equals("")) {
                paramTable.put("numeroTarjeta", temSt.getTarjeta());
                paramTable.put("numeroTelefono", temSt.getCelular());
                paramTable.put("companiaCelular", "TELCEL");
            } else {
                paramTable.put("numeroTarjeta", softToken.getNumeroTarjeta());
                paramTable.put("numeroTelefono", softToken.getNumeroTelefono());
                paramTable.put("companiaCelular", "TELCEL");
            }
            paramTable.put("IUM", ium);

            paramTable.put("codigoOTP", generaTokendelegate.generaOTPTiempo());
            // This list names the fields to encrypt. It is set on the shared CommContext just
            // before the call so the request is built with operation 61's list and not one left by
            // an earlier operation.
            List<String> listaEncriptar = Arrays.asList("operacion", "numeroTarjeta", "numeroTelefono", "IUM", "companiaCelular", "codigoOTP");
            CommContext.operacionCode = 61;
            CommContext.listaEncriptar = listaEncriptar;
            doNetworkOperation(61, paramTable, true, null, ownerController);
        }
    }

    /**
     * A cambiodeCelular flag that is missing or false means a new contract, so the flow goes to
     * the IVR or email screen. Only an explicit true sends operation 62 with the card taken from
     * the stored phone-change data.
     */
    private void realizarCambioDeCelular() {
        if (!Boolean.TRUE.equals(Session.getInstance(SuiteAppApi.appContext)
                .loadBanderasBMovilAttribute("cambiodeCelular"))) {
            if (Boolean.TRUE.equals(Session.getInstance(SuiteAppApi.appContext)
                    .loadBanderasBMovilAttribute("contratarBmovil"))) {
                Session.getInstance(SuiteAppApi.appContext).saveBanderasBMovil("contratarBmovil", false, false);
            }
            // The IVR screen is shown only when getIvr() returns exactly "true" and IVR has not
            // been denied. Any other value goes straight to the email screen.
            if (getIvr().equals("true") && !ivrDenied) {
                Common.getCommon().eliminaValorVariable("centro");
                SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getSottokenViewsController()
                        .showPantallIvr(this);
            } else {
                showPantallaEmailST(null);
            }
        } else {
            TemporalCambioTelefono temporalCambio = Session.getInstance(SuiteAppApi.appContext).loadTemporalCambioTelefono();
            Hashtable<String, String> paramTable = new Hashtable<String, String>();
            paramTable.put("numeroTelefono", softToken.getNumeroTelefono());
            paramTable.put("companiaCelular", softToken.getCompanniaCelular());
            paramTable.put("codigoOTP", generaTokendelegate.generaOTPTiempo());
            paramTable.put("numeroCliente", softToken.getNumeroCliente());
            paramTable.put("numeroTarjeta", temporalCambio.getTarjeta());
            // The digital-account path sends the same fields as a raw JSON body. The other path
            // hands over the plain table.
            if (isCuentaDigital) {
                String body = new Gson().toJson(paramTable);
                ParametersTO parameters = new ParametersTO();
                parameters.setParameters(paramTable);
                parameters.setMethodType(MethodType.POST);
                parameters.setBodyRaw(body);
                parameters.setBodyType(BodyType.RAW);
                doNetworkOperation(62, parameters, true, null, ownerController);
            } else {
                doNetworkOperation(62, paramTable, true, null, ownerController);
            }
        }
    }

    public void activacionST(String claveActivacion) {
        if (isCuentaDigital) {
            new ActivacionSTCuentaDigitalViewController();
            ActivacionSTCuentaDigitalViewController.getInstance().setContratacionDelegate(this);
            setOwnerController(ActivacionSTCuentaDigitalViewController.getInstance());
            SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().setCallback(SuiteAppApi.getIntentToReturn());
        }
        // Keys shorter than 10 characters are rejected before any instrument-type work; exactly 10
        // is accepted. On the digital-account path, ownerController has already been replaced
        // above, so the alert goes to that screen.
        if (claveActivacion.length() < 10) {
            ownerController.showInformationAlert(R.string.softtoken_activacion_error_clave_corta);
        } else {
            String instrumentType = softToken.getinstrumentType();
            // Only T7, S1 and S2 start anything. Any other type returns silently, with no alert.
            switch (instrumentType) {
                case "T7":
                    this.claveActivacion = claveActivacion;
                    lanzarPeticion();
                    break;
                case "S1":
                    if (Server.ALLOW_LOG) {
                        Log.i(LOGGER, " stoken :: Existe TIPO_TOKEN = S1 en keychain");
                    }
                    descargarToken(softToken.gettokenSerial(),
                            ServerCommons.SIMULATION ? "1111111111" : claveActivacion);
                    if (Server.ALLOW_LOG) {
                        Log.i(LOGGER, " stoken :: descargar token de gemalto");
                    }
                    break;
                case "S2":
                    if (Server.ALLOW_LOG) {
                        Log.i(LOGGER, " stoken :: descargar vinTokenSDK");
                    }
                    // S2 activation needs a NIP in the keychain. Without one, nothing is sent and
                    // no message is shown.
                    if (claveActivacion != null && Common.getCommon().buscarVariableKeyChain("NIP") != null) {
                        Session session = Session.getInstance(SuiteAppApi.appContext);
                        // The IUM is built from the username and stored seed only if the session
                        // has none. An existing IUM is reused as is.
                        if (Tools.isEmptyOrNull(session.getIum())) {
                            session.setIum(Tools.buildIUMConnect(session.getUsername(), session.getSeed(),
                                    SuiteAppApi.appContext));
                        }
                        String ium = session.getIum();
                        if (Server.ALLOW_LOG) {
                            Log.w(LOGGER, " stoken :: IUM Activaci\u00f3n--> " + ium);
                        }
                        if (Server.ALLOW_LOG) {
                            Log.i(LOGGER, " stoken :: CA: ***");
                        }
                        activarVinToken(claveActivacion, ium);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void descargarToken(String tokenSerial, String activationCode) {
        ownerController.muestraIndicadorActividad(SuiteAppApi.appContext.getString(R.string.alert_operation),
                SuiteAppApi.appContext.getString(R.string.alert_connecting));
        // Failures while clearing earlier token data are only printed, so the download still goes
        // ahead.
        try {
            SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().resetApplicationData();
            SofttokenSession.getCurrent().deleteSottokenRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When doStartApplication succeeds, doStart runs only once the core is initialized and no
        // activation is in progress. Setting activando first blocks a second start. When it fails,
        // doStart runs without that guard.
        if (doStartApplication()) {
            if (SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().getCore().isInitialized() && !activando) {
                activando = true;
                doStart(tokenSerial, activationCode);
            }
        } else {
            doStart(tokenSerial, activationCode);
        }
    }

    public void activarVinToken(String claveActivacion, String ium) {
        // Exceptions from launching the task are only logged, so the caller gets no error.
        try {
            new ActivationTask().execute(claveActivacion, ium);
        } catch (Exception e) {
            e.printStackTrace();
            if (Server.ALLOW_LOG) {
                Log.i(LOGGER, " stoken :: Exception activar token");
            }
        }
    }

    private void showVinTokenErrorMessage(int errorType) {
        String additionalInformation = "";
        switch (errorType) {
            case 3122:
                if (!isCuentaDigital) {
                    if (Server.ALLOW_LOG) {
                        Log.e(LOGGER, " stokenError :: Error: " + ownerController.getResources()
                                .getString(R.string.bmovil_activacion_alert_error_comunicaciones));
                    }
                    additionalInformation = ownerController.getResources()
                            .getString(R.string.bmovil_activacion_alert_error_comunicaciones);
                } else {
                    if (Server.ALLOW_LOG) {
                        Log.e(LOGGER, " stokenError :: Error: Error de Conexi\u00f3n, Intente de Nuevo.");
                    }
                    BaseViewControllerCD.getInstance().ocultaIndicadorActividadCD();
                    additionalInformation = "Error de Conexi\u00f3n, Intente de Nuevo.";
                }
                break;
            case 3135:
                if (!isCuentaDigital) {
                    activacionSTC.showCodigoIncorrecto("", "", "");
                } else if (getAttemps() < 2) {
                    BaseViewControllerCD.getInstance().ocultaIndicadorActividadCD();
                    storeAttemps();
                    interfaceRetorno.returnCuentaDigital("codigo");
                } else {
                    BaseViewControllerCD.getInstance().ocultaIndicadorActividadCD();
                    resetFlags();
                    storeAttemps();
                    interfaceRetorno.returnCuentaDigital("blocked");
                }
                break;
            default:
                if (isCuentaDigital) {
                    BaseViewControllerCD.getInstance().ocultaIndicadorActividadCD();
                    additionalInformation = "Error de Activacion.";
                } else {
                    additionalInformation = ownerController.getResources()
                            .getString(R.string.bmovil_activacion_alert_error_activacion);
                }
                break;
        }

        // Code 3135 has already been handled above, either on the activation screen or through
        // interfaceRetorno. It gets no generic alert, so the user does not see two messages. Other
        // codes show a title such as "ERR3122".
        if (errorType != 3135) {
            ownerController.showInformationAlertEspecial(SuiteApp.appContext.getString(R.string.label_information),
                    "ERR" + String.valueOf(errorType),
                    additionalInformation, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                        }
                    });
        }
    }

    public void solicitudST() {
        Hashtable<String, String> paramTable = new Hashtable<String, String>();

        paramTable.put("numeroTarjeta", softToken.getNumeroTarjeta());
        paramTable.put("numeroTelefono", softToken.getNumeroTelefono());
        paramTable.put("companiaCelular", "TELCEL");
        paramTable.put("email", softToken.getCorreoElectronico());
        paramTable.put("numeroCliente", softToken.getNumeroCliente());
        // The encryption list and operation code must be set on CommContext before invoking
        // operation 63, since that state is static and shared.
        List<String> listaEncriptar = Arrays.asList("operacion", "numeroTarjeta", "numeroTelefono", "companiaCelular", "email", "numeroCliente");
        CommContext.operacionCode = 63;
        CommContext.listaEncriptar = listaEncriptar;
        SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().invokeNetworkOperation(63, paramTable, true, null, ownerController, false);
    }

    public void solicitudSTAso(){
        // Operation 63 is used only when the enrollment status is neither "10" nor "11" and the
        // account is not digital. Otherwise operation 262 sends just the card and phone number.
        if(!getEnrrollSTS().equals("10") && !getEnrrollSTS().equals("11")&& !softToken.getdigitalAccount().equals("true")){
            Hashtable<String, String> paramTable = new Hashtable<String, String>();

            paramTable.put("numeroTarjeta", softToken.getNumeroTarjeta());
            paramTable.put("numeroTelefono", softToken.getNumeroTelefono());
            paramTable.put("companiaCelular", "TELCEL");
            paramTable.put("email", softToken.getCorreoElectronico());
            paramTable.put("numeroCliente", softToken.getNumeroCliente());

            List<String> listaEncriptar = Arrays.asList("operacion", "numeroTarjeta", "numeroTelefono", "companiaCelular", "email", "numeroCliente");
            CommContext.operacionCode = 63;
            CommContext.listaEncriptar = listaEncriptar;
            SuiteAppApi.getInstanceApi().getSofttokenApplicationApi().invokeNetworkOperation(63, paramTable, true, null, ownerController, false);

        }else{
            Hashtable<String, String> paramTable = new Hashtable<String, String>();

            paramTable.put("cardNumber", softToken.getNumeroTarjeta());
            paramTable.put("cellphoneNumber", softToken.getNumeroTelefono());


            String body = new Gson().toJson(paramTable);
            final ParametersTO parameters = new ParametersTO();
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            parameters.setHeaders(headers);
            // The parameter table is left empty on purpose, so only the raw JSON body carries the
            // data.
            parameters.setParameters(new Hashtable<String, String>());
            parameters.setMethodType(MethodType.POST);
            parameters.setBodyRaw(body);
            parameters.setBodyType(BodyType.RAW);
            parameters.setForceArq(true);
            parameters.setAddCadena(false);
            doNetworkOperation(262, parameters, true, new PojoGeneral(), ownerController);
        }



    }

    private void sincronizacionExportacionST() {
        if (Server.ALLOW_LOG) {
            Log.d(LOGGER, " >> CGI-Nice-Ppl :: [sincronizacionExportacionST] Prelocura");
        }
        // OTP generation runs on a background task and only if the application starts. Otherwise
        // nothing happens and no message is shown.
        if (doStartApplication()) {
            if (Server.ALLOW_LOG) {
                Log.d(LOGGER, " >> CGI-Nice-Ppl :: [sincronizacionExportacionST] Postlocura");
            }
            if (Server.ALLOW_LOG) {
                Log.d(LOGGER,
                        " >> CGI-Nice-Ppl :: [sincronizacionExportacionST] Lanzamos hilo de generaci\u00f3n de otps");
            }
            new GeneraOTPs<>(ownerController, false, false).execute();
        }
    }

    private void doSincronizacionExportacionST() {
        if (Server.ALLOW_LOG) {
            Log.d(LOGGER, " >> CGI-Nice-Ppl :: [sincronizacionExportacionST] Inicio operacion de sincro exp st");
        }
        Session session = Session.getInstance(SuiteAppApi.appContext);
        // A new IUM is generated and saved on every synchronization, replacing the one stored in
        // the session.
        session.setIum(generaIUMDatosBMOVIL());
        session.saveRecordStore();
        String ium = session.getIum();
        String nombreToken;
        if (Common.getCommon().buscarVariableKeyChain("tipoToken").equals("S2")) {
            // Para S2 se envian los ultimos 12 caracteres del serial
            int tamSerial = softToken.gettokenSerial().length();
            if (Server.ALLOW_LOG) {
                Log.i(LOGGER, " SincronizaExportaS2 :: tamSerial: " + tamSerial);
                Log.i(LOGGER, " SincronizaExportaS2 :: softToken.getNumeroSerie: " + softToken.gettokenSerial());
            }
            // The serial must be at least 12 characters long. For a 20-character serial,
            // characters 8 to 19 are sent.
            nombreToken = softToken.gettokenSerial().substring(tamSerial - 12, tamSerial);
            if (Server.ALLOW_LOG) {
                Log.i(LOGGER, " SincronizaExportaS2 :: iniSerial: " + nombreToken);
                Log.i(LOGGER, " SincronizaExportaS2 :: Serial Completo GET: " + softToken.gettokenSerial());
                Log.i(LOGGER, " SincronizaExportaS2 :: Serial Completo: " + serial);
                Log.i(LOGGER, " SincronizaExportaS2 :: Serial SubString: " + nombreToken);
            }
        } else {
            nombreToken = softToken.getNombreToken();
            if (Server.ALLOW_LOG) {
                Log.i(LOGGER, " Dev** :: nombreToken S1 para SincronizaToken" + nombreToken);
            }
        }
        Hashtable<String, String> paramTable = new Hashtable<String, String>();
        paramTable.put("IUM", ium);
        paramTable.put("numeroTelefono", softToken.getNumeroTelefono());
        paramTable.put("numeroTarjeta", softToken.getNumeroTarjeta());
        paramTable.put("tipoSolicitud", softToken.getcontractIndicator());
        // S2 tokens send both OTP fields empty. Other types send otp1 and otp2, which must already
        // have been filled by the OTP generation task.
        paramTable.put("OTP1", Common.getCommon().buscarVariableKeyChain("tipoToken").equals("S2") ? "" : otp1);
        paramTable.put("OTP2", !Common.getCommon().buscarVariableKeyChain("tipoToken").equals("S2") ? otp2 : "");
        paramTable.put("nombreToken", nombreToken);
        // The version is set on the token before it is read, so the request always carries the
        // current Constants.APPLICATION_VERSION.
        softToken.setVersionApp(Constants.APPLICATION_VERSION);
        paramTable.put("versionApp", softToken.getVersionApp());
        paramTable.put("tipoToken", Common.getCommon().buscarVariableKeyChain("tipoToken"));
        if (Server.ALLOW_LOG) {
            Log.d(LOGGER, " >> CGI-Nice-Ppl :: [sincronizacionExportacionST] params " + paramTable.keySet().toString());
        }
        doNetworkOperation(104, paramTable, true, new SincroExportSTData(), ownerController);
    }

}
