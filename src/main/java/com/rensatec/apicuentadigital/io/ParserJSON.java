/*
 * Reads fields from one server reply held as text, building a new JSONObject from it on each call.
 * parseResult turns the reply into a code and message by trying several layouts in turn. The other
 * methods pull one string, array or object by key and throw ParsingException for some absent
 * mandatory values. parseNextValue may rewrite the stored text, so later calls on the same
 * instance see the rewritten form.
 */
package com.rensatec.apicuentadigital.io;

import android.util.Log;

import com.rensatec.apicuentadigital.common.Constants;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserJSON {

	private static final String STATUS_TAG = "status";
	
	private static final String MESSAGE_TAG = "description";
	
	private static final String CODE_TAG = "code";
	
	public  static final String STATUS_OK = "200";
	
	public  static final String STATUS_ERROR = "ERROR";
	
	public  static final String STATUS_WARNING = "AVISO";
	
	public  static final String STATUS_OPTIONAL_UPDATE = "AC";
	
	private static final String URL_TAG = "UR";
	
	private static final String TAG_ERROR_CODE="errorCode";
	
	/**
	 * Raw reply text that every method parses; parseNextValue can replace it.
	 */
	private String reader = null;

	public ParserJSON(String reader) {
		this.reader = reader;
	}
	
	/**
	 * Any code of "200" yields a null description. A JSONException caught in the flat branch or in
	 * the last fallback leaves result null, and null is returned.
	 */
	public Result parseResult() throws IOException, ParsingException {
		Result result= null;
		JSONObject  jsonobject = null;
		String code;
		String description;
		String error;
		if(ConstantsServer.ALLOW_LOG) Log.e("devlog","respuestaJSON "+reader);
		try {
			jsonobject = parserNextObject(Constants.TAG_RESPONSE);
			// With no response object, or text that is not JSON, the reply is read flat. For
			// example, {"status":"E1","description":"d","errorCode":"500"} gives Result("E1","d"):
			// the success check uses errorCode, but the code kept comes from status.
			if (null==jsonobject) {
				try {
					jsonobject = new JSONObject(reader);
					code = jsonobject.getString(STATUS_TAG);
					description = jsonobject.getString(MESSAGE_TAG);
					error = jsonobject.getString(TAG_ERROR_CODE);
					if("200".equalsIgnoreCase(error)){
						result = new Result("200", null);
					}else{
						result = new Result(code, description);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}




			}else {
				try {
					// Nested layout: {"response":{"status":{"code":"200","description":"OK"}}}
					// gives Result("200", null).
					jsonobject = jsonobject.getJSONObject(STATUS_TAG);
					code = jsonobject.getString(CODE_TAG);
					description = jsonobject.getString(MESSAGE_TAG);
					if ("200".equalsIgnoreCase(code)) {
						result = new Result(code, null);
					}else {
						result = new Result(code, description);
					}
				} catch (JSONException e) {
					try {
						// parserNextObject returns null when status is absent, so the getString
						// below throws NullPointerException, which only the outer catch handles.
						jsonobject = parserNextObject(STATUS_TAG);
						code = jsonobject.getString(CODE_TAG);
						description = jsonobject.getString(MESSAGE_TAG);
						if ("200".equalsIgnoreCase(code)) {
							result = new Result(code, null);
						} else {
							result = new Result(code, description);
						}
					} catch (JSONException e2) {
						try {
							jsonobject = new JSONObject(reader);
							code = jsonobject.getString(TAG_ERROR_CODE);
							description = jsonobject.getString(MESSAGE_TAG);
							if ("200".equalsIgnoreCase(code)) {
								result = new Result(code, null);
							} else {
								result = new Result(code, description);
							}
						} catch (JSONException e3) {
							e3.printStackTrace();
						}
					}
				}
			}
		} catch(Exception ex) {
			if(ConstantsServer.ALLOW_LOG) Log.e("tracelog", "Error no json---");
			// Failures that are not JSONExceptions end here with an empty code and a retry
			// message.
			result = new Result("", "Inténtelo Nuevamente");
			ex.printStackTrace();
		}
		return result;
	}
	
	public String parseNextValue(String tag) throws IOException,
	ParsingException {
		return parseNextValue(tag, true);
	}


	/**
	 * Returns the string under tag. A missing tag or unparseable text gives null, which throws
	 * ParsingException when mandatory.
	 */
	public String parseNextValue(String tag, boolean mandatory)
			throws ParsingException, IOException {
		String returningValue = null;
		JSONObject  jsonobject = null;
		try {
			// Turns double quotes inside the HTML into single quotes.
			// {"formatoHTML":"<html>x</html>"} splits into {" and ":"<html>x</html>"}, and the
			// second part becomes ':'<html>x</html>'}. Cutting 3 leading and 2 trailing characters
			// leaves <html>x</html>, which is rebuilt into the same JSON. This assumes formatoHTML
			// is present and is the last key; without it, html[1] throws
			// ArrayIndexOutOfBoundsException, which is not caught here.
			if(reader.contains("<html>")){
				String[] html = reader.split("formatoHTML");
				html[1] = html[1].replace('"', '\'');
				html[1] = html[1].substring(3, html[1].length()-2);
				reader = html[0] + "formatoHTML\":\"" +  html[1] + "\"}";
			}
			jsonobject = new JSONObject(reader);
			returningValue = jsonobject.getString(tag);			
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		
		if (mandatory && returningValue == null)
		{
			throw new ParsingException(new StringBuffer("Tag ").append(tag)
					.append(" not found in ").append(tag).toString());
		}
		return returningValue;
	}
	
	public JSONArray parseNextValueWithArray(String tag)throws ParsingException, IOException {
		return parseNextValueWithArray(tag, true);
	}
	
	/**
	 * A non-mandatory lookup that fails returns the initial empty JSONArray, not null; a mandatory
	 * one throws ParsingException.
	 */
	public JSONArray parseNextValueWithArray(String tag, boolean mandatory)throws ParsingException, IOException {
		JSONObject  jsonobject = null;
		JSONArray returningValue = new JSONArray();
		try {
			jsonobject = new JSONObject(reader);
			returningValue = jsonobject.getJSONArray(tag);
		} catch (JSONException e) {
			e.printStackTrace();
			if (mandatory) returningValue = null;
		}
		if (mandatory && returningValue == null)
		{
			throw new ParsingException(new StringBuffer("Tag ").append(tag)
					.append(" not found in ").append(tag).toString());
		}
		return returningValue;
		
	}
	
	public JSONObject parserNextObject(String tag) throws ParsingException, IOException{
		return parserNextObject(tag, true);
	}
	
	/**
	 * Returns null on any JSON error even when mandatory, so callers must check for null rather
	 * than rely on ParsingException.
	 */
	public JSONObject parserNextObject(String tag, boolean mandatory) throws ParsingException, IOException{
		JSONObject  jsonobject = null;
		JSONObject returningValue = new JSONObject();
		try {
			jsonobject = new JSONObject(reader);
			returningValue = jsonobject.getJSONObject(tag);
			if(ConstantsServer.ALLOW_LOG) Log.e("Result","parserNext"+ tag);
		} catch (JSONException e) {
			if(ConstantsServer.ALLOW_LOG) Log.e("devlog","error tag");
			if(ConstantsServer.ALLOW_LOG) Log.e(this.getClass().getName(), "Error al obtener el elemento " + tag + " del JSON.", e);
			return  null;
		}
		if((mandatory && returningValue == null))
		{
			throw new ParsingException(new StringBuffer("Tag ").append(tag)
					.append(" not found in ").append(tag).toString());
		}
		return returningValue;
		
	}
	
	/**
	 * Gives false both for text that is not a JSON object and for an absent key.
	 */
	public boolean hasValue(String tag) throws ParsingException, IOException {
		JSONObject  jsonobject = null;
		try {
			jsonobject = new JSONObject(reader);
			return jsonobject.has(tag);
		} catch (JSONException e) {
			if(ConstantsServer.ALLOW_LOG) e.printStackTrace();
		}
		return false;
	}
	
}
