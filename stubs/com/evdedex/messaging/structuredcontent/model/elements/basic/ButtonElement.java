/*
 * Stand-in for the outside chat SDK (EvdeDex messaging) that no registry serves: only the members
 * its pieces in the app call.
 */
package com.evdedex.messaging.structuredcontent.model.elements.basic;

import com.evdedex.messaging.structuredcontent.model.elements.SimpleElement;

import org.json.JSONException;
import org.json.JSONObject;

/** A ButtonElement of a structured-content message; "title" is mandatory. */
public class ButtonElement extends SimpleElement {

    private final String value;

    public ButtonElement(JSONObject json) throws JSONException {
        super(json);
        value = json.get("title").toString();
    }

    public String getValue() {
        return value;
    }
}
