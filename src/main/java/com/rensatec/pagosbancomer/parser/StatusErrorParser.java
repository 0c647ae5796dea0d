/*
 * Reads an error response object into an Error, copying "http-status", "error-message" and
 * "error-code" into its fields, with "" for any key that is missing.
 */
package com.rensatec.pagosbancomer.parser;

import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusErrorParser implements ParsingHandler {
	com.rensatec.pagosbancomer.models.Error error = new com.rensatec.pagosbancomer.models.Error();

	@Override
	public com.rensatec.pagosbancomer.models.Error parseResponse(ParserJSON parser) throws IOException{

		JSONObject jsonResponse;

		try {
			jsonResponse = new JSONObject(parser.reader);
			error.setStrCode(jsonResponse.has("http-status")? jsonResponse.getString("http-status") : "");
			error.setMessage(jsonResponse.has("error-message")? jsonResponse.getString("error-message") : "");
			error.setCode(jsonResponse.has("error-code")? jsonResponse.getString("error-code") : "");
			
		} catch (JSONException jsonEx) {
			error.setStrCode("");
			error.setMessage("");
			error.setCode("");
			Log.v("statusErrorParser", "Ocurrio un error");
		}

		return error;
	}

}
