package com.rensatec.apicuentadigital.io;

import android.util.Log;

import com.rensatec.apicuentadigital.common.APICuentaDigital;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import welvovia.aplicaciones.commservice.commons.ApiConstants;
import welvovia.aplicaciones.commservice.commons.ParametersTO;
import welvovia.aplicaciones.commservice.commons.PojoGeneral;
import welvovia.aplicaciones.commservice.response.IResponseService;
import welvovia.aplicaciones.commservice.response.ResponseServiceImpl;
import welvovia.aplicaciones.commservice.service.CommServiceProxy;
import welvovia.aplicaciones.commservice.service.ICommService;

/**
 * Sends one POST through the comm service, with the server chosen by the static flags in
 * ConstantsServer.
 */
public class ClienteHttp {

    private ParametersTO parameters;

    /**
     * Este metodo hace un llamado a la API de sowtware suite para comunicación con el servidor de acuerdo a los parámetros enviados
     * @param operationId identificador de la operación a realizar en el servidor
     * @param jsonContent datos con información que se requiera enviar a través de un String(JSON)
     * @param parameters  {@link ParametersTO} parámetros necesarios para realizar la llamada al server.
     * @throws Exception manda la excepción en alguno de los casos en los que este metodo no alcance su propósito
     */
    public String getDataFromUrlPost(int operationId, String jsonContent, ParametersTO parameters) throws Exception {
        String url;
        if(ConstantsServer.DEVELOPMENT) {
            // operationId indexes ApiConstants.OPERATION_CODES directly, so an id outside that
            // array throws ArrayIndexOutOfBoundsException before any request is made.
            url = ConstantsServer.BASE_URL_TEST + ConstantsServer.BASE_CONSUMOS + ApiConstants.OPERATION_CODES[operationId];
        } else {
            url = ConstantsServer.BASE_URL_PRODUCCION + ConstantsServer.BASE_CONSUMOS + ApiConstants.OPERATION_CODES[operationId];
        }
        // El cuerpo puede contener datos sensibles (OTP, código de acceso), por eso solo se registra la URL
        if(ConstantsServer.ALLOW_LOG) Log.e("URL", url);
        // The caller's ParametersTO is kept and changed in place, so it still carries these flags
        // after the call.
        this.parameters = parameters;
        this.parameters.setSimulation(ConstantsServer.SIMULATION);
        // In simulation the production and development flags keep whatever the caller's object
        // already held.
        if(!ConstantsServer.SIMULATION) {
            this.parameters.setProduction(!ConstantsServer.DEVELOPMENT);
            this.parameters.setDevelopment(ConstantsServer.DEVELOPMENT);
        }
        this.parameters.setOperationId(operationId);
        this.parameters.setJson(true);
        this.parameters.setIsJsonValue(ApiConstants.isJsonValueCode.NONE);
        return getResponse().getResponseString();
    }

    public String getDataFromUrlGet(int operationId, String url) {
        return "";
    }

    /**
     * Metodo que crea la respuesta para ser enviada al delegado que hizo la peticion requerida.
     * @return IResponseService respuesta recibida del servidor
     * @throws Exception envuelve los errores de codificación, estado, E/S y JSON de la petición
     */
    private IResponseService getResponse() throws Exception {
        IResponseService returningValue = new ResponseServiceImpl();
        ICommService commActivos =new CommServiceProxy(APICuentaDigital.appContext);

        try {
            returningValue = commActivos.request(this.parameters, PojoGeneral.class);
        } catch (UnsupportedEncodingException e) {
            throw new Exception(e);
        } catch (IllegalStateException e) {
            throw new Exception(e);
        } catch (IOException e) {
            throw new Exception(e);
        } catch (JSONException e) {
            throw new Exception(e);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        if(ConstantsServer.ALLOW_LOG) Log.w("Respuesta", returningValue.getResponseString());
        return returningValue;

    }
}
