/*
 * Holds a plugin request as Gson reads it; the payload stays a raw JsonElement for the plugin's
 * action to read, and toString leaves the payload out.
 */
package com.rensatec.cellscore.web.plugin.model;

import com.google.gson.JsonElement;

/**
 * One request of the page to a native plugin:
 * {"id":"...","pluginId":"...","actionId":"...","payload":{...}}.
 */
public class PluginRequestDTO {

    private String id;
    private String pluginId;
    private String actionId;
    /**
     * May be any JSON value, or null when the request has none.
     */
    private JsonElement payload;

    public String getID() {
        return id;
    }

    public String getPluginId() {
        return pluginId;
    }

    public String getActionId() {
        return actionId;
    }

    public JsonElement getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return "PluginRequestDTO{id=" + id + ", pluginId=" + pluginId + ", actionId=" + actionId + "}";
    }
}
