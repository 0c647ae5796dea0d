package com.rensatec.androidtoolkit.plugin.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON bodies of plugin answers.
 */
public final class SimpleResponse {

    private SimpleResponse() {
    }

    /**
     * {"code":code,"message":message}
     */
    public static JSONObject error(int code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", message);
        } catch (JSONException e) {
            // Only a non-finite number makes put fail; code is an int.
        }
        return json;
    }
}
