package com.rensatec.networkplugin.command.params;

import com.google.gson.JsonElement;

import java.util.Map;

/**
 * Carries the url, body params and headers of one request. Nothing here validates them, so any of
 * them may be null.
 */
public class RequestParams {

    private String url;

    private JsonElement params;

    private Map<String, String> headers;


    /**
     * Url for the request.
     *
     * @return Url address
     */
    public String getURl() {
        return url;
    }

    /**
     * Params for operation,
     * either GET or POST or else
     *
     * @return params for operation
     */
    public JsonElement getParams() {
        return params;
    }

    /**
     * Headers for operation.
     *
     * @return headers for operation.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }
}
