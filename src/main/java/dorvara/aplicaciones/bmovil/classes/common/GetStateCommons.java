/*
 * Sends a status request for the session user's phone number and leaves the outcome in static
 * fields that callers read after a callback. getStateRequest stores the caller, builds a JSON body
 * and passes it to BaseSubAplicationCommon.invokeNetworkOperation with this object as the
 * receiver. processNetworkResponse, or one of the error-display overrides, then fills getStatusDTO
 * or errorResponse and calls finishGetState. Because both results are static and never cleared
 * here, the getters return whatever the latest request left behind. getStateRequest must run
 * before any override that calls getStateCaller.
 */
package dorvara.aplicaciones.bmovil.classes.common;

import android.content.DialogInterface;

import com.evtabex.base.SuiteApp;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

import welvovia.aplicaciones.commservice.commons.BodyType;
import welvovia.aplicaciones.commservice.commons.ContentType;
import welvovia.aplicaciones.commservice.commons.MethodType;
import welvovia.aplicaciones.commservice.commons.ParametersTO;
import welvovia.aplicaciones.commservice.commons.PojoGeneral;

import dorvara.aplicaciones.bmovil.classes.controls.BaseSubAplicationCommon;
import dorvara.aplicaciones.bmovil.classes.controls.BaseViewControllerCommon;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.EncriptaClave;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.GetState;
import dorvara.aplicaciones.bmovil.classes.model.GetStatusDTO;
import dorvara.classes.common.LogUtils;

public class GetStateCommons extends BaseViewControllerCommon {

    /**
     * Static, so every instance shares it; assigned only when a response code equals statusOk, and
     * a later failed request leaves an earlier value in place.
     */
    private static GetStatusDTO getStatusDTO;
    /**
     * Filled from the response message text on a non-200 code, or from the message given to any of
     * the error overrides.
     */
    private static String errorResponse;
    private GetStateCaller getStateCaller;
    /**
     * The only code treated as success in processNetworkResponse.
     */
    int statusOk = 200;

    public interface GetStateCaller {
        void finishGetState();
    }

    public void getStateRequest(GetStateCaller caller){
        getStateCaller = caller;
        // Passed through to invokeNetworkOperation; processNetworkResponse receives an operationId
        // but does not look at it.
        int operationId = 178;
        BaseSubAplicationCommon base = new BaseSubAplicationCommon(
                new SuiteApp());


        String username = Session.getInstance(SuiteApp.appContext).getUsername();

        JSONObject params = new JSONObject();
        // If put fails, params stays empty and the body sent is "{}".
        try {            params.put("phoneNumber", username);        } catch (JSONException e) {
            LogUtils.writeLoge(getClass().getSimpleName(), "analyzeResponse: " + e.getMessage());
        }

        Hashtable<String, String>header = new Hashtable<>();
        header.put("Content-Type", ContentType.JSON.getContentType());

        ParametersTO parametersTO = new ParametersTO();
        parametersTO.setBodyRaw(params.toString());
        parametersTO.setBodyType(BodyType.RAW);
        parametersTO.setHeaders(header);
        parametersTO.setMethodType(MethodType.POST);
        parametersTO.setParameters(new Hashtable<String, Object>());
        parametersTO.setAddCadena(false);
        parametersTO.setForceArq(true);

        // Passing this as the receiver routes the outcome back to processNetworkResponse or to the
        // showErrorMessage and showInformationAlertEspecial overrides below.
        base.invokeNetworkOperation(operationId, parametersTO, true,new PojoGeneral(),this);
    }

    /**
     * In simulation mode the plain response is processed as it is. Otherwise it is parsed with
     * Gson into GetState, its data field is decrypted with EncriptaClave.desencripta, and the
     * result is wrapped as {"response": <decrypted>} before GetStatusDTO.process reads it.
     */
    @Override
    public void processNetworkResponse(int operationId, ServerResponse response) {
        LogUtils.writeLogd(getClass().getSimpleName(),": processNetworkResponse");
        GetStatusDTO getStatusDTO = new GetStatusDTO();
        try {
            String respuesta;
            if(ServerCommons.SIMULATION) {
                respuesta = response.getResponsePlain();
            } else {
                Gson gson = new Gson();
                GetState getStateResponse = gson.fromJson(response.getResponsePlain(),
                        GetState.class);

                String resp = EncriptaClave.desencripta(getStateResponse.getResponse().getData());

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("response", resp);

                respuesta = jsonObject.toString();
                // The code is taken from the envelope status before process runs; in the
                // simulation branch only process can set it.
                getStatusDTO.setCode(getStateResponse.getStatus().getCode());
            }

            LogUtils.writeLogd(getClass().getSimpleName(),": processNetworkResponse : " +respuesta );


            getStatusDTO.process(respuesta);

            // The locally built DTO is published to the static field only on 200, so readers never
            // see a DTO with a failing code.
            if(getStatusDTO.getCode() == statusOk) {
                LogUtils.writeLogd(getClass().getSimpleName(),": processNetworkResponse : ok");
                GetStateCommons.getStatusDTO = getStatusDTO;
            } else {
                LogUtils.writeLogd(getClass().getSimpleName(),": processNetworkResponse : error");
                errorResponse = response.getMessageText();
            }

        } catch (IOException | ParsingException e) {
            // Parse and IO failures are only logged; neither static field changes, yet the caller
            // is still notified below.
            LogUtils.writeLogd(getClass().getSimpleName(),": processNetworkResponse : catch");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached on every path, including the caught exceptions, so the caller is notified
        // whether or not a result was stored.
        if(getStateCaller != null) {
            LogUtils.writeLogd(getClass().getSimpleName(),": processNetworkResponse : finish method");
            getStateCaller.finishGetState();
        }
    }

    public static GetStatusDTO getGetStatusDTO() {
        return getStatusDTO;
    }

    public static String getErrorResponse(){
        return errorResponse;
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        // Each error override stores the message as errorResponse and notifies the caller; unlike
        // processNetworkResponse, these do not check getStateCaller for null.
        errorResponse = errorMessage;
        getStateCaller.finishGetState();
    }

    @Override
    public void showErrorMessage(int errorMessage) {
        // Turns the string resource id into text through the application context.
        errorResponse = SuiteApp.appContext.getString(errorMessage);
        getStateCaller.finishGetState();
    }

    @Override
    public void showInformationAlertEspecial(String title, String errorCode, String errorMessage, DialogInterface.OnClickListener onClickListener) {
        errorResponse = errorMessage;
        getStateCaller.finishGetState();
    }

    @Override
    public void showInformationAlertEspecial(String title, String errorCode, String errorMessage, String button, DialogInterface.OnClickListener onClickListener) {
        errorResponse = errorMessage;
        getStateCaller.finishGetState();
    }

    @Override
    public void showErrorMessage(String errorMessage, DialogInterface.OnClickListener onClickListener) {
        errorResponse = errorMessage;
        getStateCaller.finishGetState();
    }

    @Override
    public void muestraIndicadorActividad(String strTitle, String strMessage) {
        // Shows the loading indicator through the base class's enrolment-style variant instead of
        // the default one.
        super.muestraIndicadorActividadEnrolV3(strTitle,strMessage);
    }
}
