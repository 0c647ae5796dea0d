/*
 * Builds a User from a ParserJSON by reading five string keys in turn, storing an empty string for
 * any key the parser reports absent. An IOException is logged and rethrown instead of returning a
 * partly filled user.
 */
package com.rensatec.pagosbancomer.parser;

import android.util.Log;

import com.rensatec.pagosbancomer.models.User;

import java.io.IOException;

public class UserStatusParser implements ParsingHandler {


	@Override
	public Object parseResponse(ParserJSON parser) throws IOException {
		User user = new User();
		String value;
		
		try
		{
			value = parser.hasValue("securityInstrument")? parser.parseNextValue("securityInstrument") : "";
			user.setSecurityInstrument(value);
			
			value = parser.hasValue("securityInstrumentState")? parser.parseNextValue("securityInstrumentState") : "";
			user.setSecurityInstrumentState(value);
			
			value = parser.hasValue("profile")? parser.parseNextValue("profile") : "";
			user.setProfile(value);

			value = parser.hasValue("state")? parser.parseNextValue("state") : "";
			user.setStatus(value);

			// The literal text "null" is stored as an empty string.
			value = parser.hasValue("alertIndicator")? (!parser.parseNextValue("alertIndicator").equals("null")? parser.parseNextValue("alertIndicator") : "") : "";
			user.setAlertIndicator(value);

		}catch(IOException e)
		{
			Log.v("userStatusParser","Ocurrio un error");
			// Rethrowing means this method never hands a caller a User with only some of its
			// fields set.
			throw e;
		}
		return user;
	}
}
