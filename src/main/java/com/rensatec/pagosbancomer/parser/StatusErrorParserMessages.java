/*
 * Builds an Error from a response that carries either a "messages" array of code/message pairs or
 * flat "http-status" and "error-message" keys. The defaults "functionalError", a default message
 * and code "0" stay in place whenever nothing replaces them, including after a parse failure.
 */
package com.rensatec.pagosbancomer.parser;

import android.util.Log;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusErrorParserMessages implements ParsingHandler {

	com.rensatec.pagosbancomer.models.Error error = new com.rensatec.pagosbancomer.models.Error();

	@Override
	public com.rensatec.pagosbancomer.models.Error parseResponse(ParserJSON parser) throws IOException{

		JSONObject jsonResponse;
		JSONArray jsonArray;
		JSONObject jsonErrorData;
		String strCode = "functionalError";
		String message = "Error funcional por defecto.";
		String errorCode = "0";

		try {
			jsonResponse = new JSONObject(parser.reader);
			if(jsonResponse.has("messages"))
			{
				jsonArray = jsonResponse.getJSONArray("messages");
				if(jsonArray != null && jsonArray.length() > 0){
					String codeTemp = "functionalError";
					String messageTemp = "Error funcional por defecto.";
					String messageFound = "";
					//Se recorre el JSON de manera invertida para leer primero el último error en lugar del primero
					for(int i = jsonArray.length() - 1; i >= 0; i--)
					{
						jsonErrorData = jsonArray.getJSONObject(i);
						codeTemp = jsonErrorData.has("code")? jsonErrorData.getString("code") : "functionalError";
						messageTemp = jsonErrorData.has("message")? jsonErrorData.getString("message") : "Error funcional por defecto.";
						// An entry whose code is "error-code" supplies the error code through its
						// message, and an entry coded "error-message" supplies the text.
						if(codeTemp.equals("error-code")){
							errorCode = messageTemp;
						}
						if(codeTemp.equals("error-message")){
							messageFound = messageTemp;
						}
					}

					// The loop ends at index 0, so codeTemp and messageTemp come from the first
					// array entry: for
					// [{"code":"error-code","message":"E1"},{"code":"x","message":"m"}], strCode
					// becomes "error-code" and, with no "error-message" entry, message becomes
					// "E1".
					strCode = codeTemp;
					message = messageFound.isEmpty()? messageTemp : messageFound;
				}
			}
			else
			{
				// Without a messages array, errorCode stays "0" and only strCode and message come
				// from the flat keys.
				if(jsonResponse.has("http-status"))
				{
					strCode = jsonResponse.getString("http-status");
					message = jsonResponse.has("error-message")? jsonResponse.getString("error-message") : "";
				}
				else
				{
					strCode = "";
					message = "";
				}
			}
		} catch (JSONException jsonEx) {
			Log.v("statusErrorParser", "Ocurrio un error");
		}

		error.setStrCode(strCode);
		error.setMessage(message);
		error.setCode(errorCode);

		return error;
	}

}
