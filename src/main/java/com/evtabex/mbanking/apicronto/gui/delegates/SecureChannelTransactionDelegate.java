/*
 * Takes a secure channel message string, parses and decrypts it with the SDK using the static and
 * dynamic vectors read from the key store, and then either signs it or routes it by operation
 * type. performSecureChannelTransaction produces a one-time response and writes the SDK's new
 * dynamic vector back. typeOperation reads the operation code from the decrypted body and passes
 * the message to the QR reader controller's register or simple OTP flow. Both methods need
 * InitCronto's instance to hold a context and a LecturaQRCronto before they run, because the
 * vector lookups and every SDK error report go through it.
 */
package com.evtabex.mbanking.apicronto.gui.delegates;

import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.evtabex.mbanking.apicronto.common.CrontoConstants;
import com.evtabex.mbanking.apicronto.implementations.InitCronto;
import com.evtabex.mbanking.apicronto.implementations.Utils;
import com.evtabex.mbanking.apicronto.io.Server;
import com.cyvevex.digipass.sdk.DigipassSDK;
import com.cyvevex.digipass.sdk.DigipassSDKConstants;
import com.cyvevex.digipass.sdk.DigipassSDKReturnCodes;
import com.cyvevex.digipass.sdk.models.SecureChannelMessage;
import com.cyvevex.digipass.sdk.responses.GenerationResponse;
import com.cyvevex.digipass.sdk.responses.SecureChannelDecryptionResponse;
import com.cyvevex.digipass.sdk.responses.SecureChannelParseResponse;
import com.cyvevex.message.client.SecureMessagingSDKClient;
import com.cyvevex.message.model.KeyValue;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

/**
 * Only static methods are defined here, and no instance state is used by them.
 */
public class SecureChannelTransactionDelegate extends AppCompatActivity {
    /**
     * Debug tag.
     */
    private static String LOGGER = SecureChannelTransactionDelegate.class.
            getSimpleName();

    public SecureChannelTransactionDelegate() {
    }


    /**
     * Processes a secure channel message.
     *
     * @param secureChannelMessage The secure channel message.
     * @return the generated response, or an empty string on failure
     */
    public static String performSecureChannelTransaction(final String secureChannelMessage, String ium) {

        // The SDK response is returned only when parse, decrypt and signature generation all
        // return success; every other path, including a caught exception, falls through to the
        // empty string at the end.
        try {
            // A non-zero parse return code stops the flow before any key store access happens.
            final SecureChannelParseResponse parseResponse = DigipassSDK.parseSecureChannelMessage(secureChannelMessage);

            final int parseReturnCode = parseResponse.getReturnCode();
            if (parseReturnCode != 0) {
                if (ServerCommons.ALLOW_LOG)
                    Log.e(LOGGER, " Cronto: Secure channel :: Error code during parsing: " + parseReturnCode + ": " +
                            DigipassSDK.getMessageForReturnCode(parseReturnCode));

                InitCronto.getInstance().getLecturaQRCronto().ErrorScannerCronto();
            } else {
                final SecureChannelMessage message = parseResponse.getMessage();

                byte[] myStorageSV;
                byte[] myStorageDV;
                // Both vectors are kept in the key store as ISO-8859-1 strings and turned back
                // into the raw bytes the SDK takes; these lookups need InitCronto.getInstance() to
                // already have a context set.
                myStorageSV = Utils.StringToByte(Utils.obtenerMyDinamicVector(CrontoConstants.STORAGE_FILE_NAMESV));
                myStorageDV = Utils.StringToByte(Utils.obtenerMyDinamicVector(CrontoConstants.STORAGE_FILE_NAMEDV));
                String fingerprint = "";

                // The simulation environment uses a fixed IUM.
                if (Server.ambienteSimulacion()) {
                    fingerprint = CrontoConstants.FINGER_SIMULATION;
                } else {
                    // Outside simulation the caller's IUM is the fingerprint. It reaches both the
                    // decrypt call and the signature call.
                    fingerprint = ium;
                }

                /*
                 * Decrypt message body from secure channel.
                 */
                final SecureChannelDecryptionResponse decryptResponse =
                        DigipassSDK.decryptSecureChannelMessageBody(myStorageSV, myStorageDV, message, fingerprint);

                final int decryptReturnCode = decryptResponse.getReturnCode();

                String transactionBody = "";
                String clave = "";
                // A decrypt failure reports the error and skips signing, so the method ends by
                // returning the empty string.
                if (decryptReturnCode != 0) {
                    if (ServerCommons.ALLOW_LOG)
                        Log.e(LOGGER, " Cronto: Secure channel :: Error " + decryptReturnCode + ": " +
                                DigipassSDK.getMessageForReturnCode(decryptReturnCode));
                    InitCronto.getInstance().getLecturaQRCronto().ErrorScannerCronto();

                } else {
                    transactionBody = decryptResponse.getMessageBody();

                    // Signature generation reuses the parsed message and both vectors; clave is
                    // always the empty string here, and the call passes application index 4 with
                    // 0L as the argument before it.
                    final GenerationResponse generationResponse =
                            DigipassSDK.generateSignatureFromSecureChannelMessage(myStorageSV, myStorageDV, message, clave, 0L, DigipassSDKConstants.CRYPTO_APPLICATION_INDEX_APP_4, fingerprint);
                    final int returnCode = generationResponse.getReturnCode();


                    // PASSWORD_LOCK and PASSWORD_WRONG are tested before the generic non-zero
                    // check so each gets its own log line; all three branches still call
                    // ErrorScannerCronto and lead to the empty result.
                    if (returnCode == DigipassSDKReturnCodes.PASSWORD_LOCK) {
                        if (ServerCommons.ALLOW_LOG)
                            Log.e(LOGGER, " Cronto: Secure channel :: The application must be reactivated");
                        InitCronto.getInstance().getLecturaQRCronto().ErrorScannerCronto();
                    } else if (returnCode == DigipassSDKReturnCodes.PASSWORD_WRONG) {
                        if (ServerCommons.ALLOW_LOG)
                            Log.e(LOGGER, " Cronto: Secure channel :: Attempt left for the password: " + generationResponse.getAttemptLeft());
                        InitCronto.getInstance().getLecturaQRCronto().ErrorScannerCronto();
                    } else if (returnCode != 0) {

                        if (ServerCommons.ALLOW_LOG)
                            Log.e(LOGGER, " Cronto: Secure channel :: Error " + returnCode + ": " +
                                    DigipassSDK.getMessageForReturnCode(returnCode));
                        InitCronto.getInstance().getLecturaQRCronto().ErrorScannerCronto();
                    } else {
                        // Store the updated dynamic vector.
                        Utils.addVector(CrontoConstants.STORAGE_FILE_NAMEDV, Utils.ByteToString(generationResponse.getDynamicVector()));

                        // The buffer only feeds the success log; the caller gets the bare
                        // response, without host code or transaction data.
                        final StringBuffer sb = new StringBuffer("Response: ");
                        sb.append(generationResponse.getResponse());

                        final String hostCode = generationResponse.getHostCode();
                        // Host code is appended only when non-empty, so a null or empty host code
                        // leaves just the response and transaction data in the log line.
                        if (!TextUtils.isEmpty(hostCode)) {
                            sb.append("\nHost code: ");
                            sb.append(hostCode);
                        }

                        sb.append("\nTransaction data: ");
                        sb.append(transactionBody);

                        if (ServerCommons.ALLOW_LOG)
                            Log.i(LOGGER, " Cronto: SUCCESS " + sb.toString());

                        return generationResponse.getResponse();

                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are only logged here, whereas typeOperation also reports them through
            // ErrorScannerCronto.
            if (ServerCommons.ALLOW_LOG) Log.e(LOGGER, " Cronto: Error :: " + e);

        }

        return "";
    }

    /**
     * Runs the same parse and decrypt steps as performSecureChannelTransaction but generates no
     * signature and leaves the stored dynamic vector unchanged; instead it classifies the
     * decrypted body and passes the original message to the QR controller.
     */
    public static void typeOperation(final String secureChannelMessage, String ium) {

        try {
            final SecureChannelParseResponse parseResponse = DigipassSDK.parseSecureChannelMessage(secureChannelMessage);

            final int parseReturnCode = parseResponse.getReturnCode();
            if (parseReturnCode != 0) {
                if (ServerCommons.ALLOW_LOG)
                    Log.e(LOGGER, " Cronto: Secure channel :: Error code during parsing: " + parseReturnCode + ": " +
                            DigipassSDK.getMessageForReturnCode(parseReturnCode));

                InitCronto.getInstance().getLecturaQRCronto().ErrorScannerCronto();
            } else {
                final SecureChannelMessage message = parseResponse.getMessage();

                byte[] myStorageSV;
                byte[] myStorageDV;
                myStorageSV = Utils.StringToByte(Utils.obtenerMyDinamicVector(CrontoConstants.STORAGE_FILE_NAMESV));
                myStorageDV = Utils.StringToByte(Utils.obtenerMyDinamicVector(CrontoConstants.STORAGE_FILE_NAMEDV));
                String fingerprint = "";

                // The simulation environment uses a fixed IUM.
                if (Server.ambienteSimulacion()) {
                    fingerprint = CrontoConstants.FINGER_SIMULATION;
                } else {
                    fingerprint = ium;
                }

                /*
                 * Decrypt message body from secure channel.
                 */
                final SecureChannelDecryptionResponse decryptResponse =
                        DigipassSDK.decryptSecureChannelMessageBody(myStorageSV, myStorageDV, message, fingerprint);

                final int decryptReturnCode = decryptResponse.getReturnCode();

                String transactionBody = "";
                if (decryptReturnCode != 0) {
                    if (ServerCommons.ALLOW_LOG)
                        Log.e(LOGGER, " Cronto: Secure channel :: Error " + decryptReturnCode + ": " +
                                DigipassSDK.getMessageForReturnCode(decryptReturnCode));

                    transactionBody = decryptResponse.getMessageBody();

                    InitCronto.getInstance().getLecturaQRCronto().ErrorScannerCronto();

                } else {
                    transactionBody = decryptResponse.getMessageBody();


                    // The body is split into key/value pairs and used by position: index 2
                    // supplies the operation type, and indexes 0 and 1 supply the values passed
                    // on.
                    KeyValue[] keyValueArray = SecureMessagingSDKClient.parseBodyTransactionRequest(transactionBody).getKeyValueArray();

                    String tipoOperacion = "00";

                    // A short array, a missing value or clear text under two characters
                    // falls back to "00".
                    try {
                        // Example: clear text "03123" gives "03"; clear text "7" throws inside
                        // substring and leaves "00".
                        tipoOperacion = keyValueArray[2].getValue().getClearText().substring(0, 2);

                    } catch (Exception e) {
                        tipoOperacion = "00";
                    }

                    // Only codes 01 to 05 take the register flow; the "00" fallback, or a code
                    // such as "06", goes to otpSimple.
                    if (tipoOperacion.equals("01") || tipoOperacion.equals("02") || tipoOperacion.equals("03") || tipoOperacion.equals("04") || tipoOperacion.equals("05")) {

                        // Index 0 gets the type, indexes 2 and 3 the clear text of the first two
                        // pairs, and index 4 the original undecrypted message; index 1 is not
                        // assigned.
                        final String response[] = new String[5];
                        response[0] = keyValueArray[2].getValue().getClearText().substring(0, 2);
                        response[2] = keyValueArray[0].getValue().getClearText();
                        response[3] = keyValueArray[1].getValue().getClearText();
                        response[4] = secureChannelMessage;

                        InitCronto.getInstance().getLecturaQRCronto().otpRegister(response);
                    } else {
                        // Any other operation type uses the simple OTP flow.
                        InitCronto.getInstance().getLecturaQRCronto().otpSimple(secureChannelMessage);
                    }

                }


            }
        } catch (Exception e) {
            // Any exception here, such as a null value at index 0 or 1, is logged and reported to
            // the controller as a scanner error.
            if (ServerCommons.ALLOW_LOG) Log.e(LOGGER, " Cronto: Error ::  " + e);
            InitCronto.getInstance().getLecturaQRCronto().ErrorScannerCronto();
        }
    }


}
