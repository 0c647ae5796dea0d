package com.rensatec.pagosbancomer.parser;

import android.util.Log;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a {@link java.lang.String} on JSON format and returns a String with a value specified
 * reading the JSON. This is used by other parsers to get from the JSON particular values.
 */

public class ParserJSON {
    /**
     * Public so that parsers needing nested objects can build their own JSONObject from it.
     */
    public String reader;

    public ParserJSON(String reader) {
        this.reader = reader;
    }

    /**
     * Returns the String value of the given attribute of the JSON object.
     *
     * @param nameTag, JSONObject attribute in JSON
     * @return String with the value in the JSONObject attribute, or null if it can't be read
     * @throws java.io.IOException
     */
    public String parseNextValue(String nameTag) throws IOException {

        // Stays null on a missing key or bad JSON. A JSON null comes back as the text "null".
        String value = null;
        try {
            // Every call reparses the whole string, so callers that read several keys pay this
            // cost each time.
            JSONObject jsonObject = new JSONObject(reader);
            value = jsonObject.getString(nameTag);

        }
        catch (JSONException e) {
            Log.v("parseNextValue", "Ocurrio un error");
        }

        return value;
    }

    /**
     * Returns the array stored in the given attribute of the JSON object.
     *
     * @param nameTag, JSONObject attribute in JSON
     * @return JSONArray with the value in the JSONObject attribute, or an empty array if it can't be read
     * @throws java.io.IOException
     */
    public JSONArray parseNextValueWithArray(String nameTag) throws IOException {
        // Starts empty, so a missing key or bad JSON gives a zero-length array instead of null.
        JSONArray array = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject(reader);
            array = jsonObject.getJSONArray(nameTag);

        }
        catch (JSONException e) {
            Log.v("ParseNextValueArray", "Ocurrio un error");
        }

        return array;
    }

    /**
     * Reads a top-level array. Unlike parseNextValueWithArray, a failure here returns null, not an
     * empty array.
     */
    public JSONArray generateArray(){
        JSONArray array = null;
        try {
            array = new JSONArray(reader);
        } catch (JSONException e) {
            Log.v("parseNextValueGeneraArray", "Ocurrio un error");
        }
        return array;
    }

    /**
     * Tells whether the JSON object contains the given attribute.
     *
     * @param nameTag, JSONObject attribute in JSON
     * @return true if the attribute exists, false otherwise or if the JSON can't be read
     * @throws java.io.IOException
     */
    public boolean hasValue(String nameTag) throws IOException {

        boolean hasElement = false;
        try {
            JSONObject jsonObject = new JSONObject(reader);
            hasElement = jsonObject.has(nameTag);

        }
        catch (JSONException e) {
            Log.v("parserJsonHasValue", "Ocurrio un error");
        }
        return hasElement;
    }

}
