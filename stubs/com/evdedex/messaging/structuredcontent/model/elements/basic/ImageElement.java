/*
 * Stand-in for the outside chat SDK (EvdeDex messaging) that no registry serves: only the members
 * its pieces in the app call.
 */
package com.evdedex.messaging.structuredcontent.model.elements.basic;

import com.evdedex.messaging.structuredcontent.model.elements.SimpleElement;

import org.json.JSONException;
import org.json.JSONObject;

/** A ImageElement of a structured-content message; "url" is mandatory. */
public class ImageElement extends SimpleElement {

    private final String value;

    public ImageElement(JSONObject json) throws JSONException {
        super(json);
        value = json.get("url").toString();
    }

    public String getValue() {
        return value;
    }
}
