package com.rensatec.pagosbancomer.parser;

import java.io.IOException;

import org.json.JSONException;

/**
 * Callers cast the returned Object to the type each parser builds.
 */
public interface ParsingHandler {

    /* Method that parses the JSON. */
    public Object parseResponse(ParserJSON json) throws IOException, JSONException;

}
