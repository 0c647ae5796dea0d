/*
 * Reports an update as successful unless the response has a "code" key or a "status" equal to the
 * string "500".
 */
package com.rensatec.pagosbancomer.parser;

import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateServiceParser implements ParsingHandler {
	
	private Boolean result = false;
	@Override
	public Boolean parseResponse(ParserJSON parser) throws IOException {
		JSONObject jsonResponse;
		
		try {
			jsonResponse = new JSONObject(parser.reader);
			result = !(jsonResponse.has("code") || (jsonResponse.has("status") && jsonResponse.get("status").equals("500")));
			
		} catch (JSONException jsonEx) {
			Log.v("updateServicesParser", "Ocurrio un error");
		}
		return result;
	}

}
