/*
 * Scans the "allowedList" array from the parser and sets the LDAP, SSO2 and SSO flags on a new
 * User from the entries whose "type" matches.
 */
package com.rensatec.pagosbancomer.parser;

import android.util.Log;

import com.rensatec.pagosbancomer.models.User;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserAllowed implements ParsingHandler {

	@Override
	public Object parseResponse(ParserJSON parser) throws IOException {
				
		User tempUser = new User();
		
		try {
		JSONArray allowedList = parser.parseNextValueWithArray("allowedList");
				
		
			for (int i = 0; i< allowedList.length(); i++){
				JSONObject allowed = (JSONObject)  allowedList.get(i);
				
				// Each entry sets at most one flag, and entries of unknown type are ignored. A
				// later entry of the same type overwrites an earlier one. A missing "value" gives
				// false, while a value that is neither a boolean nor boolean text throws and ends
				// the scan.
				if (allowed.has("type") && allowed.getString("type").equals("LDAPUser")) {
					tempUser.setLDAP((allowed.has("value") && allowed.getBoolean("value") ? true : false));
				} else if (allowed.has("type") && allowed.getString("type").equals("SSO2")) {
					tempUser.setSSO2((allowed.has("value") && allowed.getBoolean("value") ? true : false));
				
				} else if (allowed.has("type") && allowed.getString("type").equals("SSO")) {
					tempUser.setSSO((allowed.has("value") && allowed.getBoolean("value") ? true : false));
				}
				
			}
		} catch (JSONException e) {
			// Flags not reached before a JSONException keep whatever values the new User starts
			// with.
			Log.v("getUserAllowed", "Ocurrio un error");
		}		
	
	
	return tempUser;
		
	}

}
