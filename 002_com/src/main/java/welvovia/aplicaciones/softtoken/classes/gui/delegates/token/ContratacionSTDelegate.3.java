package welvovia.aplicaciones.softtoken.classes.gui.delegates.token;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.evtabex.authenticationbiometricoapi.commons.IAuthentication;
import com.evtabex.authenticationbiometricoapi.io.BioExceptions;
import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.apicronto.Controllers.CrontoValidacion;
import com.evtabex.mbanking.softtoken.R;
import com.evtabex.mbanking.softtoken.SuiteAppApi;
import com.google.gson.Gson;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import welvovia.aplicaciones.bmovil.classes.io.token.Server;
import welvovia.aplicaciones.commservice.commons.BodyType;
import welvovia.aplicaciones.commservice.commons.CommContext;
import welvovia.aplicaciones.commservice.commons.MethodType;
import welvovia.aplicaciones.commservice.commons.ParametersTO;
import welvovia.aplicaciones.commservice.commons.PojoGeneral;
import welvovia.aplicaciones.softtoken.classes.common.token.Common;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenSession;
import welvovia.aplicaciones.softtoken.classes.model.token.AutenticacionSTCrontoRespuesta;
import welvovia.aplicaciones.softtoken.classes.model.token.AutenticacionSTRespuesta;
import welvovia.aplicaciones.softtoken.classes.model.token.ConsultaTarjetaSTRespuesta;
import welvovia.aplicaciones.softtoken.classes.model.token.SoftToken;
import dorvara.aplicaciones.bmovil.classes.common.Constants;
import dorvara.aplicaciones.bmovil.classes.common.ProfilingUtils;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.constants.ErrorCodeType;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;
import dorvara.classes.gui.controllers.AlertMessage;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;

/**
 * Delegate for the soft token contracting flow: it validates the user's input, fills the shared
 * softToken, builds each request and routes server errors by operation id.
 */
public class ContratacionSTDelegate extends SofttokenBaseDelegate implements CrontoValidacion, IAuthentication {

    /**
     * Indica si el flujo es de cuenta digital. Por default sera false
     */
    public static boolean isCuentaDigital = Boolean.FALSE;
    /**
     * Constante para el logguer de la clase
     */
    private static final String LOGGER = ContratacionSTDelegate.class.getSimpleName();
    /**
     * Almacen del Token generado
     */
    public SoftToken softToken;
    /**
     * Almacen del valor para el NIP
     */
    private String nip;
    /**
     * Almacen del valor para el CVV2
     */
    private String cvv2;
    /**
     * Almacen del valor para el Targeta
     */
    private String targeta;
    /**
     * controlador de la pantalla actual
     */
    private BaseViewControllerCommons ownerController;
    /**
     * Tipo de biometrico para el manejo de errores de reactivacion
     */
    private String biometricType;

    private ConsultaEstatus consultaEstatus;

    public boolean checkPermission(String name) {
        String permission = name;
        // checkCallingOrSelfPermission also grants when the app's own process holds the
        // permission, not only an IPC caller.
        return SuiteApp.appContext.checkCallingOrSelfPermission(permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Si el tipo de solicitud es S
     * retorna true
     *
     * @return boolean
     */
    public boolean esSustitucionDeToken() {
        // A null softToken counts as "not a substitution". The indicator is compared
        // case-insensitively, so "s" also returns true.
        boolean retVal = false;
        if (softToken == null)
            retVal = false;
        else if ("S".equalsIgnoreCase(softToken.getcontractIndicator()))
            retVal = true;

        return retVal;
    }

    /**
     * Invocacion para analizar la respuesta nueva
     *
     * @param operationId      Identificador de la operacion
     * @param response Objeto con la respuesta del servidor
     */
    private void analizarRespuestaError(final int operationId, final ServerResponse response) {
        // helperFabric runs first for every failed operation, before any of the specific handling
        // below.
        helperFabric(operationId, response);

        // The case labels are the operation ids passed to doNetworkOperation: 57 authentication,
        // 58 export, 59 synchronization, 183 digital synchronization, 201 Cronto.
        switch (operationId) {
            case 61:
            case 181:
            case 251: {
                this.procesarErrorFinaliza(response.getMessageCode(), response.getMessageText());
                return;
            }
            case 183:
            case 250: {
                this.procesarSincroExpTokenKOAE12(response.getMessageCode(), response.getMessageText());
                return;
            }
            case 104: {

                if (Server.ALLOW_LOG)
                    Log.d(LOGGER, " >> CGI-Nice-Ppl :: Respuesta de peticion OP_SINC_EXP_TOKEN KO");

                //se procesa la respuesta
                if (Server.ALLOW_LOG)
                    Log.d(LOGGER, " >> CGI-Nice-Ppl :: Procesamos la respuesta KO");
                // The request fields are cleared only after the handler runs, so it still sees the
                // values that were sent.
                this.procesarSincroExpTokenKOAE12(response.getMessageCode(), response.getMessageText());

                this.softToken.setNumeroTelefono("");
                this.softToken.setCompanniaCelular("");
                this.softToken.setNumeroTarjeta("");
                this.softToken.setTipoSolicitud("");
                this.softToken.setVersionApp("");
                return;
            }
            case 58:
            case 59: {
                // After an export or synchronization failure, every request field, including NIP
                // and CVV, is emptied before the user is offered a resend of the activation key.
                this.softToken.setNumeroTelefono("");
                this.softToken.setCompanniaCelular("");
                this.softToken.setNumeroTarjeta("");
                this.softToken.setTipoSolicitud("");
                this.softToken.setVersionApp("");
                this.softToken.setTbCvv("");
                this.softToken.setTbNip("");
                this.ownerController.showErrorMessage(response.getMessageText(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                reenviarClaveActivacion();
                            }
                        });
                return;
            }
            case 57:
            case 180:
            case 201:
            case 249:
            case 288:
            case 349: {
                // A pending biometric reactivation takes priority. biometricType is reset to "" so
                // the next error falls through to the plain alert.
                if (!TextUtils.isEmpty(biometricType)) {
                    BioExceptions.processBiometricErrorsForReactivation(biometricType, this, this.ownerController, response);
                    biometricType = "";
                    return;
                }

                this.ownerController.showInformationAlertEspecial(ownerController.getString(R.string.label_error_msj),
                        response.getMessageCode(), response.getMessageText(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Code "409" sends the user to the password screen. Any other code
                                // restarts authentication configuration, passing whether
                                // getdigitalAccount() equals the string "true".
                                if (response.getMessageCode().equals("409")) {
                                    SuiteAppApi.getInstanceApi().getSofttokenApplicationApi()
                                            .getSottokenViewsController().mostrarPassword(ownerController);
                                    dialog.dismiss();
                                }else {
                                    dialog.dismiss();
                                    SuiteAppApi.getInstanceApi().getSofttokenApplicationApi()
                                            .getSottokenViewsController().configurarAutenticacion(
                                            ownerController, softToken.getdigitalAccount().equals("true"));
                                }

                            }
                        });
                return;
            }

            default: {
                // Both answers to the number-change question re-enable the controller before
                // moving on, so the screen is never left disabled.
                if ("CNE1506".equals(response.getMessageCode())) {
                    this.ownerController.showYesNoAlert1(R.string.bmovil_activacion_alert_cambio_numero,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    dialog.dismiss();
                                    ownerController.setHabilitado(true);
                                    mostrarAlert2();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    dialog.dismiss();
                                    ownerController.setHabilitado(true);
                                    alertaVerificaDatos();
                                }
                            });
                } else if (response.getMessageText() != null && response.getMessageCode() != null) {
                    this.ownerController.showInformationAlertEspecial(SuiteAppApi.appContext.getString(R.string.label_error),
                            response.getMessageCode(), response.getMessageText(), null);
                } else {
                    this.ownerController.showInformationAlert(ownerController.getString(R.string.only_error_catch_common));
                }
            }
        }
    }

    private void showAlertErrorCode(String errorCode, String errorDescription) {

        ErrorCodeType errorCodeType = new ErrorCodeType();

        // Known codes are shown under their mapped code, with a call option. Unknown codes are
        // shown as received, with the server description.
        if (errorCodeType.errorCodeExist(errorCode)) {

            String codeReturn = errorCodeType.returnNewCode(errorCode);

            AlertMessage alertMessage = new AlertMessage(SuiteApp.appContext, 0);
            alertMessage.setCustomImage(R.drawable.icn_error_operacion);
            String errorMessage = "<html>" + "<body style=\"text-align:center\">" + SuiteApp.appContext.getString(R.string.error_activation_msjp1) +
                    "<br /><strong style=\"color:#094fa4\">" + "Codigo de error: " + codeReturn + "</strong>" +
                    " </body>" + "</html>";
            alertMessage.setContentText(errorMessage);
            alertMessage.setButtonText1("Llamar");
            alertMessage.setButtonText2("Cancelar");

            AlertMessage.OnClickListener clickListener1 = new AlertMessage.OnClickListener() {

                @Override
                public void onClick(AlertMessage message) {
                    // ACTION_DIAL only opens the dialer with the number filled in. It does not
                    // place the call, so no CALL_PHONE permission is involved.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +SuiteAppApi.appContext.getString(R.string.menuSuite_callAwayNumber)));
                    ownerController.startActivity(callIntent);
                }

            };

            AlertMessage.OnClickListener clickListener2 = new AlertMessage.OnClickListener() {

                @Override
                public void onClick(AlertMessage message) {

                    message.dismiss();
                    showMenuSuite();
                }
            };

            alertMessage.setConfirmClickListener(clickListener1, clickListener2);
            alertMessage.show();

        } else {

            ownerController.showInformationAlertEspecial(SuiteAppApi.appContext.getString(R.string.label_error),
                    errorCode, errorDescription, null);
        }

    }

    public void consultaTarjetaST(String numeroCelular, String numeroTarjeta,
                                  String companiaCelular) {
        // Only minimum lengths are checked. A 10-digit phone or a 16-digit card passes, and so do
        // longer values.
        if (numeroCelular.length() < 10) {
            this.ownerController
                    .showInformationAlert(R.string.softtoken_activacion_ingresar_datos_error_numero_celular);
        } else if (numeroTarjeta.length() < 16) {
            this.ownerController
                    .showInformationAlert(R.string.softtoken_activacion_ingresar_datos_error_numero_tarjeta);
        } else {
            // softToken keeps the carrier passed in, but the request built below always sends
            // "TELCEL".
            this.softToken.setNumeroTelefono(numeroCelular);
            this.softToken.setNumeroTarjeta(numeroTarjeta);
            this.softToken.setCompanniaCelular(companiaCelular);
            this.softToken.setVersionApp(Constants.APPLICATION_VERSION);

            Hashtable<String, String> parametros = new Hashtable<String, String>();

            // numero celular
            parametros.put("numeroTelefono", numeroCelular);

            // numero tarjeta
            parametros.put("numeroTarjeta", numeroTarjeta);

            // compania celular
            parametros
                    .put("companiaCelular",
                            "TELCEL");

            // version de la app
            parametros.put("versionApp",
                    this.softToken.getVersionApp());

            // parametros a encriptar
            String parametrosAEncriptar[] = {
                    "operacion", "numeroTelefono",
                    "numeroTarjeta",
                    "companiaCelular", "versionApp"};

            List<String> listaEncriptar = Arrays.asList(parametrosAEncriptar);
            // These static fields must be set right before the matching call, because the next
            // operation overwrites them.
            CommContext.operacionCode = 56;
            CommContext.listaEncriptar = listaEncriptar;
            this.doNetworkOperation(56, parametros,
                    true, new ConsultaTarjetaSTRespuesta(), ownerController);
        }
    }

    public void autenticacionSTFlujo(String NIP, String CVV, String targetaST) {
        Session session;

        // The checks run in the order card, NIP, CVV. Only the first failure is shown, and nothing
        // is stored.
        if (targetaST.length() < 16) {
            this.ownerController
                    .showInformationAlert(R.string.softtoken_activacion_confirmacion_error_targeta);
            return;
        }
        if (NIP.length() < 4) {
            this.ownerController
                    .showInformationAlert(R.string.softtoken_activacion_confirmacion_error_nip);
            return;
        }
        if (CVV.length() < 3) {
            this.ownerController
                    .showInformationAlert(R.string.softtoken_activacion_confirmacion_error_cvv);
            return;
        }

        this.nip = NIP;
        this.cvv2 = CVV;
        this.targeta = targetaST;
        Tools.obtenerCuentaEje();

        session = Session.getInstance(SuiteAppApi.appContext);

        // The session data is copied into softToken and the soft token session is saved before
        // solicitudST, which reads them.
        softToken.setNumeroTarjeta(targeta);
        softToken.setNumeroTelefono(session.getUsername());
        softToken.setCompanniaCelular(session.getCompaniaUsuario());
        softToken.setCorreoElectronico(session.getEmail());
        softToken.setNumeroCliente(session.getClientNumber());
        softToken.setNombreCliente(session.getNombreCliente()); // name
        softToken.setVersionApp(Constants.APPLICATION_VERSION);
        softToken.setEstatusDispositivo(session.getEstatusIS());
        SofttokenSession softtokenSession = SofttokenSession.getCurrent();
        softtokenSession.setIum(session.getIum());
        softtokenSession.setSeed(session.getSeed());
        softtokenSession.setUsername(session.getUsername());
        softtokenSession.setSofttokenActivated(session.isSofttokenActivado());
        softtokenSession.saveSottokenRecordStore();
        // This flag must be set before solicitudST so that the request follows the new
        // authentication flow.
        setIsFlujoAutenticacionSt(true);//Flujo nuevo

        solicitudST();
    }

    public void autenticacionST(String NIP, String CVV2, String otpToken, boolean mostrarOTP) {

        // ValidarAutenticacionST
        String nip = (null == NIP) ? "" : NIP;
        String cvv2 = (null == CVV2) ? "" : CVV2;
        String otp = (null == otpToken) ? "" : otpToken;
        if (nip.length() < 4) {
            this.ownerController
                    .showInformationAlert(R.string.softtoken_activacion_confirmacion_error_nip);
            return;
        }
        if (cvv2.length() < 3) {
            this.ownerController
                    .showInformationAlert(R.string.softtoken_activacion_confirmacion_error_cvv);
            return;
        }
        // The OTP is validated only when it is shown. Otherwise codigoOTP is sent as "".
        if (mostrarOTP) {
            if (otp.length() < 8) {
                this.ownerController
                        .showInformationAlert(R.string.softtoken_activacion_confirmacion_error_otp);
                return;
            }
        }
        // The NIP reaches the keychain only after every check has passed.
        Common.getCommon().addVariableKeyChain("NIP", nip);

        String versionApp;
        String codigoOTP;
        Hashtable<String, String> parametros = new Hashtable<String, String>();

        /* Obtencion de nombre de usuario */
        String fullName = (null == softToken.getNombreCliente()) ? "" : softToken.getNombreCliente();
        // Only the first word of the name is sent. For example, "JUAN PEREZ" gives "JUAN". A null
        // or empty name gives "", because "".split(" ") returns [""].
        String[] nameClient = fullName.split(" ");
        String nameClientParam = nameClient[0];

        // version de la app
        versionApp = this.softToken.getVersionApp();

        // numero celular
        parametros.put("numeroCelular",
                this.softToken.getNumeroTelefono());

        // numero tarjeta
        parametros.put("numeroTarjeta",
                this.softToken.getNumeroTarjeta());

        // NIP
        parametros.put("codigoNIP", nip);

        // OTP
        codigoOTP = "";
        if (mostrarOTP) {
            codigoOTP = otp;
        }
        parametros.put("codigoOTP", codigoOTP);

        // tipo solicitud
        parametros.put("tipoSolicitud",
                this.softToken.getcontractIndicator());

        //Se agrega el parametro de email
        parametros.put("email", this.softToken.getCorreoElectronico());

        // switchToken is "S" when a corporate token is being migrated and "N" otherwise.
        if (validarMigracionTokenCorp()) {
            parametros.put("switchToken", "S");
        } else {
            parametros.put("switchToken", "N");
        }


        // validar versionApp
        if (!versionApp.equalsIgnoreCase("")) {// para servicos
            parametros.put("versionApp",
                    this.softToken.getVersionApp());
            // codigoCVV2
            parametros.put("codigoCVV2", cvv2);
        } else {// para consultas
            parametros.put("versionApp", "");
            // numero de cliente
            parametros.put("numeroCliente",
                    this.softToken.getNumeroCliente());
            // nombre de cliente
            parametros.put("nombreCliente",
                    nameClientParam);
        }

        // sistema operativo
        parametros.put("sistemaOperativo", "google");
        // canal
        parametros.put("canal", Constants.ESQUEMA_APIS);

        // cambio de perfil
        parametros.put("cambioPerfil", "false");
        // tiempo par la encriptacion
        SharedPreferences.Editor editor = ownerController.getSharedPreferences(
                "bmovil_preferences", Context.MODE_PRIVATE).edit();
        editor.putString("bmovil_time",
                String.valueOf(System.currentTimeMillis()));
        // commit() writes synchronously, so the timestamp is stored before the request is built
        // and sent.
        editor.commit();

        String parametrosAEncriptar[] = {"operacion", "numeroCelular",
                "numeroTarjeta", "numeroCliente",
                "codigoNIP", "codigoCVV2",
                "codigoOTP", "tipoSolicitud",
                "nombreCliente", "email",
                "versionApp"};

        List<String> listaEncriptar = Arrays.asList(parametrosAEncriptar);
        CommContext.operacionCode = 57;
        CommContext.listaEncriptar = listaEncriptar;
        doNetworkOperation(57, parametros, true, new AutenticacionSTRespuesta(), ownerController);

    }

    public void autencicacionCronto(String NIP, String CVV2) {

        // Unlike autenticacionST, no lengths are checked here. Null values are sent as "".
        String nip = (null == NIP) ? "" : NIP;
        String cvv2 = (null == CVV2) ? "" : CVV2;
        Hashtable<String, String> parametros = new Hashtable<String, String>();

        // numero celular
        parametros.put("numeroCelular",
                this.softToken.getNumeroTelefono());

        // numero tarjeta
        parametros.put("numeroTarjeta",
                this.softToken.getNumeroTarjeta());

        // NIP
        parametros.put("codigoNIP", nip);

        // tiempo par la encriptacion
        SharedPreferences.Editor editor = ownerController.getSharedPreferences(
                "bmovil_preferences", Context.MODE_PRIVATE).edit();
        editor.putString("bmovil_time",
                String.valueOf(System.currentTimeMillis()));
        editor.commit();

        // operacion
        parametros.put("operacion",
                "autenticacionTokenCronto");

        // codigoCVV2
        parametros.put("codigoCVV2", cvv2);

        // canal
        parametros.put("canal", Constants.ESQUEMA_APIS);

        // sistema Operativo
        parametros.put("sistemaOperativo", "google");

        // version de la app
        parametros.put("versionApp", this.softToken.getVersionApp());

        // EN
        parametros.put("EN", "");
        // Operation 201 errors go through the authentication branch of analizarRespuestaError,
        // which includes the biometric path.
        doNetworkOperation(201, parametros, true,
                new AutenticacionSTCrontoRespuesta(), ownerController);
    }

    public void sincronizacionToken(String Otp1, String Otp2) {

        Hashtable<String, String> parametros = new Hashtable<String, String>();

        // nombreToken
        parametros.put("NA",
                this.softToken.getNombreToken());

        // Otp1
        parametros.put("O1", Otp1);

        // Otp2
        parametros.put("O2", Otp2);

        // orden
        parametros.put("order", "NA*O1*O2");

        doNetworkOperation(59, parametros, false, null, ownerController);
    }

    public void sincronizacionTokenCD(String Otp1, String Otp2) {
        // An S2 token is named after the last 12 characters of its serial. The serial must be at
        // least 12 long, or substring throws. For example, a 16-character serial gives characters
        // 4 to 15.
        if (softToken.getinstrumentType().equals("S2")) {
            String tokenSerial = softToken.gettokenSerial();
            int serTam = tokenSerial.length();
            String iniSerial = tokenSerial.substring(serTam - 12, serTam);
            if (Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: iniSerial: " + iniSerial);
            softToken.setNombreToken(iniSerial);
        }


        Hashtable<String, String> parametros = new Hashtable<String, String>();


        // Tarjeta
        parametros.put("cardNumber", softToken.getNumeroTarjeta());

        // NT
        parametros.put("cellphoneNumber",
                this.softToken.getNumeroTelefono());

        // TS
        if (isCuentaDigital) {
            // A digital account always sends "N", whatever the contract indicator is.
            parametros.put("requestType", "N");
        } else {
            parametros.put("requestType",
                    this.softToken.getcontractIndicator());
        }


        // NA
        parametros.put("tokenName", this.softToken.getNombreToken());

        // Otp1
        parametros.put("otp1", Otp1);

        // Otp2
        parametros.put("otp2", Otp2);

        // Se construye el IUM con la semilla de la sesion
        final Session session = Session.getInstance(SuiteAppApi.appContext);
        long seed = session.getSeed();
        // A zero seed means none exists yet. The current time is stored in the session so that
        // later IUM builds reuse the same seed.
        if (seed == 0) {
            seed = System.currentTimeMillis();
            session.setSeed(seed);
        }
        String ium = Tools.buildIUMConnect(softToken.getNumeroTelefono(), seed, SuiteAppApi.appContext);
        // For digital accounts and for indicators "S" or "N", the IUM is sent only when the status
        // is "NE". Other cases send it only when validaStatusSendIum() is false. Otherwise it is
        // sent as "".
        if (isCuentaDigital || softToken.getcontractIndicator().equals("S") ||
                softToken.getcontractIndicator().equals("N")) {
            if (consultaEstatus.getEstatus().equals("NE")) {
                parametros.put("ium", ium);
            } else {
                parametros.put("ium", "");
            }
        } else {
            if (!validaStatusSendIum()) {
                parametros.put("ium", ium);
            } else {
                parametros.put("ium", "");
            }
        }
        parametros.put("cellphoneBrand", ProfilingUtils.getExtendedBrand(SuiteApp.appContext));
        parametros.put("cellphoneModel", ProfilingUtils.getNonCommercialModel());


        // Los parametros se envian como cuerpo JSON
        String jsonInstanceApi = new Gson().toJson(parametros);

        final ParametersTO parametersTO = new ParametersTO();
        final Map<String, String> headers = new HashMap<>();

        headers.put("Content-Type", "application/json");
        headers.put("Is-Ivr", getIvr());
        //El valor siempre debe ser String no puede ser booleano por ello no quitar las comillas
        headers.put("Is-Token-Corporativo", validarMigracionTokenCorp() ? "true" : "false");
        parametersTO.setHeaders(headers);
        parametersTO.setParameters(new Hashtable());
        parametersTO.setMethodType(MethodType.POST);
        parametersTO.setBodyRaw(jsonInstanceApi);
        parametersTO.setBodyType(BodyType.RAW);
        parametersTO.setAddCadena(Boolean.FALSE);
        // The body goes out raw as JSON, with no extra string appended, through the forced
        // architecture path.
        parametersTO.setForceArq(Boolean.TRUE);

        doNetworkOperation(183, parametersTO, true, new PojoGeneral(), ownerController);

    }

    public void exportarToken() {

        // This mirrors the naming in sincronizacionTokenCD, but here the token type is read from
        // the keychain entry "tipoToken".
        if (Common.getCommon().buscarVariableKeyChain("tipoToken").equalsIgnoreCase("S2")) {
            String tokenSerial = softToken.gettokenSerial();
            int serTam = tokenSerial.length();
            String iniSerial = tokenSerial.substring(serTam - 12, serTam);
            if (Server.ALLOW_LOG) Log.i(LOGGER, " stoken :: iniSerial: " + iniSerial);
            softToken.setNombreToken(iniSerial);
        }

        if (Server.ALLOW_LOG) {
            Log.i(LOGGER, " exportarToken :: entro a exportarToken");
            Log.i(LOGGER, " NJ :: " + this.softToken.getNumeroTarjeta());
            Log.i(LOGGER, " NT :: " + this.softToken.getNumeroTelefono());
            Log.i(LOGGER, " TS :: " + this.softToken.getcontractIndicator());
            Log.i(LOGGER, " NA :: " + this.softToken.getNombreToken());
            // TE is always the fixed value "AAAAAAAA", both in the log and in the request.
            Log.i(LOGGER, " TE :: " + "AAAAAAAA");
            Log.i(LOGGER, " AV :: " + Constants.APPLICATION_VERSION);
            Log.i(LOGGER, "TT :: " + Common.getCommon().buscarVariableKeyChain("tipoToken"));
        }


        Hashtable<String, String> parametros = new Hashtable<String, String>();
        // NJ
        parametros.put("NJ", this.softToken.getNumeroTarjeta());

        // NT
        parametros.put("NT", this.softToken.getNumeroTelefono());

        // TS
        parametros.put("TS", this.softToken.getcontractIndicator());

        // NA
        parametros.put("NA", this.softToken.getNombreToken());

        // TT
        parametros.put("TT", Common.getCommon().buscarVariableKeyChain("tipoToken"));

        // TE
        parametros.put("TE", "AAAAAAAA");

        // AV
        parametros.put("AV", Constants.APPLICATION_VERSION);

        // orden
        parametros.put("order", "NJ*NT*TS*NA*TT*TE*AV");

        doNetworkOperation(58, parametros, false, null, ownerController);
    }
}
