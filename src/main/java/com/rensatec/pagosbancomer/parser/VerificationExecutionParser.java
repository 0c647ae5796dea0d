/*
 * Fills a VerificationExecutionResponse from the "data" object of a verification response: its id,
 * the id inside its "status" object, and the names under "documentExtractedData". Missing keys
 * inside objects that are present give "", while a missing "data", "status" or
 * "documentExtractedData" object leaves the matching fields untouched.
 */
package com.rensatec.pagosbancomer.parser;

import android.util.Log;

import com.rensatec.pagosbancomer.models.VerificationExecutionResponse;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationExecutionParser implements ParsingHandler {

    private VerificationExecutionResponse mVerificationExecutionResponse = new VerificationExecutionResponse();

    @Override
    public VerificationExecutionResponse parseResponse(ParserJSON parser) throws IOException, JSONException {
        JSONObject jsonResponse;
        JSONObject jsonData;
        try {
            jsonResponse = new JSONObject(parser.reader);

            if (jsonResponse.has("data")) {
                jsonData = jsonResponse.getJSONObject("data");
                mVerificationExecutionResponse.id =  jsonData.has("id")? jsonData.getString("id") : "";
                if (jsonData.has("status")) {
                    // "status" must be an object here, since any other value throws, and the catch
                    // then returns the fields set so far, so id is kept but the names stay unset.
                    JSONObject jsonStatus = jsonData.getJSONObject("status");
                    mVerificationExecutionResponse.status =  jsonStatus.has("id")? jsonStatus.getString("id") : "";
                }

                if (jsonData.has("documentExtractedData")) {
                    JSONObject jsonDocument = jsonData.getJSONObject("documentExtractedData");
                    mVerificationExecutionResponse.firstName =  jsonDocument.has("firstName")? jsonDocument.getString("firstName") : "";
                    mVerificationExecutionResponse.lastName =  jsonDocument.has("lastName")? jsonDocument.getString("lastName") : "";
                    mVerificationExecutionResponse.secondLastName =  jsonDocument.has("secondLastName")? jsonDocument.getString("secondLastName") : "";
                }
            }
        } catch (JSONException jsonException) {
            Log.v("VerificationExecution", "An error occurred");
        }
        return mVerificationExecutionResponse;
    }
}
