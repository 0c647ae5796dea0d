/*
 * Reads the whole response as one JSON object and reports success unless it has a "code" key or a
 * "status" equal to the string "500". Unparseable JSON returns the last stored result, which is
 * false if no parse has succeeded.
 */
package com.rensatec.pagosbancomer.parser;

import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AddServiceParser implements ParsingHandler {
    private Boolean result = false;

    @Override
    public Boolean parseResponse(ParserJSON parser) throws IOException {
        try {
            JSONObject job = new JSONObject(parser.reader);
            result = job.has("code") || (job.has("status") && job.get("status").equals("500")) ? false
                    : true;
        } catch (JSONException e) {
            Log.e("ParseError", "Ocurrio un error");
        }
        return result;
    }
}
