/*
 * Converts org.json trees into plain Java collections: toMap and toList call each other for every
 * nested JSONObject or JSONArray, so the result holds only Map, List and leaf values. For example,
 * {"a":[1,{"b":2}]} becomes a map whose "a" entry is a list holding 1 and a map of "b" to 2.
 */
package com.rensatec.sl.ar.android.welvinia.tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Cast JSONObject into Map<String, Object>
     */
    public static Map<String, Object> toMap(JSONObject jObject) throws JSONException {
        // HashMap does not keep the JSON key order.
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<?> keys = jObject.keys();
        while( keys.hasNext() ) {
            String key = (String) keys.next();
            Object value = jObject.get(key);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            // Leaves such as strings, numbers, booleans and JSONObject.NULL are stored unchanged.
            map.put(key, value);
        }
        return map;
    }

    /**
     * Cast JSONArray into List<Object>
     */
    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for(int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }
}
