/*
 * Runs a multi-device Digipass activation for the shared cronto data. obtenerMsg2 requests a
 * two-part secure channel message, and analyzeResponse joins the parts and passes them to
 * performMultiDeviceActivationInstance. That method activates the instance locally, signs the
 * message, and posts the signature through syncY or validaActivacion. Each request method first
 * overwrites the cronto field, and the activation step later reads it for the device id and the
 * follow-up call, so the request that produced the message must have set it. Every failure goes to
 * the CrontoValidacion error callback with one communications message.
 */
package com.evtabex.mbanking.apicronto.gui.delegates;

import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import evtabex.api.common.gui.controllers.BaseViewController;
import evtabex.api.common.gui.delegates.BaseDelegate;
import evtabex.api.common.io.ParsingHandler;
import evtabex.api.common.io.ServerResponse;

import com.evtabex.mbanking.apicronto.R;
import com.evtabex.mbanking.apicronto.common.CrontoConstants;
import com.evtabex.mbanking.apicronto.implementations.InitCronto;
import com.evtabex.mbanking.apicronto.implementations.Utils;
import com.evtabex.mbanking.apicronto.io.Server;
import com.evtabex.mbanking.apicronto.models.Cronto;
import com.evtabex.mbanking.apicronto.models.GetMessage2;
import com.evtabex.mbanking.apicronto.models.SyncX;
import com.evtabex.mbanking.apicronto.models.SyncY;
import com.evtabex.mbanking.apicronto.models.ValidaActivacion;
import com.google.gson.Gson;
import com.cyvevex.digipass.sdk.DigipassSDK;
import com.cyvevex.digipass.sdk.DigipassSDKConstants;
import com.cyvevex.digipass.sdk.DigipassSDKReturnCodes;
import com.cyvevex.digipass.sdk.models.SecureChannelMessage;
import com.cyvevex.digipass.sdk.responses.ActivationResponse;
import com.cyvevex.digipass.sdk.responses.GenerationResponse;
import com.cyvevex.digipass.sdk.responses.SecureChannelParseResponse;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import welvovia.aplicaciones.commservice.commons.BodyType;
import welvovia.aplicaciones.commservice.commons.ContentType;
import welvovia.aplicaciones.commservice.commons.MethodType;
import welvovia.aplicaciones.commservice.commons.ParametersTO;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

/**
 * Serves as the BaseDelegate for the requests it starts. Each request builds a new Server, so no
 * connection state is kept between calls.
 */
public class MultiDeviceInstanceDelegate extends AppCompatActivity implements BaseDelegate {
    private static String LOGGER = MultiDeviceInstanceDelegate.class.getSimpleName();
    /**
     * Starts as an empty Cronto and is replaced by setCronto and by every request method, so it
     * always holds the data of the most recent request.
     */
    private Cronto cronto = new Cronto();

    public Cronto getCronto() {
        return cronto;
    }

    public void setCronto(Cronto cronto) {
        this.cronto = cronto;
    }

    private String challengeCode;

    /**
     * Starts the activation flow. The GetMessage2 handler passed below must produce the object
     * that analyzeResponse casts for this operation id.
     */
    public void obtenerMsg2(final String deviceCode, final Cronto cronto) {
        this.cronto = cronto;
        // Hashtable rejects null keys and values, so every cronto getter used below must return
        // non-null, or put throws NullPointerException before any request is sent.
        final Hashtable<String, String> params = new Hashtable<>();
        params.put("operacion", "obtenerMsg2");
        params.put("numeroCelular", cronto.getNumeroCelular());
        params.put("numeroTarjeta", cronto.getNumeroTarjeta());
        params.put("codigoDispositivo", deviceCode);
        params.put("codigoActivacion", cronto.getCodigoActivacion());
        params.put("EN", "");
        doNetworkOperation(CrontoConstants.ObtenerMsg2, params, true, new GetMessage2(), cronto);
    }

    /**
     * Sends the same kind of identifying data as a JSON POST to the syncX operation. Nothing in
     * this delegate calls it.
     */
    public void syncX(final String deviceCode, final Cronto cronto) {

        this.cronto = cronto;
        Hashtable<String, String> params = new Hashtable<>();
        params.put("mobilePhone", cronto.getNumeroCelular());
        params.put("challangeCode", cronto.getChallangeCode());
        params.put("serialNumber", cronto.getNumeroSerie());
        params.put("deviceCode", deviceCode);

        Gson gson = new Gson();
        // Gson writes the table as a flat JSON object of its string entries, which becomes the raw
        // request body set further down.
        String jsonParameters = gson.toJson(params);

        ParametersTO parametersTO = new ParametersTO();

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", ContentType.JSON.getContentType());
        // The headers go in a HashMap, which accepts a null IVR value where a Hashtable would
        // throw.
        headers.put("Is-Ivr", cronto.getIVREnroll());
        parametersTO.setHeaders(headers);
        parametersTO.setParameters(new Hashtable<String, String>());
        parametersTO.setMethodType(MethodType.POST);
        parametersTO.setBodyType(BodyType.RAW);
        parametersTO.setBodyRaw(jsonParameters);
        parametersTO.setAddCadena(false);
        parametersTO.setForceArq(true);


        doNetworkOperation(CrontoConstants.syncX, parametersTO, cronto, true, new SyncX());
    }

    public void validaActivacion(final String signature, final Cronto cronto) {
        this.cronto = cronto;
        final Hashtable<String, String> params = new Hashtable<>();
        params.put("operacion", "validaActivacion");
        params.put("numeroCelular", cronto.getNumeroCelular());
        params.put("numeroTarjeta", cronto.getNumeroTarjeta());
        params.put("signatureActiva", signature);
        params.put("numSerie", cronto.getNumeroSerie());
        params.put("EN", "");
        // IUM carries the device identifier only for the react 2x1 case; otherwise the key is
        // still sent, with an empty value.
        if (cronto.isEsReact2x1()) {
            params.put("IUM", cronto.getIum());
        } else {
            params.put("IUM", "");
        }
        doNetworkOperation(CrontoConstants.ValidaActivacion, params, true, new ValidaActivacion(), cronto);
    }

    /**
     * Posts the activation signature as JSON to the syncY operation. The header and body setup
     * matches syncX, with ium filled under the same react 2x1 rule as validaActivacion.
     */
    public void syncY(final String signature, final Cronto cronto) {

        this.cronto = cronto;
        Hashtable<String, String> params = new Hashtable<>();
        params.put("mobilePhone", cronto.getNumeroCelular());
        params.put("signature", signature);
        params.put("serialNumber", cronto.getNumeroSerie());
        if (cronto.isEsReact2x1()) {
            params.put("ium", cronto.getIum());
        } else {
            params.put("ium", "");
        }
        // Putting serialNumber a second time with the same getter replaces the first entry, so the
        // JSON still holds one serialNumber.
        params.put("serialNumber", cronto.getNumeroSerie());
        Gson gson = new Gson();
        String jsonParameters = gson.toJson(params);

        ParametersTO parametersTO = new ParametersTO();

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", ContentType.JSON.getContentType());
        headers.put("Is-Ivr", cronto.getIVREnroll());
        parametersTO.setHeaders(headers);
        parametersTO.setParameters(new Hashtable<String, String>());
        parametersTO.setMethodType(MethodType.POST);
        parametersTO.setBodyType(BodyType.RAW);
        parametersTO.setBodyRaw(jsonParameters);
        parametersTO.setAddCadena(false);
        parametersTO.setForceArq(true);


        doNetworkOperation(CrontoConstants.syncY, parametersTO, cronto, true, new SyncY());
    }


    public void performMultiDeviceActivationInstance(String secureChannel) {

        try {
            // Parses the string produced by analyzeResponse. Any non-zero return code stops the
            // flow before storage is read.
            SecureChannelParseResponse parseResponse = DigipassSDK.parseSecureChannelMessage(secureChannel);
            if (parseResponse.getReturnCode() != 0) {
                InitCronto.getInstance().getCrontoValidacion().errorCronto(
                        "", InitCronto.getInstance().getContext().getString(R.string.error_communications));
                return;
            }
            SecureChannelMessage secureChannelMessage = parseResponse.getMessage();

            // Both vectors are kept in storage as strings and converted to bytes for the SDK. The
            // static one is read again unchanged at signature time.
            byte[] staticVector = Utils.StringToByte(Utils.obtenerMyDinamicVector(CrontoConstants.STORAGE_FILE_NAMESV));
            byte[] dynamicVector = Utils.StringToByte(Utils.obtenerMyDinamicVector(CrontoConstants.STORAGE_FILE_NAMEDV));
            // Fixed device id when running in the simulation environment
            String idDispositivo = "";
            if (!Server.ambienteSimulacion()) {
                idDispositivo = cronto.getIum();
            } else {
                idDispositivo = CrontoConstants.FINGER_SIMULATION;
            }

            // Activation consumes the current dynamic vector and returns an updated one, which
            // must replace the stored copy.
            ActivationResponse activationResponse = DigipassSDK.multiDeviceActivateInstance(staticVector, dynamicVector, secureChannelMessage, "", idDispositivo);

            if (activationResponse.getReturnCode() != 0) {
                InitCronto.getInstance().getCrontoValidacion().errorCronto(
                        "", InitCronto.getInstance().getContext().getString(R.string.error_communications));

            } else {

                // Saved before signing because the signature call below reads the dynamic vector
                // back from storage. Without this step it would sign with the pre-activation
                // vector.
                Utils.addVector(CrontoConstants.STORAGE_FILE_NAMEDV, Utils.ByteToString(activationResponse.getDynamicVector()));

                // Parses the same secure channel string again instead of reusing
                // secureChannelMessage. It signs with application index 4 and the same device id
                // used for activation.
                GenerationResponse responseGenSign = DigipassSDK.generateSignatureFromSecureChannelMessage(Utils.StringToByte(Utils.obtenerMyDinamicVector(CrontoConstants.STORAGE_FILE_NAMESV)),
                        Utils.StringToByte(Utils.obtenerMyDinamicVector(CrontoConstants.STORAGE_FILE_NAMEDV)),
                        DigipassSDK.parseSecureChannelMessage(secureChannel).getMessage(), "", 0, DigipassSDKConstants.CRYPTO_APPLICATION_INDEX_APP_4, idDispositivo);
                // The new dynamic vector is stored before its return code is examined, so it is
                // written whichever branch follows.
                Utils.addVector(CrontoConstants.STORAGE_FILE_NAMEDV, Utils.ByteToString(responseGenSign.getDynamicVector()));

                // PASSWORD_LOCK, PASSWORD_WRONG and any other non-zero code all produce the same
                // error callback. Only zero reaches the success branch.
                int errorCodeGenSign = responseGenSign.getReturnCode();
                if (errorCodeGenSign == DigipassSDKReturnCodes.PASSWORD_LOCK) {

                    InitCronto.getInstance().getCrontoValidacion().errorCronto(
                            "", InitCronto.getInstance().getContext().getString(R.string.error_communications));

                } else if (errorCodeGenSign == DigipassSDKReturnCodes.PASSWORD_WRONG) {

                    InitCronto.getInstance().getCrontoValidacion().errorCronto(
                            "", InitCronto.getInstance().getContext().getString(R.string.error_communications));

                } else if (errorCodeGenSign != 0) {

                    InitCronto.getInstance().getCrontoValidacion().errorCronto(
                            "", InitCronto.getInstance().getContext().getString(R.string.error_communications));

                } else {
                    // Builds text only for the log lines below, adding the host code when the SDK
                    // returned a non-empty one.
                    StringBuffer activateResponseToPrint = new StringBuffer("Signature: ");
                    activateResponseToPrint.append(responseGenSign.getResponse());

                    String hostCode = responseGenSign.getHostCode();
                    if (!TextUtils.isEmpty(hostCode)) {
                        activateResponseToPrint.append("\nHost code: ");
                        activateResponseToPrint.append(hostCode);
                    }

                    if (ServerCommons.ALLOW_LOG)
                        Log.i(LOGGER, " Cronto: Multi-Device Activation Instance SUCCESS - Activated :: " + activateResponseToPrint.toString());
                    if (ServerCommons.ALLOW_LOG)
                        Log.i(LOGGER, "Cronto: Multi-Device Activation Instance SUCCESS: :: " + responseGenSign.getResponse());
                    // The signature goes to syncY when InitCronto is in cronto mode, otherwise to
                    // validaActivacion. Both reuse the cronto field set by the request that
                    // started the flow.
                    if (InitCronto.getInstance().isCronto) {
                        syncY(responseGenSign.getResponse(), cronto);
                    } else {
                        validaActivacion(responseGenSign.getResponse(), cronto);
                    }
                }
            }
        } catch (Exception e) {
            // Also catches exceptions thrown by storage access, the SDK and the follow-up request
            // setup, such as a null value put into a Hashtable. All of them produce the same
            // communications error.
            InitCronto.getInstance().getCrontoValidacion().errorCronto(
                    "", InitCronto.getInstance().getContext().getString(R.string.error_communications));
        }

    }

    /**
     * Overload for form-style operations such as obtenerMsg2 and validaActivacion. It forwards the
     * parameter table, JSON flag and handler unchanged to a fresh Server.
     */
    public void doNetworkOperation(final int operationId, final Hashtable<String, ?> params, final boolean isJson, final ParsingHandler handler, final Cronto cronto) {
        Server server = new Server();
        server.doNetworkOperation(operationId, params, isJson, handler, cronto);
    }

    public void doNetworkOperation(final int operationId, final ParametersTO parametersTO, final Cronto cronto, final Boolean showProgress, final ParsingHandler handler) {
        Server server = new Server();

        // Overload for the JSON POST operations. It unboxes showProgress, which throws
        // NullPointerException if a caller passes null.
        server.invokeNetworkOperation(operationId, parametersTO, cronto, false, showProgress.booleanValue(), handler);
    }

    @Override
    public void doNetworkOperation(int operationId, Hashtable<String, ?> params, BaseViewController caller) {

    }

    @Override
    public void analyzeResponse(int operationId, ServerResponse response) {
        // Only a zero status for ObtenerMsg2 continues the flow. Other statuses and other
        // operation ids, including the replies to syncY and validaActivacion, are ignored here.
        if (response.getStatus() == 0) {
            if (operationId == CrontoConstants.ObtenerMsg2) {
                GetMessage2 getMessage = (GetMessage2) response.getResponse();
                // The message arrives in two parts that are concatenated in order, for example
                // "AB" and "CD" give "ABCD". A null part becomes the text "null", which the parse
                // step then reports as an error.
                String mensaje = getMessage.getMensaje1() + getMessage.getMensaje2();
                performMultiDeviceActivationInstance(mensaje);
            }
        }
    }

    @Override
    public void performAction(Object object) {

    }

    @Override
    public long getDelegateIdentifier() {
        return 0;
    }
}
