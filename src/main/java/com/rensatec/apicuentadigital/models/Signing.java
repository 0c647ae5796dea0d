/*
 * Marks a signing reply as successful when its response object is non-empty, setting code to 200
 * and msg to its status string; an empty object leaves code at 0.
 */
package com.rensatec.apicuentadigital.models;

import com.rensatec.apicuentadigital.common.Constants;
import com.rensatec.apicuentadigital.io.ParserJSON;
import com.rensatec.apicuentadigital.io.ParsingException;
import com.rensatec.apicuentadigital.io.ParsingHandler;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Signing implements ParsingHandler {

	public int code = 0;
	public String msg = "";
	public String errorCode="";

	@Override
	public void process(ParserJSON parser) throws IOException,
			ParsingException {
		
		try {
			JSONObject obj = parser.parserNextObject(Constants.TAG_RESPONSE);
			if (obj.length() > 0) {
				// code is set before status is read, so a missing status leaves code at 200 and
				// msg still empty.
				code=200;
				msg=obj.getString("status");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
