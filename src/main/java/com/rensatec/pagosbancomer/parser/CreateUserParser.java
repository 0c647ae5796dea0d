/*
 * Reads the create-user response as a JSON object and records the result on a User. A "code" key
 * marks failure and copies the server message, falling back to a fixed retry text; without that
 * key the result is success.
 */
package com.rensatec.pagosbancomer.parser;

import android.util.Log;

import com.rensatec.pagosbancomer.models.User;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateUserParser implements ParsingHandler {

	User user = new User();
	
	@Override
	public User parseResponse(ParserJSON parser) throws IOException {
		
		try {
			
			JSONObject jObject = new JSONObject(parser.reader); 
			
			// The presence of "code" alone decides failure; its value is never read.
			if (jObject.has("code")) {
				user.setCode(false);
				user.setMessage(jObject.has("message") ? jObject.getString("message") : "Ocurrio un error. Intente nuevamente." );  
			} else {
				user.setCode(true);
			}

		} catch (JSONException e) {
			// On malformed JSON the user's code and message are left unset.
			Log.v("createUserParser", "Ocurrio un error");
		}
		
		return user;
	}
}
