/*
 * Turns a structured-content JSON object into a SimpleElement by reading its "type" string and
 * passing the whole object to the matching element constructor. It also checks whether a vertical
 * or horizontal layout has an empty "elements" array. Both static methods catch JSONException, log
 * a warning that includes the offending JSON, and return a neutral value (null or false) instead
 * of throwing.
 */
package com.evdedex.messaging.structuredcontent.parsers;

import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.messaging.structuredcontent.model.elements.SimpleElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.ButtonElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.ImageElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.MapElement;
import com.evdedex.messaging.structuredcontent.model.elements.basic.TextElement;
import com.evdedex.messaging.structuredcontent.model.elements.complex.CarouselElement;
import com.evdedex.messaging.structuredcontent.model.elements.complex.LayoutElement;
import com.evdedex.messaging.structuredcontent.model.elements.complex.QuickRepliesElement;

import org.json.JSONException;
import org.json.JSONObject;

public class ElementParser {
    public final static String TAG = ElementParser.class.getSimpleName();

    /**
     * Returns null in two cases: when "type" is missing or a constructor throws JSONException, and
     * when the type string matches no case. A caller therefore cannot tell an unknown type from
     * malformed JSON.
     */
    public static SimpleElement parse(JSONObject jsonObject) {
        try {
            String elementType = jsonObject.getString("type");

            SimpleElement element = null;

            switch (elementType) {
                case "text":
                    element = new TextElement(jsonObject);
                    break;
                case "image":
                    element = new ImageElement(jsonObject);
                    break;
                case "map":
                    element = new MapElement(jsonObject);
                    break;
                case "carousel":
                    element = new CarouselElement(jsonObject);
                    break;
                case "quickReplies":
                    element = new QuickRepliesElement(jsonObject);
                    break;
                case "button":
                    element = new ButtonElement(jsonObject);
                    break;
                // Both "horizontal" and "vertical" map to the same LayoutElement class, built from
                // the full object.
                case "horizontal":
                    element = new LayoutElement(jsonObject);
                    break;
                case "vertical":
                    element = new LayoutElement(jsonObject);
                    break;
            }

            return element;
        } catch (JSONException e) {
            LPMobileLog.w(TAG, "parse: Error parsing json. Either missing mandatory element or incorrect json. jsonObject: " + jsonObject);
            return null;
        }
    }

    /**
     * True only for a vertical or horizontal type whose "elements" array has length zero. Any
     * other type gives false, and so does a missing "type" or a layout without an "elements" key,
     * which throws and is logged.
     */
    public static boolean isStructuredContentEmpty(JSONObject jsonObject) {
        try {
            String elementType = jsonObject.getString("type");
            if (("vertical".equals(elementType) ||
                    "horizontal".equals(elementType)) &&
                    jsonObject.getJSONArray("elements").length() == 0) {
                return true;
            }
        } catch (JSONException e) {
            LPMobileLog.w(TAG, "parse: Error parsing json. Either missing mandatory element or incorrect json. jsonObject: " + jsonObject);
        }

        return false;
    }
}
