/*
 * Extracts the TAG_OTP_ENVIADAS value and the reca value from a parsed JSON reply, unwrapping a
 * response object first when one is present. The otp field is set only when its key exists. reca
 * is read on every call and also saved under the key "reca" in the app's shared preferences, where
 * other code can read it through getStringData.
 */
package com.rensatec.apicuentadigital.models;

import com.rensatec.apicuentadigital.common.Constants;
import com.rensatec.apicuentadigital.io.ParserJSON;
import com.rensatec.apicuentadigital.io.ParsingException;
import com.rensatec.apicuentadigital.io.ParsingHandler;
import com.rensatec.apicuentadigital.persistence.APICuentaDigitalSharePreferences;

import java.io.IOException;

public class OTP implements ParsingHandler {
	private String otp;
	private String reca;

	public OTP() {

	}

	public String getOtp() {
		return otp;
	}

	@Override
	public void process(ParserJSON parser) throws IOException, ParsingException {
		if (parser.hasValue(Constants.TAG_RESPONSE)) {
			parser = new ParserJSON(parser.parserNextObject(
					Constants.TAG_RESPONSE).toString());
		}
		if (parser.hasValue(Constants.TAG_OTP_ENVIADAS)) {
			otp = parser.parseNextValue(Constants.TAG_OTP_ENVIADAS).toString();
		}
			parser.hasValue("reca");
			reca = parser.parseNextValue("reca").toString();
			

			APICuentaDigitalSharePreferences.getInstance().setStringData("reca", reca);
			
		
	}

}
