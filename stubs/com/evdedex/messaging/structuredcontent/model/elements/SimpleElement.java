/*
 * Stand-in for the outside chat SDK (EvdeDex messaging) that no registry serves: only the members
 * its pieces in the app call.
 */
package com.evdedex.messaging.structuredcontent.model.elements;

import org.json.JSONException;
import org.json.JSONObject;

/** An element of a structured-content message: its type. */
public abstract class SimpleElement {

    private final String type;

    protected SimpleElement(JSONObject json) throws JSONException {
        type = json.getString("type");
    }

    public String getType() {
        return type;
    }
}
