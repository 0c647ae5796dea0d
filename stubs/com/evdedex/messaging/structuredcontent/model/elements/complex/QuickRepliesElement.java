/*
 * Stand-in for the outside chat SDK (EvdeDex messaging) that no registry serves: only the members
 * its pieces in the app call.
 */
package com.evdedex.messaging.structuredcontent.model.elements.complex;

import com.evdedex.messaging.structuredcontent.model.elements.SimpleElement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A QuickRepliesElement of a structured-content message; its "replies" array is mandatory. */
public class QuickRepliesElement extends SimpleElement {

    private final JSONArray items;

    public QuickRepliesElement(JSONObject json) throws JSONException {
        super(json);
        items = json.getJSONArray("replies");
    }

    public int size() {
        return items.length();
    }
}
