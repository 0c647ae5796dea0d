package com.rensatec.bbvasecuresharing;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The entries of a secure store; its text (toString) is a JSON object of the entries, which
 * fromRaw reads back.
 */
public class Storage extends HashMap<String, String> {

    public static Storage fromRaw(String raw) {
        Storage storage = new Storage();
        if (raw == null || raw.trim().isEmpty()) {
            return storage;
        }
        try {
            JSONObject json = new JSONObject(raw);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                storage.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid secure storage content", e);
        }
        return storage;
    }

    @Override
    public String toString() {
        return new JSONObject(this).toString();
    }
}
