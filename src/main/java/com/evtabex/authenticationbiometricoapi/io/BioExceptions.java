/*
 * Turns biometric server error codes into user-facing messages and runs the retry flow when facial
 * or voice reactivation fails. processBiometricErrorsForReactivation is the entry point. It checks
 * the response code against four failure codes and updates a per-type retry counter kept in
 * BiometricPreferences. It then either shows an alert on the given controller or starts the
 * support call once the counter reaches five. getBiometricErrorMessage pulls a two-digit code from
 * either the "ENROLL_ON_BIOMETRIC - NN" form or a JSON body and maps it to a string resource. The
 * static fields are overwritten on each facial failure.
 */
package com.evtabex.authenticationbiometricoapi.io;

import android.text.TextUtils;

import evtabex.api.common.fabric.HelperFabricCrashlytics;

import com.evtabex.authenticationbiometricoapi.R;
import com.evtabex.authenticationbiometricoapi.commons.IAuthentication;
import com.evtabex.authenticationbiometricoapi.implementations.InitBiometricAuthentication;
import com.evtabex.base.SuiteApp;
import com.evtabex.biometricenrollapi.io.BiometricPreferences;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;

public class BioExceptions {
    /**
     * These full "ENROLL_ON_BIOMETRIC - NN" strings are matched whole against
     * ServerResponse.getMessageCode, unlike the two-digit codes below, which are matched only
     * after getBiometricErrorMessage strips the prefix.
     */
    private static final String BIO_ERROR_CODE_32 = "ENROLL_ON_BIOMETRIC - 32";
    private static final String BIO_ERROR_CODE_30 = "ENROLL_ON_BIOMETRIC - 30";
    private static final String BIO_ERROR_CODE_31 = "ENROLL_ON_BIOMETRIC - 31";
    private static final String BIO_ERROR_CODE_27 = "ENROLL_ON_BIOMETRIC - 27";

    /**
     * Bare two-digit codes, compared after extraction; any other value, including 30, 32 and 46,
     * falls through to the generic message.
     */
    private static final String ERROR_CODE_USUARIO_ENROLADO = "07";
    private static final String ERROR_CODE_FACIAL_AUTO_FALLIDA = "27";
    private static final String ERROR_CODE_VOICE_AUTO_FALLIDA = "31";
    private static final String ERROR_CODE_ERROR_DATOS_PAYLOAD = "41";

    private static final String BIO_ERROR_CODE_46 = "ENROLL_ON_BIOMETRIC - 46";

    private static HashMap<String,String> hmapTrack;
    private static Session session;
    /**
     * Codigos de error para la reactivacion
     * @param response respuesta del servidor con el codigo del error
     * @return boolean con respuesta del codigo
     */
   private static boolean isCodeAuthenticationFailed(ServerResponse response){
        // Expects a non-null code, since a switch on a null String throws NullPointerException;
        // only an exact match with one of the four codes counts, so extra surrounding spaces
        // return false.
        String code = response.getMessageCode();
        switch (code) {
            case BIO_ERROR_CODE_27:
                return true;
            case BIO_ERROR_CODE_30:
                return true;
            case BIO_ERROR_CODE_31:
                return true;
            case BIO_ERROR_CODE_32:
                return true;
            default:
                return false;
        }
    }

    /**
     * Obtiene un mensaje de biometricos apartir de un codigo
     * @param code codigo o respuesta JSON con el error
     * @return String con el mensaje
     */
    public static String getBiometricErrorMessage(String code) {
        String errorMessage = "";
        String errorCode = "";

        // Null or empty input returns the generic message without reaching the switch.
        if (TextUtils.isEmpty(code)) {
            return SuiteApp.appContext.getResources().getString(R.string.error_code_generic);
        } else if (code.contains("ENROLL_ON_BIOMETRIC")) {
            // Keeps everything after the first hyphen and trims it, so "ENROLL_ON_BIOMETRIC - 31"
            // gives "31" and the voice failure message.
            errorCode = code.substring(code.indexOf("-") + 1, code.length()).trim();
        } else if (code.contains("CodeError:")) {
            try {
                JSONObject jsonObject = new JSONObject(code);
                // The input must be JSON with a "description" key, and only its last two
                // characters are kept, so "CodeError: 07" gives "07" and the enrolled-user
                // message; a missing key raises JSONException and returns the generic message.
                String codeError = jsonObject.getString("description");
                // Se maneja de esta forma ya que el valor de codeError viene como en el ejemplo:
                // CodeError: 01
                errorCode = codeError.substring(codeError.length() - 2, codeError.length()).trim();
            }catch (JSONException e) {
                e.printStackTrace();
                errorMessage = SuiteApp.appContext.getResources().getString(R.string.error_code_generic);
                return errorMessage;
            }
        } else {
            // Text with neither marker, such as a plain server sentence, also yields the generic
            // message.
            errorMessage = SuiteApp.appContext.getResources().getString(R.string.error_code_generic);
            return errorMessage;
        }

        switch (errorCode){
            case ERROR_CODE_USUARIO_ENROLADO:
                errorMessage = SuiteApp.appContext.getResources().getString(R.string.error_code_07);
                return errorMessage;
            case ERROR_CODE_FACIAL_AUTO_FALLIDA:
                errorMessage = SuiteApp.appContext.getResources().getString(R.string.error_code_27);
                return errorMessage;
            case ERROR_CODE_VOICE_AUTO_FALLIDA:
                errorMessage = SuiteApp.appContext.getResources().getString(R.string.error_code_31);
                return errorMessage;
            case ERROR_CODE_ERROR_DATOS_PAYLOAD:
                errorMessage = SuiteApp.appContext.getResources().getString(R.string.error_code_41);
                return errorMessage;

            default:
                errorMessage = SuiteApp.appContext.getResources().getString(R.string.error_code_generic);
                return errorMessage;
        }
    }

    public static void processBiometricErrorsForReactivation(String bioType, IAuthentication instance, BaseViewControllerCommons context, ServerResponse response) {
        // Each counter is stored in preferences under a per-type key, so failures accumulate
        // across calls rather than per screen.
        int retriesTempo;
        // Only codes 27, 30, 31 and 32 enter the retry logic; every other code just shows an
        // alert.
        if(isCodeAuthenticationFailed(response)){
            switch (bioType){
                case "facial":
                    // Overwrites the shared static map with this response's code, status and text
                    // plus session data for the tracking call.
                    hmapTrack = creaMapTracking(response.getMessageCode(), String.valueOf(response.getStatus()), response.getMessageText());

                    // A NullPointerException from the tracking helper is swallowed so the retry
                    // count still advances.
                    try {
                        HelperFabricCrashlytics.getInstance().
                                TrackReactivacionBiometricoFail(hmapTrack, "react " +  bioType);
                    } catch (NullPointerException e){}
                    // Counts facial failures under "nrrf"; for example, a stored 4 becomes 5 here,
                    // which reaches the threshold and starts the support call instead of an alert.
                    retriesTempo = BiometricPreferences.getInt("nrrf");
                    retriesTempo++;
                    BiometricPreferences.save("nrrf", retriesTempo);

                    if(retriesTempo >= 5) {
                        InitBiometricAuthentication.getInstance(instance, context,
                                1).biometricReactivationCallSupport();
                    } else {
                        // Below the threshold the alert gets the raw message code and the facial
                        // failure text, whichever of the four codes arrived.
                        context.showInformationAlertEspecial(context.getString(R.string.label_error), response.getMessageCode(), context.getString(R.string.error_code_27), null);
                    }

                    break;
                case "voice":
                    // Code 32 reads the voice counter but does not advance it, so it shows an
                    // alert without moving toward the limit unless the count is already five or
                    // more.
                    retriesTempo = BiometricPreferences.getInt("nrrv");//reactivación
                    if (!validateResponseError32(response.getMessageCode())) {
                        retriesTempo++;
                        BiometricPreferences.save("nrrv", retriesTempo);
                    }
                    if (retriesTempo >= 5) {
                        InitBiometricAuthentication.getInstance(instance, context,
                                1).biometricReactivationCallSupport();
                    } else {
                        // Code 30 passes the result of getBiometricErrorMessage, which for "30" is
                        // the generic message, together with the server's own text; codes 31 and
                        // 32 pass the raw code and the voice failure text.
                        if(response.getMessageCode().trim().equals(BIO_ERROR_CODE_30.trim())){
                            context.showInformationAlertEspecial(context.getString(R.string.label_error),
                                    getBiometricErrorMessage(response.getMessageCode()),
                                    response.getMessageText(),
                                    null);
                        }else {
                            context.showInformationAlertEspecial(context.getString(R.string.label_error),
                                    response.getMessageCode(),
                                    context.getString(R.string.error_code_31),
                                    null);
                        }
                    }
                    break;
                // Any other bioType, even with a failure code, changes no counter and shows no
                // alert.
                default:
                    break;
            }
        }else{
            // Code 46 must match exactly and gets a fixed low-image-quality text; "46" itself maps
            // to the generic message.
            if(response.getMessageCode().equals(BIO_ERROR_CODE_46)){
                context.showInformationAlertEspecial(context.getString(R.string.label_error),
                        getBiometricErrorMessage(response.getMessageCode()),
                        "Baja calidad de imagen, int\u00e9ntalo en un lugar con mejor iluminaci\u00f3n",
                        null);
            }else{
                context.showInformationAlertEspecial(context.getString(R.string.label_error),
                        getBiometricErrorMessage(response.getMessageCode()),
                        response.getMessageText(),
                        null);
            }

        }
    }

    /**
     * Null code and session values become "_" so those keys never hold null; the session is
     * refreshed into the static field on each call.
     */
    private static HashMap<String, String> creaMapTracking(String code, String status, String mensaje) {
        HashMap<String, String> datoseventos = new HashMap<String, String>();
        session = Session.getInstance(SuiteApp.appContext);
        datoseventos.put("CodigoMensaje", (code == null)? "_" : code);
        datoseventos.put("EstatusCodigo", String.valueOf(status));
        datoseventos.put("EstatusInstrumento", (session.getEstatusIS() == null)? "_" : session.getEstatusIS());
        datoseventos.put("TipoInstrumento", (session.getSecurityInstrument() == null)? "_" : session.getSecurityInstrument());

        return datoseventos;
    }

    /**
     * Trims both sides, so surrounding spaces still match, unlike the exact switch in
     * isCodeAuthenticationFailed.
     */
    private static boolean validateResponseError32(String code){
        return code.trim().equals(BIO_ERROR_CODE_32.trim());
    }
}
