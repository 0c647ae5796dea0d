package com.rensatec.networkplugin.utils;

import java.util.Map;

import org.json.JSONObject;

/**
 * JSON helpers of the HTTP plugin.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * The map as a JSON object; a null map gives an empty object.
     */
    public static JSONObject toJson(Map<String, String> map) {
        return map == null ? new JSONObject() : new JSONObject(map);
    }
}
