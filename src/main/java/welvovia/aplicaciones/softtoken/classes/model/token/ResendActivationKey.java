/*
 * Parses a resend-activation-key reply into three strings: status, code and description.
 * process(ParserJSON) first reads nested "status" and "response" objects, taking code and
 * description from the first and status from the second. If that throws ParsingException, it reads
 * flat top-level "status", "errorCode" and "description" values instead. Both paths filter each
 * value through parseValidString. The other two process overloads do nothing.
 */
package welvovia.aplicaciones.softtoken.classes.model.token;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;

public class ResendActivationKey implements ParsingHandler {
	
	private String status;
	
	private String code;
	
	private String description;

	/**
	 * Returns the string for key, or defaultValue when the key is absent or holds JSON null.
	 */
	private String getDataFromJson(final JSONObject obj, final String key, final String defaultValue) throws JSONException {
		if (!obj.isNull(key)) {
			return obj.getString(key);
		}
		return defaultValue;
	}
	
	public String getStatus() {
		return status;
	}

	public void setStatus(final String status) {
		this.status = status;
	}

	public String getCode() {
		return code;
	}

	public void setCode(final String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public ResendActivationKey() {
	}

	@Override
	public void process(final Parser parser) throws IOException, ParsingException {
	}

	public void process(final String string) throws IOException, ParsingException {
		
	}

	@Override
	public void process(final ParserJSON parser) throws IOException, ParsingException {
		try {


			JSONObject statusObject = parser.parserNextObject("status");
			JSONObject response = parser.parserNextObject("response");

			code = parseValidString(statusObject, "code");
			description = parseValidString(statusObject, "description");
            status = parseValidString(response, "status");
			
		}catch (ParsingException e){
			// Fallback for a flat reply. A JSONException while filling this object is only
			// printed, and any key left out yields an empty string below.
			JSONObject flatResponse = new JSONObject();
			try {
				flatResponse.put ("status", parser.parseNextValue("status"));
				flatResponse.put ("errorCode", parser.parseNextValue("errorCode"));
				flatResponse.put ("description", parser.parseNextValue("description"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			status = parseValidString(flatResponse,"status");
			code = parseValidString(flatResponse, "errorCode");
			description = parseValidString(flatResponse, "description");
		}
	}

    /**
     * Returns the value as text, or "" when the key is missing, null, empty or the literal
     * NO_VALUE in any letter case; for example "no_value" gives "".
     */
    public String parseValidString (JSONObject obj, String value){
        String toRet = "";
        if (!obj.optString(value).equalsIgnoreCase("")){
            if (!obj.isNull(value)){
                if (!obj.optString(value).equalsIgnoreCase("NO_VALUE")) {
                    toRet = obj.optString(value);
                }
            }
        }
        return toRet;
    }
}
