package com.rensatec.networkplugin.command.response;

import com.rensatec.androidtoolkit.plugin.response.SimpleResponse;
import com.rensatec.androidtoolkit.utils.Tracer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Error response for Android Network plugin.
 * <p>
 * Facilities class to add custom errors to the
 * errors defined by default.
 */
public class HttpErrorResponse {

    private static final String STATUS = "status";

    public static JSONObject httpError(int status, String message) {
        return httpError(status, message, null, null);
    }

    /**
     * Every error uses the fixed code 901 from SimpleResponse, with the HTTP status added under
     * "status". The headers and body keys appear only when non-null.
     */
    public static JSONObject httpError(int status, String message, String header, String body) {
        JSONObject jo = SimpleResponse.error(901, message);
        try {
            jo.put(STATUS, status);
            if (header != null)
                jo.put("headers", header);
            if (body != null)
                jo.put("response", body);
        } catch (JSONException e) {
            Tracer.e(e.getMessage());
        }
        return jo;
    }
}
