/*
 * Stand-in for the outside chat SDK (EvdeDex messaging) that no registry serves: only the members
 * its pieces in the app call.
 */
package com.evdedex.messaging.structuredcontent.model.elements.complex;

import com.evdedex.messaging.structuredcontent.model.elements.SimpleElement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A LayoutElement of a structured-content message; its "elements" array is mandatory. */
public class LayoutElement extends SimpleElement {

    private final JSONArray items;

    public LayoutElement(JSONObject json) throws JSONException {
        super(json);
        items = json.getJSONArray("elements");
    }

    public int size() {
        return items.length();
    }
}
