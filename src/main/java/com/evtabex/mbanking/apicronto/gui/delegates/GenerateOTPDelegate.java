/*
 * Generates a one-time password with DigipassSDK.generateResponseOnly for crypto application 1 and
 * returns it as a string. GenerarOTP loads two stored vectors through Utils under
 * STORAGE_FILE_NAMESV and STORAGE_FILE_NAMEDV and converts them to bytes. It then uses
 * FINGER_SIMULATION as the fingerprint when Server.ambienteSimulacion() is true, and the caller's
 * ium otherwise. On success, the response's dynamic vector goes to Utils.addVector under
 * STORAGE_FILE_NAMEDV, the key the next call reads. Every failure, whether a non-success return
 * code or a thrown exception, yields an empty string.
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

public class GenerateOTPDelegate extends AppCompatActivity implements DigipassSDKConstants {

    private static String LOGGER = GenerateOTPDelegate.class.getSimpleName();

    public static String GenerarOTP(String ium) {
        // Stays empty unless the SUCCESS branch runs; that empty value is the only failure signal
        // the caller gets.
        String otp = "";
        try {
            GenerationResponse response;

            // Both vectors are fetched anew on each call, and an exception from Utils here skips
            // generation and returns the empty otp.
            byte[] storageNameSV = Utils.StringToByte(Utils.obtenerMyDinamicVector(CrontoConstants.STORAGE_FILE_NAMESV));
            byte[] storageNameDV = Utils.StringToByte(Utils.obtenerMyDinamicVector(CrontoConstants.STORAGE_FILE_NAMEDV));

            String fingerprint;

            // In simulation the fixed FINGER_SIMULATION fingerprint replaces the IUM.
            if (Server.ambienteSimulacion()) {
                fingerprint = CrontoConstants.FINGER_SIMULATION;
            } else {
                fingerprint = ium;
            }

            // crypto application index 1
            response = DigipassSDK.generateResponseOnly(
                    storageNameSV,
                    storageNameDV,
                    "",
                    0L,
                    CRYPTO_APPLICATION_INDEX_APP_1,
                    fingerprint
            );

            // The call passes an empty serial number and a time of 0L; the fingerprint is the password.
            int returnCode = response.getReturnCode();

            // Only SUCCESS sets otp; PASSWORD_LOCK, PASSWORD_WRONG and any other code log and
            // leave it empty.
            switch (returnCode) {
                /**
                 * Warn that we need to activate
                 */
                case DigipassSDKReturnCodes.PASSWORD_LOCK:
                    if (ServerCommons.ALLOW_LOG) Log.e(LOGGER,
                            " Cronto: OTP generation ERROR :: The application must be reactivated");
                    break;
                /**
                 * Warn about the attempts left for the password
                 */
                case DigipassSDKReturnCodes.PASSWORD_WRONG:
                    if (ServerCommons.ALLOW_LOG) Log.e(LOGGER,
                            " Cronto: OTP generation ERROR :: Attempt left for the password: "
                            + response.getAttemptLeft());
                    break;
                case DigipassSDKReturnCodes.SUCCESS:

                    // Hands the dynamic vector from this response to Utils.addVector under the
                    // same key that this method and GenerateSignatureDelegate read on their next
                    // call.
                    Utils.addVector(CrontoConstants.STORAGE_FILE_NAMEDV, Utils.ByteToString(response.getDynamicVector()));
                    // The buffer only collects an optional host-code line for the success log and
                    // does not change the returned otp.
                    StringBuffer sb = new StringBuffer();
                    otp = response.getResponse();
                    // If we have the host code, we log it
                    String hostCode = response.getHostCode();
                    if (!TextUtils.isEmpty(hostCode)) {
                        sb.append("\nHost code: ");
                        sb.append(hostCode);
                    }
                    if (ServerCommons.ALLOW_LOG) Log.i(LOGGER,
                            " Cronto: OTP generation SUCCESS " + sb.toString());

                    break;
                default:
                    if (ServerCommons.ALLOW_LOG) Log.e(LOGGER,
                            " Cronto: OTP generation ERROR :: Error " + returnCode
                                    + ": " + DigipassSDK.getMessageForReturnCode(returnCode));
                    break;
            }

        } catch (Exception exception) {
            // Because addVector runs before otp is assigned, an exception there also ends here and
            // returns an empty string.
            if (ServerCommons.ALLOW_LOG) Log.e(LOGGER,
                    " Cronto: Error :: " + exception);
        }
        return otp;
    }
}
