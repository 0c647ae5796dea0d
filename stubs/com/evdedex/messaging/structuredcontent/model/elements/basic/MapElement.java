/*
 * Stand-in for the outside chat SDK (EvdeDex messaging) that no registry serves: only the members
 * its pieces in the app call.
 */
package com.evdedex.messaging.structuredcontent.model.elements.basic;

import com.evdedex.messaging.structuredcontent.model.elements.SimpleElement;

import org.json.JSONException;
import org.json.JSONObject;

/** A MapElement of a structured-content message; "la" is mandatory. */
public class MapElement extends SimpleElement {

    private final String value;

    public MapElement(JSONObject json) throws JSONException {
        super(json);
        value = json.get("la").toString();
    }

    public String getValue() {
        return value;
    }
}
