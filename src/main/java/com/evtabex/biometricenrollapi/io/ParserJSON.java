/*
 * Answers tag lookups against a JSON response text and builds a Result from its status fields.
 * Every lookup parses the whole stored text again with a new JSONObject and reads one top-level
 * key, so there is no cursor and calls can come in any order. A malformed text or a missing key is
 * logged when Server.ALLOW_LOG is set and is then treated as absent. The string lookup turns that
 * absence into a ParsingException when the tag is required.
 */
package com.evtabex.biometricenrollapi.io;

import dorvara.aplicaciones.bmovil.classes.io.Result;
import android.util.Log;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A parser that reads tagged values from a JSON response.
 */
public class ParserJSON {

	/**
	 * Code result to show if the operation was 'OK'.
	 */
	public static final String STATUS_OK = "OK";

	/**
	 * Code result to show if the operation was 'OPTIONAL UPDATE'.
	 */
	public static final String STATUS_OPTIONAL_UPDATE = "AC";

	/**
	 * Code result to show if the operation was 'WARNING'.
	 */
	public static final String STATUS_WARNING = "AVISO";

	/**
	 * Code result to show if there was an error with the operation.
	 */
	public static final String STATUS_ERROR = "ERROR";

	private static final String CODE_TAG = "codigoMensaje";

	private static final String STATUS_TAG = "estado";

	private static final String URL_TAG = "UR";

	private static final String MESSAGE_TAG = "descripcionMensaje";;

	private static final String MESSAGE_INFORMATIVO_TAG = "mensajeInformativo";;

	/**
	 * Holds the full JSON text, which is never changed after construction.
	 */
	private String reader;

	/**
	 * Initialize a new parser over the given JSON text.
	 * 
	 * @param source
	 *            The JSON text for the parser.
	 */
	public ParserJSON(String source) {
		this.reader = source;
	}

	public Result parseResult() throws IOException, ParsingException {
		// estado must be present or a ParsingException is thrown. A status other than the four
		// constants yields null.
		String statusStr = parseNextValue(STATUS_TAG);
		Result result = null;

		if (statusStr != null) {
			if (STATUS_OK.equals(statusStr)
					|| STATUS_OPTIONAL_UPDATE.equals(statusStr)) {

				result = new Result(statusStr, null, null);
				
			} else if (STATUS_WARNING.equals(statusStr)
					|| STATUS_ERROR.equals(statusStr)) {

				String errorCode = parseNextValue(CODE_TAG);
				String errorMessage = null;
				if (errorCode != null) {
					// If descripcionMensaje is missing, mensajeInformativo is read instead. That
					// second lookup is required, so a response with neither key still throws.
					try {
						errorMessage = parseNextValue(MESSAGE_TAG);
					} catch (ParsingException pe) {
						if (Server.ALLOW_LOG)
							Log.d(ParserJSON.class.getName(),
									"Error de formato en el mensaje de error, posible cambio de tag");
						if (errorCode != null) {
							// Error informativo
							errorMessage = parseNextValue(MESSAGE_INFORMATIVO_TAG);
						}
					}
				}
				// Only code MBANK1111 needs the UR key, which is required too.
				if (errorCode != null && errorCode.equals("MBANK1111")) {
					String url = parseNextValue(URL_TAG);
					result = new Result(statusStr, errorCode, errorMessage,
							url);
				} else {
					result = new Result(statusStr, errorCode, errorMessage);
				}
			}
		}

		return result;
	}

	public String parseNextValue(String tag) throws IOException,
			ParsingException {
		return parseNextValue(tag, true);
	}

	public String parseNextValue(String tag, boolean shouldBeThere)
			throws ParsingException, IOException {

		String result;
		try {
			JSONObject jobj = new JSONObject(reader);
			// getString throws a JSONException for a missing key, and that exception is folded
			// into null below. A null result therefore means either the key or the whole text
			// could not be read.
			result = jobj.getString(tag);
		} catch (JSONException e) {
			if (Server.ALLOW_LOG)
				e.printStackTrace();
			result = null;
		}

		if (shouldBeThere) {
			if (result == null) {
				throw new ParsingException(new StringBuffer("Tag ").append(tag)
						.append(" not found in ").append(tag).toString());
			} else {
				return result;
			}
		} else {
			return result;
		}

	}

	public JSONArray parseNextValueWithArray(String tag) throws ParsingException, IOException {
		return parseNextValueWithArray(tag, true);
	}
	public JSONArray parseNextValueWithArray(String tag,
			boolean shouldBeThere) throws ParsingException, IOException {

		// result starts as an empty array and is replaced only on success. A missing key or bad
		// text therefore returns that empty array rather than null or an exception.
		JSONArray result = new JSONArray();
		try {
			JSONObject jobj = new JSONObject(reader);
			result= jobj.getJSONArray(tag);
		} catch (JSONException e) {
			if (Server.ALLOW_LOG)
				e.printStackTrace();
		}

		if (shouldBeThere) {
			if (result == null) {
				throw new ParsingException(new StringBuffer("Tag ").append(tag)
						.append(" not found in ").append(tag).toString());
			} else {
				return result;
			}
		} else {
			return result;
		}

	}

	public JSONObject parserNextObject(String tag) throws ParsingException, IOException {
		return parserNextObject(tag,true);
	}

	public JSONObject parserNextObject(String tag, boolean shouldBeThere) throws ParsingException, IOException {

		// As with the array lookup, a failure leaves the new empty JSONObject as the returned
		// result.
		JSONObject result= new JSONObject();
		try {

			JSONObject jobj = new JSONObject(reader);
			result = jobj.getJSONObject(tag);
		} catch (JSONException e) {
			if(Server.ALLOW_LOG) Log.e(getClass().getName(), "Error al obtener el elemento " + tag + " del JSON.", e);
		}

		if (shouldBeThere) {
			if (result == null) {
				throw new ParsingException(new StringBuffer("Tag ").append(tag)
						.append(" not found in ").append(tag).toString());
			} else {
				return result;
			}
		} else {
			return result;
		}

	}

}
