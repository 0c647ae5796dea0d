package com.evtabex.biometricenrollapi.io;

import dorvara.aplicaciones.bmovil.classes.io.Result;
import android.util.Log;

import evtabex.api.common.io.ParserJSON;
import evtabex.api.common.io.ParsingException;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ParserJSON implementation that reads tagged values from a JSON response.
 */
public class ParserJSONImpl implements ParserJSON {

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
	 * Holds the text from its first '{'. It may be rewritten by parseNextValue.
	 */
	private String reader;

	/**
	 * Initialize a new parser over the given text, starting at its first '{'.
	 * 
	 * @param source
	 *            The response text for the parser.
	 */
	public ParserJSONImpl(String source) {
		// Any text before the first '{' is dropped. Without one, the text is kept whole and
		// the later lookups report it as unparsable.
		int start = source.indexOf("{");
		this.reader = start >= 0 ? source.substring(start) : source;
	}

	/** {@inheritDoc} */
	@Override
	public Result parseResult() throws IOException, ParsingException {
		// Every lookup reparses the whole text, so the order of tags in the response does not
		// matter.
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
					// If descripcionMensaje is missing, mensajeInformativo is required instead,
					// and its absence throws.
					try {
						errorMessage = parseNextValue(MESSAGE_TAG);
					} catch (ParsingException pe) {
						if (Server.ALLOW_LOG)
							Log.d(ParserJSONImpl.class.getName(),
									"Error de formato en el mensaje de error, posible cambio de tag");
						if (errorCode != null) {
							// Error informativo
							errorMessage = parseNextValue(MESSAGE_INFORMATIVO_TAG);
						}
					}
				}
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

	/** {@inheritDoc} */
	@Override
	public String parseNextValue(String tag) throws IOException,
			ParsingException {
		return parseNextValue(tag, true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String parseNextValue(String tag, boolean shouldBeThere)
			throws ParsingException, IOException {

		String result;
		try {
			
			// Assumes formatoHTML appears once, as the last key, so split[1] looks like
			// ":"<html>x</html>"}. Quotes inside the HTML become apostrophes.
			if (reader.contains("<html>") && reader.contains("formatoHTML")) {
				// Replace the double quotes inside the formatoHTML value so
				// the text can be parsed as JSON.
				String[] split = reader.split("formatoHTML");
				String htmlPart = split[1].replace('"', '\'');
				// After the replace, split[1] starts with ':' (3 chars) and ends with '} (2
				// chars). For example, ':'<html>x</html>'} gives <html>x</html>.
				String htmlContent = htmlPart.substring(3, htmlPart.length() - 2);
				// The rewrite is stored, so later lookups reuse it. Running it again on the
				// rewritten text yields the same text.
				reader = split[0] + "formatoHTML\":\"" + htmlContent + "\"}";
			}
			
			JSONObject jobj = new JSONObject(reader);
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

	@Override
	public JSONArray parseNextValueWithArray(String tag)
			throws ParsingException, IOException {
		return parseNextValueWithArray(tag, true);
	}

	@Override
	public JSONArray parseNextValueWithArray(String tag, boolean shouldBeThere)
			throws ParsingException, IOException {

		// A missing tag or unparsable text leaves this empty array as the result rather than null.
		JSONArray result = new JSONArray();
		try {
			JSONObject jobj = new JSONObject(reader);
			result = jobj.getJSONArray(tag);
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

	@Override
	public JSONObject parserNextObject(String tag) throws ParsingException,
			IOException {
		return parserNextObject(tag, true);
	}

	@Override
	public JSONObject parserNextObject(String tag, boolean shouldBeThere)
			throws ParsingException, IOException {

		// A missing tag or unparsable text likewise returns this empty object.
		JSONObject result = new JSONObject();
		try {

			JSONObject jobj = new JSONObject(reader);
			result = jobj.getJSONObject(tag);
		} catch (JSONException e) {
			if (Server.ALLOW_LOG)
				Log.e(getClass().getName(), "Error al obtener el elemento "
						+ tag + " del JSON.", e);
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

	/**
	 * Checks whether the JSON has the given tag.
	 */
	@Override
	public boolean hasValue(String tag) throws ParsingException, IOException {

		// Unparsable text gives false, the same as a missing tag.
		boolean result = true;
		try {
			JSONObject jobj = new JSONObject(reader);
			result = jobj.has(tag);
		} catch (JSONException e) {
			if (Server.ALLOW_LOG)
				e.printStackTrace();

			result = false;
		}

		return result;
	}

}
