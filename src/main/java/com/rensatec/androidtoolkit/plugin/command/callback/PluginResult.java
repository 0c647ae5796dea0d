package com.rensatec.androidtoolkit.plugin.command.callback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result of one plugin request: its status and its data. toString() gives the JSON text that
 * the page receives, {"status":"success"|"error","data":{...}}.
 */
public class PluginResult {

    public enum Status {
        SUCCESS("success"), ERROR("error");

        private final String mName;

        Status(String name) {
            mName = name;
        }
    }

    private final Status mStatus;
    private final JSONObject mData;

    public PluginResult(Status status, JSONObject data) {
        mStatus = status;
        mData = data == null ? new JSONObject() : data;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("status", mStatus.mName);
            json.put("data", mData);
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }
}
