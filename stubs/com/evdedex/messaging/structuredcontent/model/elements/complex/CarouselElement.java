/*
 * Stand-in for the outside chat SDK (EvdeDex messaging) that no registry serves: only the members
 * its pieces in the app call.
 */
package com.evdedex.messaging.structuredcontent.model.elements.complex;

import com.evdedex.messaging.structuredcontent.model.elements.SimpleElement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A CarouselElement of a structured-content message; its "elements" array is mandatory. */
public class CarouselElement extends SimpleElement {

    private final JSONArray items;

    public CarouselElement(JSONObject json) throws JSONException {
        super(json);
        items = json.getJSONArray("elements");
    }

    public int size() {
        return items.length();
    }
}
