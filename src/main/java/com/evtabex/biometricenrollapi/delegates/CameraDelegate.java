/*
 * Builds and sends the face enrollment or face update request once an OTP code is available.
 * sendEnrollmentRequest and sendUpdateSignatureRequest set the enroll flag and hand the payload,
 * face map and session id to the encryption delegate. They then register this object as the OTP
 * callback on the shared InitBiometricEnroll singleton and pick an OTP source from the session's
 * security instrument. When an OTP is found at once, SendRequest posts the request; onOtpResult
 * builds the same request when an OTP comes back through the callback. setFaceMap and setSessionId
 * must be called before either send method, and responses are only logged in analyzeResponse.
 */
package com.evtabex.biometricenrollapi.delegates;

import android.util.Log;

import evtabex.api.common.commons.Constants;
import evtabex.api.common.gui.controllers.BaseViewController;
import evtabex.api.common.gui.delegates.BaseDelegate;
import evtabex.api.common.gui.delegates.SecurityComponentDelegate;
import evtabex.api.common.io.ServerResponse;

import com.evtabex.biometricenrollapi.implementations.BiometricEncryptionDelegate;
import com.evtabex.biometricenrollapi.implementations.InitBiometricEnroll;
import com.evtabex.biometricenrollapi.io.Server;
import com.evtabex.biometricenrollapi.models.Enrolamiento;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CameraDelegate extends SecurityComponentDelegate implements BaseDelegate, OnResultRequest, IOtpResult
{


    /**
     * Shared singleton that supplies the session, the OTP delegate, the base sub-app used for
     * network calls and the view controller passed as caller.
     */
    InitBiometricEnroll init = InitBiometricEnroll.getInstance();

    /**
     * Holds the prepared payload, which both request builders read back with getPayload.
     */
    private BiometricEncryptionDelegate delegate = new BiometricEncryptionDelegate();
    String otp;
    CameraDelegate cameraDelegate;
    private byte[] faceMap;
    String otpAUX;
    private String sessionId;
    /**
     * Boxed and null until a send method runs, so SendRequest or onOtpResult called before then
     * throws NullPointerException when the value is unboxed.
     */
    Boolean enroll;


    /**
     * Invokes a network operation with the specified parameters.
     *
     * @param operationId            The id of the operation to invoke
     * @param params                 A table of the parameters to invoke
     * @param caller                 ViewController that calls this method
     */


    @Override
    public void doNetworkOperation(int operationId, Hashtable<String, ?> params, BaseViewController caller) {


        // Forwards the call to the shared base sub-app with Enrolamiento as the response type.
        init.getBaseSubApp().invokeNetworkOperation(operationId, params, caller,true, Enrolamiento.class);
    }

    @Override
    public void onResponse(String id, String status) {

    }

    /**
     * Logs the server response of the enroll and update operations.
     */
    @Override
    public void analyzeResponse(int operationId, evtabex.api.common.io.ServerResponse response) {

        // Responses are only logged, for the enroll and update operations and only when
        // Server.ALLOW_LOG is set.
        // No result handling happens here.
        if (operationId == Server.ENROLAMIENTO_FACIAL && Server.ALLOW_LOG) {
            Log.w("_AnalyzeResponse", "opId: " + operationId);
            Log.w("_AnalyzeResponse", "server Response : " + response.toString());
        }
        if (operationId == Server.ACTUALIZAR_FACIAL && Server.ALLOW_LOG) {
            Log.w("_AnalyzeResponse", "opId: " + operationId);
            Log.w("_AnalyzeResponse", "server Response : " + response.toString());
        }

    }

    @Override
    public long getDelegateIdentifier() {
        return 0;
    }



    @Override
    public void performAction(Object o) {

        // Casts the argument to String, so any other type throws ClassCastException.
        otp = (String) o;

    }

    public void sendEnrollmentRequest(byte[] payload) {
        enroll = true;
        // The payload is prepared before the OTP lookup because SendRequest may run within this
        // same call and reads delegate.getPayload() at once.
        delegate.initEncryptionForUpdateOrEnroll(payload, getFaceMap(), getSessionId());
        // Registered before the OTP lookup so that an OTP produced later can reach onOtpResult.
        init.setiOtpResult ( (IOtpResult) this );
        this.validaInstrumentoSeguridad(init.getSession().getSecurityInstrument());
    }

    public void sendUpdateSignatureRequest(byte[] payload){
        enroll=false;
        delegate.initEncryptionForUpdateOrEnroll(payload , getFaceMap() , getSessionId());
        init.setiOtpResult ( (IOtpResult) this );
        this.validaInstrumentoSeguridad(init.getSession().getSecurityInstrument());
    }

    /**
     * Picks the OTP source by instrument code: T3 and T6 read the stored OTP code, while S1, S2
     * and T7 generate one from the soft token. Any other code leaves tipoOTP as "", which is not
     * null, so for instrument "X1" SendRequest("") is called with an empty otpCode. A null
     * instrument throws NullPointerException at the first equals call.
     */
    private String validaInstrumentoSeguridad(String securityInstrument) {

        String tipoOTP = "";

        if(Server.ALLOW_LOG) {Log.w ("_Enroll", "Instrumento: " + securityInstrument);}

        if(securityInstrument.equals("T3") || securityInstrument.equals("T6")) {

            tipoOTP = init.getOtpCode();

            if(tipoOTP != null)
            SendRequest ( tipoOTP );


        }  else {
            if (securityInstrument.equals("S1")
                    || securityInstrument.equals("S2")
                    || securityInstrument.equals("T7")) {

                tipoOTP = createToken();

            }

            if(tipoOTP != null)
                SendRequest ( tipoOTP );

        }

        if(Server.ALLOW_LOG) {Log.w ("_Enroll", "OTP Generated: " + tipoOTP);}

        // With no OTP found, no request is sent from this call and the OTP delegate is asked to
        // generate one.
        if(tipoOTP == null){

            init.getDelegateOTP().getOtpFromV ();//Intenta generar uno
            Log.d("_AnalyzeResponse", "opId: 2" + tipoOTP);
            init.getOtpCode();

        }

        return tipoOTP;
    }

    /**
     * Returns the codigo type in every case; createToken passes it to select the soft-token OTP
     * kind.
     */
    public Constants.TipoOtpAutenticacion tokenAMostrar() {
        Constants.TipoOtpAutenticacion tipoOTP = null;
        try {
            tipoOTP = Constants.TipoOtpAutenticacion.codigo;
        } catch (Exception ex) {
        }
        return tipoOTP;
    }

    private String createToken () {
        // The OTP delegate is passed both as the receiver and as an argument of the load call.
        return init.getDelegateOTP().loadOtpFromSofttoken(tokenAMostrar(), init.getDelegateOTP());
    }

    @Override
    public void otpResult(String otp) {
        this.otp = otp;
    }

    @Override
    public void onOtpResult(String otp) {

        // Builds the same keys as SendRequest, and the two must stay in step. Hashtable rejects
        // null values, so a null username, ium, payload or password throws NullPointerException at
        // put.
        Hashtable<String, Object> params = new Hashtable<String, Object>();

        params.put("user", init.getSession().getUsername());
        params.put("ium", init.getSession().getIum());
        params.put("sc", "MB");
        params.put("otpCode", otp);
        params.put("provider", "MORPHO");
        params.put("payLoad", delegate.getPayload());
        params.put("biometricAuthenticator", "");

        // The enroll flag set by the send method picks the operation: true posts
        // ENROLAMIENTO_FACIAL, false adds password and status and posts ACTUALIZAR_FACIAL.
        if(enroll) {

            if(Server.ALLOW_LOG){
                Set mapSet = params.entrySet();
                Iterator mapIterator = mapSet.iterator();
                while (mapIterator.hasNext()) {
                    Map.Entry<String, String> mapEntry = (Map.Entry<String, String>)mapIterator.next();
                    String key = mapEntry.getKey();
                    String value = mapEntry.getValue();
                    if (value == null)value = "";
                    Log.d(key, value);
                }
            }
            doNetworkOperation(Server.ENROLAMIENTO_FACIAL, params, init.getBaseViewController());

        } else {
            // The update path alone adds the user's password and the fixed status "002".
            params.put("password", init.getPassword());
            params.put("status", "002");

            if(Server.ALLOW_LOG){
                Set mapSet = params.entrySet();
                Iterator mapIterator = mapSet.iterator();
                while (mapIterator.hasNext()) {
                    Map.Entry<String, String> mapEntry = (Map.Entry<String, String>)mapIterator.next();
                    String key = mapEntry.getKey();
                    String value = mapEntry.getValue();
                    if (value == null)value = "";
                    // never write the password to the log
                    if ("password".equals(key)) value = "****";
                    Log.d(key, value);
                }
            }
            doNetworkOperation(Server.ACTUALIZAR_FACIAL, params, init.getBaseViewController());
        }

    }


    /**
     * Metodo para enviar el otpCode
     * @param otpCode
     */

    public void SendRequest(String otpCode) {

        // Reached synchronously from validaInstrumentoSeguridad when an OTP was found right away;
        // onOtpResult is the callback counterpart.
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("user", init.getSession().getUsername());
        params.put("ium", init.getSession().getIum());
        params.put("sc", "MB");
        params.put("otpCode", otpCode);
        params.put("provider", "MORPHO");
        params.put("payLoad", delegate.getPayload());
        params.put("biometricAuthenticator", "");

        if(enroll){

            if(Server.ALLOW_LOG){
                Set mapSet = params.entrySet();
                Iterator mapIterator = mapSet.iterator();
                while (mapIterator.hasNext()) {
                    Map.Entry<String, String> mapEntry = (Map.Entry<String, String>)mapIterator.next();
                    String key = mapEntry.getKey();
                    String value = mapEntry.getValue();
                    if (value == null)value = "";
                    Log.d(key, value);
                }
            }
            doNetworkOperation(Server.ENROLAMIENTO_FACIAL, params, init.getBaseViewController());
        }else{

            params.put("password", init.getPassword());
            params.put("status", "002");

            if(Server.ALLOW_LOG){
                Set mapSet = params.entrySet();
                Iterator mapIterator = mapSet.iterator();
                while (mapIterator.hasNext()) {
                    Map.Entry<String, String> mapEntry = (Map.Entry<String, String>)mapIterator.next();
                    String key = mapEntry.getKey();
                    String value = mapEntry.getValue();
                    if (value == null)value = "";
                    // never write the password to the log
                    if ("password".equals(key)) value = "****";
                    Log.d(key, value);
                }
            }
            // Cleared only on the update path, just before the request is posted.
            otpAUX = "";
            doNetworkOperation(Server.ACTUALIZAR_FACIAL, params, init.getBaseViewController());
        }


    }

    public byte[] getFaceMap() {
        return faceMap;
    }

    /**
     * Stores the array reference itself, so later changes by the caller to the array show up when
     * a send method reads it.
     */
    public void setFaceMap(byte[] faceMap) {
        this.faceMap = faceMap;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }


}
