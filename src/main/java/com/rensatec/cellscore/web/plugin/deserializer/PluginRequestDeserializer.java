/*
 * Maps the page's plugin-request JSON onto PluginRequestDTO with one reused Gson; malformed text
 * is logged and gives null.
 */
package com.rensatec.cellscore.web.plugin.deserializer;

import com.rensatec.androidtoolkit.utils.Tracer;
import com.rensatec.cells.bridge.JsMessageDeserializer;
import com.rensatec.cellscore.web.plugin.model.PluginRequestDTO;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Reads the page's plugin requests; a text that is not one gives null.
 */
public class PluginRequestDeserializer implements JsMessageDeserializer<PluginRequestDTO> {

    private final Gson mGson = new Gson();

    @Override
    public PluginRequestDTO deserialize(String message) {
        try {
            // Keys that are not in the DTO are ignored and missing ones stay null; an empty text
            // also gives null from Gson.
            return mGson.fromJson(message, PluginRequestDTO.class);
        } catch (JsonParseException e) {
            Tracer.e(e, "Malformed plugin request");
            return null;
        }
    }
}
