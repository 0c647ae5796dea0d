/*
 * Runs the first half of a two-step multi-device activation. generaMensaje1 or syncW sends the
 * activation request built from the current cronto. performMultiDeviceActivationLicense then turns
 * a secure channel string into a license activation and stores the returned static and dynamic
 * vectors in storage. It then hands the device code to a new MultiDeviceInstanceDelegate, reusing
 * the same cronto. Each request method replaces the stored cronto, and license activation reads
 * its IUM, so the cronto set last is the one whose identity is activated. Every failure path
 * reports the same communications error through InitCronto.
 */
package com.evtabex.mbanking.apicronto.gui.delegates;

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
import com.evtabex.mbanking.apicronto.models.GetMessage;
import com.evtabex.mbanking.apicronto.models.SyncW;
import com.google.gson.Gson;
import com.cyvevex.digipass.sdk.DigipassSDK;
import com.cyvevex.digipass.sdk.models.SecureChannelMessage;
import com.cyvevex.digipass.sdk.responses.MultiDeviceLicenseActivationResponse;
import com.cyvevex.digipass.sdk.responses.SecureChannelParseResponse;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import welvovia.aplicaciones.commservice.commons.BodyType;
import welvovia.aplicaciones.commservice.commons.ContentType;
import welvovia.aplicaciones.commservice.commons.MethodType;
import welvovia.aplicaciones.commservice.commons.ParametersTO;
import welvovia.aplicaciones.commservice.commons.PojoGeneral;

import dorvara.aplicaciones.bmovil.classes.common.Constants;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

/**
 * First activation step. It activates the license from a secure channel string, stores the
 * resulting vectors and passes the device code to MultiDeviceInstanceDelegate.
 */
public class MultiDeviceLicenseDelegate extends AppCompatActivity implements BaseDelegate {
    private static String LOGGER = GenerateSignatureDelegate.class.getSimpleName();
    /**
     * Computed once when the class loads and shared by every instance. It is used only as input to
     * license activation.
     */
    public static final String STATIC_VECTOR = Utils.asignarVector();

    /**
     * Starts as an empty Cronto. Outside simulation, performMultiDeviceActivationLicense reads its
     * IUM as the device id, so it must hold the customer's data by then, either through setCronto
     * or one of the request methods.
     */
    Cronto cronto = new Cronto();

    public void setCronto(Cronto cronto) {
        this.cronto = cronto;
    }

    /**
     * These setters write into the current cronto. generaMensaje1 and syncW replace it with their
     * argument, so values set here remain only if that is the same object.
     */
    public void setCodigoActivacion(String codigoActivacion) {
        cronto.setCodigoActivacion(codigoActivacion);
    }

    public void setChallengeCode(String challengeCode) {
        // The model method is spelled setChallangeCode, and getChallangeCode reads the same value
        // when syncX builds its request.
        cronto.setChallangeCode(challengeCode);
    }


    public void generaMensaje1(final String claveActivacion, final Cronto cronto) {
        // Later steps read this.cronto, so the object passed here becomes the one used from then
        // on.
        this.cronto = cronto;
        // Hashtable rejects null values, so a null phone or card number on cronto throws
        // NullPointerException here, before any request is made.
        final Hashtable<String, String> params = new Hashtable<>();
        params.put("operacion", "generaMensaje1");
        params.put("numeroCelular", this.cronto.getNumeroCelular());
        params.put("numeroTarjeta", this.cronto.getNumeroTarjeta());
        params.put("claveActivacion", claveActivacion);
        // The app version travels with the request so the server receives it alongside the
        // activation key.
        params.put("versionApp", Constants.APPLICATION_VERSION);
        // The EN key is always present with an empty value.
        params.put("EN", "");
        // GetMessage is passed as the parsing handler for this request.
        doNetworkOperation(CrontoConstants.GeneraMensaje1, params, true, new GetMessage(),this.cronto);
    }

    public void syncW(final String codigoActivacion, final Cronto cronto) {
        this.cronto = cronto;
        Hashtable<String, String> params = new Hashtable<>();
        params.put("mobilePhone", this.cronto.getNumeroCelular());
        params.put("activationCode", codigoActivacion);
        params.put("serialNumber", this.cronto.getNumeroSerie());

        Gson gson = new Gson();
        // Gson turns the three entries into a flat JSON object keyed mobilePhone, activationCode
        // and serialNumber.
        String jsonParameters = gson.toJson(params);

        ParametersTO parametersTO = new ParametersTO();

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", ContentType.JSON.getContentType());
        // The IVR enrollment flag from cronto is sent as a header rather than in the body.
        headers.put("Is-Ivr", this.cronto.getIVREnroll());
        parametersTO.setHeaders(headers);
        // The values are set both as parameters and as the raw JSON body, whereas syncX and syncY
        // send an empty parameter table.
        parametersTO.setParameters(params);
        parametersTO.setMethodType(MethodType.POST);
        parametersTO.setBodyType(BodyType.RAW);
        parametersTO.setBodyRaw(jsonParameters);
        parametersTO.setAddCadena(false);
        parametersTO.setForceArq(true);
        // These three log lines run only when ServerCommons.ALLOW_LOG is true and have no effect
        // on the request.
        if (ServerCommons.ALLOW_LOG) Log.e("SYNC_W", String.valueOf(CrontoConstants.syncW));
        if (ServerCommons.ALLOW_LOG) Log.e("parametersTo", String.valueOf(parametersTO));
        if (ServerCommons.ALLOW_LOG) Log.e("Pojo", String.valueOf(new PojoGeneral()));


        // true is passed for showProgress, but the ParametersTO overload below drops it.
        doNetworkOperation(CrontoConstants.syncW, parametersTO, this.cronto, true, new SyncW());
    }

    /**
     * showProgress is not forwarded; the server call always receives false.
     */
    public void doNetworkOperation(final int operationId, final ParametersTO parametersTO, final Cronto cronto, final Boolean showProgress, final ParsingHandler handler) {
        Server server = new Server();
        server.doNetworkOperation(operationId, parametersTO, cronto, Boolean.valueOf(false), handler);
    }

    public void doNetworkOperation(final int operationId, final Hashtable<String, ?> params, final boolean showProgress, final ParsingHandler handler,final Cronto cronto) {
        Server server = new Server();
        // This overload forwards every argument, including showProgress, to
        // Server.doNetworkOperation unchanged.
        server.doNetworkOperation(operationId, params, showProgress, handler,cronto);
    }

    public void performMultiDeviceActivationLicense(String secureChannel) {
        try {
            SecureChannelParseResponse parseResponse = DigipassSDK.parseSecureChannelMessage(secureChannel);
            // codeError is reused below for the activation return code, so each log line reports
            // the code of the step that failed.
            int codeError = parseResponse.getReturnCode();
            // A non-zero parse code stops the flow before anything is activated or stored.
            if (codeError != 0) {
                if (ServerCommons.ALLOW_LOG)
                    Log.e(LOGGER, " Cronto: Multi-Device Activation License Error :: " + "Error code: " + codeError + ": " + DigipassSDK.getMessageForReturnCode(codeError));
                InitCronto.getInstance().getCrontoValidacion().errorCronto(
                        "", InitCronto.getInstance().getContext().getString(R.string.error_communications));
                return;
            }

            SecureChannelMessage secureChannelMessage = parseResponse.getMessage();
            // Fixed device id when running in the simulation environment
            String idDispositivo = "";
            if (!Server.ambienteSimulacion()) {
                // The instance step reads getIum from the same cronto object. Both SDK calls
                // therefore get the same device id unless the IUM changes in between.
                idDispositivo = this.cronto.getIum();
            } else {
                idDispositivo = CrontoConstants.FINGER_SIMULATION;
            }

            // License activation
            MultiDeviceLicenseActivationResponse activationResponse = DigipassSDK.multiDeviceActivateLicense(secureChannelMessage, STATIC_VECTOR, idDispositivo, (byte) 0, 0L);

            // A non-zero code here means nothing has been stored yet, so vectors from any earlier
            // run stay in storage.
            codeError = activationResponse.getReturnCode();
            if (codeError != 0) {
                if (ServerCommons.ALLOW_LOG)
                    Log.e(LOGGER, " Cronto: Multi-Device Activation License Error :: " + "Error code: " + codeError + ": " + DigipassSDK.getMessageForReturnCode(codeError));
                InitCronto.getInstance().getCrontoValidacion().errorCronto(
                        "", InitCronto.getInstance().getContext().getString(R.string.error_communications));
                return;
            }

            // These keys are the ones MultiDeviceInstanceDelegate reads. Both must be written
            // before the instance step starts.
            Utils.addVector(CrontoConstants.STORAGE_FILE_NAMESV, Utils.ByteToString(activationResponse.getStaticVector()));
            Utils.addVector(CrontoConstants.STORAGE_FILE_NAMEDV, Utils.ByteToString(activationResponse.getDynamicVector()));

            // The device code is logged only under ALLOW_LOG. It is passed as the deviceCode
            // argument of syncX or obtenerMsg2.
            String deviceCode = activationResponse.getDeviceCode();
            if (ServerCommons.ALLOW_LOG)
                Log.i(LOGGER, " Cronto: Multi-Device Activation License DeviceCode :: " + deviceCode);
            // The device code goes to the instance step. isCronto selects syncX or obtenerMsg2,
            // and the same cronto is passed along.
            MultiDeviceInstanceDelegate instanceDelegate = new MultiDeviceInstanceDelegate();
            if (InitCronto.getInstance().isCronto) {
                // The field cronto is passed on, which is the object set by the most recent
                // request method or setCronto.
                instanceDelegate.syncX(deviceCode, cronto);
            } else {
                instanceDelegate.obtenerMsg2(deviceCode, cronto);
            }

        } catch (Exception e) {
            // Any exception is reported with the same communications error as the return-code
            // failures.
            if (ServerCommons.ALLOW_LOG) Log.e(LOGGER, " Cronto: Multi-Device Activation License Error :: " + e);
            InitCronto.getInstance().getCrontoValidacion().errorCronto(
                    "", InitCronto.getInstance().getContext().getString(R.string.error_communications));

        }
    }

    /**
     * Left empty, so actions passed to this delegate have no effect.
     */
    @Override
    public void performAction(Object object) {

    }

    /**
     * Left empty. Requests from this class go through the two overloads above instead.
     */
    @Override
    public void doNetworkOperation(int operationId, Hashtable<String, ?> params, BaseViewController caller) {

    }

    /**
     * Does nothing, so responses delivered to this delegate do not move the activation forward.
     */
    @Override
    public void analyzeResponse(int operationId, ServerResponse response) {
    }

    @Override
    public long getDelegateIdentifier() {
        // Returns 0, the same identifier as MultiDeviceInstanceDelegate.
        return 0;
    }
}
