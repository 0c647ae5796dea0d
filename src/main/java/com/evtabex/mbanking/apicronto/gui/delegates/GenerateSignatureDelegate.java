/*
 * Signs a single data string with DigipassSDK.generateSignature using crypto application 3 and
 * returns the signature text. It follows the same steps as GenerateOTPDelegate.GenerarOTP. It
 * loads the two stored vectors under STORAGE_FILE_NAMESV and STORAGE_FILE_NAMEDV, and uses
 * FINGER_SIMULATION or the given ium as the fingerprint, depending on Server.ambienteSimulacion().
 * After the SDK call, a SUCCESS result hands the new dynamic vector to Utils.addVector under
 * STORAGE_FILE_NAMEDV, the same key the OTP class reads and writes. Any other return code or an
 * exception leaves the result empty.
 */
package com.evtabex.mbanking.apicronto.gui.delegates;

import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.evtabex.mbanking.apicronto.common.CrontoConstants;
import com.evtabex.mbanking.apicronto.implementations.Utils;
import com.evtabex.mbanking.apicronto.io.Server;
import com.cyvevex.digipass.sdk.DigipassSDK;
import com.cyvevex.digipass.sdk.DigipassSDKConstants;
import com.cyvevex.digipass.sdk.DigipassSDKReturnCodes;
import com.cyvevex.digipass.sdk.responses.GenerationResponse;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

public class GenerateSignatureDelegate extends AppCompatActivity implements DigipassSDKConstants {

    private static String LOGGER = GenerateSignatureDelegate.class.getSimpleName();

    public static String GenerateSignature(String data, String ium) {

        // crypto application index used for signing
        int cryptoApplicationIndex = CRYPTO_APPLICATION_INDEX_APP_3;

        // Returned unchanged, as an empty string, unless the SUCCESS branch assigns the SDK
        // response.
        String signature = "";
        try {
            byte[] storageNameSV;
            byte[] storageNameDV;
            String fingerprint;

            storageNameSV = Utils.StringToByte(Utils.obtenerMyDinamicVector(CrontoConstants.STORAGE_FILE_NAMESV));
            storageNameDV = Utils.StringToByte(Utils.obtenerMyDinamicVector(CrontoConstants.STORAGE_FILE_NAMEDV));

            // In simulation FINGER_SIMULATION replaces ium as the fingerprint.
            if (Server.ambienteSimulacion()) {
                fingerprint = CrontoConstants.FINGER_SIMULATION;
            } else {
                fingerprint = ium;
            }

            // The SDK takes an array of fields, and here it holds exactly one: the data string as
            // given.
            String[] bodyParameters = new String[1];
            bodyParameters[0] = data;

            GenerationResponse response = DigipassSDK.generateSignature(
                    storageNameSV,
                    storageNameDV,
                    bodyParameters,
                    "",
                    0L,
                    cryptoApplicationIndex,
                    fingerprint);

            int returnCode = response.getReturnCode();

            // Only SUCCESS assigns signature; the lock, wrong-password and default branches log
            // and keep it empty.
            switch (returnCode) {
                /**
                 * Warn that we need to activate
                  */
                case DigipassSDKReturnCodes.PASSWORD_LOCK:
                    if (Server.ALLOW_LOG) {
                        Log.e(LOGGER, " Cronto :: ");
                    }
                    break;
                /**
                 * Warn about the attempts left for the password
                 */
                case DigipassSDKReturnCodes.PASSWORD_WRONG:
                    if (ServerCommons.ALLOW_LOG) Log.e(LOGGER,
                            "Cronto: Data signing ERROR :: Attempt left for the password: "
                                    + response.getAttemptLeft());
                    break;

                case DigipassSDKReturnCodes.SUCCESS:
                    // As in GenerarOTP, the dynamic vector is handed to Utils.addVector before the
                    // signature is read, so an exception there leaves the signature empty.
                    Utils.addVector(CrontoConstants.STORAGE_FILE_NAMEDV, Utils.ByteToString(response.getDynamicVector()));
                    StringBuffer sb = new StringBuffer();
                    // If we have the host code, we log it
                    String hostCode = response.getHostCode();
                    if (!TextUtils.isEmpty(hostCode)) {
                        sb.append("\nHost code: ");
                        sb.append(hostCode);
                    }
                    signature = response.getResponse();
                    if (ServerCommons.ALLOW_LOG)
                        Log.i(LOGGER, "Cronto: Data signing SUCCESS"
                                + sb.toString());
                    break;
                default:
                    if (ServerCommons.ALLOW_LOG) Log.e(LOGGER,
                            " Cronto: Data signing ERROR :: Error " + returnCode + ": "
                                    + DigipassSDK.getMessageForReturnCode(returnCode));
                    break;
            }

        } catch (Exception exception) {
            // Exceptions from Utils or the SDK are only logged, and the caller gets the current
            // signature value instead of an exception.
            if (ServerCommons.ALLOW_LOG) Log.e(LOGGER,
                    " Cronto: Error :: " + exception);
        }
        return signature;
    }
}
