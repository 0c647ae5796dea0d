/*
 * Turns one text from the page into a CellsMessage. The text is parsed as a JSON object, each
 * payload entry is copied into a Bundle as a string, and operation and route are read with text().
 * Parse failures and texts that are not JSON objects are logged and give null, so callers must
 * check for null.
 */
package com.rensatec.cellscore.web.deserializer;

import android.os.Bundle;

import com.rensatec.androidtoolkit.utils.Tracer;
import com.rensatec.cells.bridge.JsMessageDeserializer;
import com.rensatec.cellscore.web.data.CellsMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * Reads the page's messages, {"operation":"...","route":"...","payload":{...}}; payload values
 * go into the bundle as text. A text that is not such a message gives null.
 */
public class CellsMessageDeserializer implements JsMessageDeserializer<CellsMessage> {

    private static final String TAG = CellsMessageDeserializer.class.getSimpleName();

    @Override
    public CellsMessage deserialize(String message) {
        try {
            // getAsJsonObject throws IllegalStateException for an array or a primitive, and the
            // catch below turns that into null.
            JsonObject json = JsonParser.parseString(message).getAsJsonObject();
            Bundle payload = new Bundle();
            JsonElement data = json.get("payload");
            if (data != null && data.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject().entrySet()) {
                    JsonElement value = entry.getValue();
                    // Primitives keep their plain text and anything else keeps its JSON:
                    // {"n":5,"l":[1,2],"z":null} gives n="5", l="[1,2]", z="null".
                    payload.putString(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            }
            return CellsMessage.create(text(json, "operation"), text(json, "route"), payload);
        } catch (JsonParseException | IllegalStateException e) {
            Tracer.e(e, TAG + ": malformed web message");
            return null;
        }
    }

    private static String text(JsonObject json, String key) {
        JsonElement value = json.get(key);
        // An absent key or a JSON null gives "" rather than null.
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
