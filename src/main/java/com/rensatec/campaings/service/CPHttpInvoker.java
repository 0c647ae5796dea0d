/*
 * Posts one operation per call. The URL is the environment's base plus the operation's path, and
 * CPOkHttp builds the client, the body and the POST with the shared headers. The answer body is
 * read as text whatever the HTTP code, so error bodies reach the caller too. The three public
 * methods differ only in the operation.
 */
package com.rensatec.campaings.service;

import com.rensatec.campaings.common.CPConstants;
import com.rensatec.campaings.utils.CPPrintConsole;

import java.io.IOException;
import java.util.Hashtable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the campaign operations to the environment's services (CPHttpService gives the URLs,
 * CPOkHttp the client, body and request). A 2xx answer is OK, any other ERROR with its code;
 * null when the server could not be reached.
 */
public class CPHttpInvoker {

    private final CPConstants.AMBIENTE ambiente;
    private final CPHttpService httpService = new CPHttpService();

    public CPHttpInvoker(CPConstants.AMBIENTE ambiente) {
        this.ambiente = ambiente;
    }

    public CPServerResponse getCampaingSSO(Hashtable<String, String> params) {
        return invoke(CPConstants.OPERACION.getCampaignSSO, params);
    }

    public CPServerResponse getChangePassword(Hashtable<String, String> params) {
        return invoke(CPConstants.OPERACION.getChangePass, params);
    }

    public CPServerResponse getUpdateAccess(Hashtable<String, String> params) {
        return invoke(CPConstants.OPERACION.updateAccess, params);
    }

    private CPServerResponse invoke(CPConstants.OPERACION operacion, Hashtable<String, String> params) {
        CPOkHttp okHttp = new CPOkHttp();
        String url = httpService.getUrlInitial(ambiente) + httpService.getUrlService(operacion);
        OkHttpClient client = okHttp.getClient(ambiente);
        Request request = okHttp.methodPost(CPConstants.HEADERS.addHeaders, url, okHttp.getBody(operacion, params));
        Response response = okHttp.getResponse(client, request);
        // No response from CPOkHttp means the server was not reached, so callers get null rather
        // than an ERROR state.
        if (response == null) {
            return null;
        }
        CPServerResponse serverResponse = new CPServerResponse();
        try {
            // string() reads the whole body; the finally block closes the response afterward, both
            // on success and on IOException.
            serverResponse.setRespuesta(response.body() == null ? "" : response.body().string());
            if (response.isSuccessful()) {
                serverResponse.setEstado(CPConstants.ESTADORESPUESTA.OK);
            } else {
                serverResponse.setEstado(CPConstants.ESTADORESPUESTA.ERROR);
                // For example, a 404 answer gives state ERROR, code 404 and the body text.
                serverResponse.setErrorCodeResult(response.code());
            }
        } catch (IOException e) {
            CPPrintConsole.e("IOException", e.getMessage());
            // A failed body read returns null, the same as an unreachable server; the finally
            // block still closes the response.
            return null;
        } finally {
            response.close();
        }
        return serverResponse;
    }
}
