package com.evtabex.mbanking.apicronto.io;

import android.util.Log;

import evtabex.api.common.io.ParsingException;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dorvara.aplicaciones.bmovil.classes.io.Result;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

/**
 * API para el parseo de JSON.
 *  
 */
public class ParserJSONImpl implements evtabex.api.common.io.ParserJSON {

	/**
	 * JSON a parsear.
	 */
	private String reader;

	/**
	 * Status value: OK.
	 */
	public static final String STATUS_OK = "200";

	/**
	 * Status value: AC.
	 */
	public static final String STATUS_OPTIONAL_UPDATE = "AC";

	/**
	 * Status value: A warning.
	 */
	public static final String STATUS_WARNING = "AVISO";

	/**
	 * Status value: An error.
	 */
	public static final String STATUS_ERROR = "ERROR";

	/**
	 * The status tag.
	 */
	private static final String STATUS_TAG = "status";
	
	/**
	 * The message tag.
	 */
	private static final String MESSAGE_TAG = "descripcionMensaje";

	/**
	 * The message tag.
	 */
	private static final String MESSAGE_INFORMATIVO_TAG = "mensajeInformativo";

	/**
	 * The code tag.
	 */
	private static final String CODE_TAG = "codigoMensaje";

	/**
	 * The URL tag.
	 */
	private static final String URL_TAG = "UR";

	/**
	 * Log tag for this class.
	 */
	private static String LOGGER = ParserJSONImpl.class.getSimpleName();
	
	/** 
	 * Constructor de Parser para JSON.
	 * 
	 * @param readerParam
	 *            JSON.
	 */
	public ParserJSONImpl(final String readerParam) {
		// parseNextValue may rewrite this text in place, and the rewritten text is what every
		// later lookup on this instance sees.
		reader = readerParam;
	}

	/**
	 * Parsea de JSON al objeto Result.
	 * 
	 * @see evtabex.api.common.io.ParserJSON#parseResult()
	 * @return Result.
	 * @throws IOException
	 * @throws ParsingException
	 */
	@Override
	public Result parseResult() throws IOException, ParsingException {
		Result result = null;

		// Unlike the plain-text parser, success here is "200" under the "status" key. Statuses
		// other than the four known ones return null.
		String status = parseNextValue(STATUS_TAG);
		if (status != null) {
			if (STATUS_OK.equals(status) || STATUS_OPTIONAL_UPDATE.equals(status)) {
				result = new Result(status, null, null);

			} else if (STATUS_WARNING.equals(status) || STATUS_ERROR.equals(status)) {
				String code, message;
				String url = null;
				code = parseNextValue(CODE_TAG);

				if (code != null) {
					try {
						// If "descripcionMensaje" is missing, "mensajeInformativo" is tried. It is
						// mandatory too, so a body with neither key throws.
						message = parseNextValue(MESSAGE_TAG);
					} catch (ParsingException ex) {
						if (ServerCommons.ALLOW_LOG)
							Log.d(LOGGER," Error de formato en el mensaje de error, posible cambio de tag");
						if (code != null) {
							message = parseNextValue(MESSAGE_INFORMATIVO_TAG);
						} else {
							message = null;
						}
					}
				} else {
					message = null;
				}

				boolean error = (null != code && code.equals("MBANK1111"));
				if (error) {
					// Only code MBANK1111 requires a top-level "UR" key.
					url = parseNextValue(URL_TAG);
					result = new Result(status, code, message, url);
				} else {
					result = new Result(status, code, message);
				}
			}
		}

		return result;
	}

	/**
	 * Obtiene un valor dado el tag.
	 * 
	 * @see evtabex.api.common.io.ParserJSON#parseNextValue(java.lang.String)
	 * @param tag
	 *            Es el tag para buscar y obtener su valor.
	 * @return al elemento tag.
	 * @throws ParsingException
	 * @throws IOException
	 */
	@Override
	public String parseNextValue(String tag) throws IOException, ParsingException {
		return parseNextValue(tag, true);
	}

	/**
	 * Obtiene un valor dado el tag.
	 * 
	 * @see evtabex.api.common.io.ParserJSON#parseNextValue(java.lang.String,
	 *      boolean)
	 * @param tag
	 *            Es el tag para buscar y obtener su valor.
	 * @return al elemento tag.
	 * @throws ParsingException
	 * @throws IOException
	 */
	@Override
	public String parseNextValue(String tag, boolean mandatory) throws ParsingException, IOException {
		String result = null;
		try {

			// Turns a raw HTML value into one JSON string. The "formatoHTML" key must appear once,
			// as the last member, or text is lost. Text with "<html>" but without that key is left
			// as it is. Double quotes inside the value
			// become single quotes. The first 3 characters (":") and the last 2 ("}) are cut, and
			// the value is wrapped again. Example: {"a":"1","formatoHTML":"<html>x</html>"} has
			// read[1] = ":"<html>x</html>"}, which gives html = <html>x</html>. Running it again
			// on the result gives the same text.
			if (reader.contains("<html>") && reader.contains("formatoHTML")) {
				String read[] = reader.split("formatoHTML"); // sentencia para formatear la respuesta para el parser
				String html = read[1].replace('"', '\'');
				html = html.substring(3,html.length() - 2);
				reader = read[0] + "formatoHTML\":\"" + html + "\"}";
			}

			JSONObject jsonObject = new JSONObject(reader);
			result = jsonObject.getString(tag);

		} catch (JSONException e) {
			if (ServerCommons.ALLOW_LOG)
				e.printStackTrace();
		}

		if (mandatory) {
			if (result == null)
				throw new ParsingException(new StringBuffer("Tag ").append(tag).append(" not found in ").append(tag).toString());
			else
				return result;
		} else
			return result;
	}

	/**
	 * Obtiene una lista de valores dado el tag.
	 * 
	 * @param tag
	 *            El tag para buscar y obtener su lision de valores.
	 * @return JSONArray al listado de valores del tag.
	 * @throws ParsingException
	 * @throws IOException
	 */
	@Override
	public JSONArray parseNextValueWithArray(String tag) throws ParsingException, IOException {
		return parseNextValueWithArray(tag, true);
	}

	/**
	 * Obtiene una lista de valores dado el tag.
	 * 
	 * @see evtabex.api.common.io.ParserJSON#parseNextValueWithArray(java.lang.String,
	 *      boolean)
	 * @param tag
	 *            El tag para buscar y obtener su lision de valores.
	 * @return JSONArray al listado de valores del tag.
	 * @throws ParsingException
	 * @throws IOException
	 */
	@Override
	public JSONArray parseNextValueWithArray(String tag, boolean mandatory) throws ParsingException, IOException {
		// Unlike parseNextValue, this works on the text as it stands, so the HTML rewrite applies
		// only after parseNextValue has run. If the tag is missing or is not an array, the empty
		// array is returned.
		JSONArray result = new JSONArray();
		try {
			JSONObject jsonObject = new JSONObject(reader);
			result = jsonObject.getJSONArray(tag);

		} catch (JSONException e) {
			if (ServerCommons.ALLOW_LOG)
				e.printStackTrace();
		}

		if (mandatory) {
			if (result == null)
				throw new ParsingException(new StringBuffer("Tag ").append(tag).append(" not found in ").append(tag).toString());
			else
				return result;
		} else
			return result;
	}

	/**
	 * Devuelve el objeto JSON a partir del elemento de JSON.
	 * 
	 * @param tag
	 *            El tag para buscar y obtener su lision de valores.
	 * @return JSONObject al tag sol objeto JSON.
	 * @throws ParsingException
	 * @throws IOException
	 */
	@Override
	public JSONObject parserNextObject(String tag) throws ParsingException, IOException {
		return parserNextObject(tag, true);
	}

	/**
	 * Devuelve el objeto JSON a partir del elemento de JSON.
	 * 
	 * @param tag
	 *            El tag para buscar y obtener su lision de valores.
	 * @param mandatory
	 *            El tag si es requerido o no.
	 * @return JSONObject al tag sol objeto JSON.
	 * @throws ParsingException
	 * @throws IOException
	 */
	@Override
	public JSONObject parserNextObject(String tag, boolean mandatory) throws ParsingException, IOException {
		// If the tag is missing or is not an object, the empty object is returned.
		JSONObject result = new JSONObject();
		try {
			JSONObject jsonObject = new JSONObject(reader);
			result = jsonObject.getJSONObject(tag);

		} catch (JSONException e) {
			if (ServerCommons.ALLOW_LOG)
				Log.e(LOGGER, " Error al obtener el elemento " + tag + " del JSON.", e);
		}

		if (mandatory) {
			if (result == null)
				throw new ParsingException(new StringBuffer("Tag ").append(tag).append(" not found in ").append(tag).toString());
			else
				return result;
		} else
			return result;
	}

	/**
	 * Verifica la existencia de un objeto en el JSON.
	 *
	 * @param tag El objeto el cual se quiere verificar su existencia.
	 * @return true si existe el objeto en el JSON, false de lo contrario.
	 * @throws ParsingException
	 * @throws IOException
	 */
	@Override
	public boolean hasValue(String tag) throws ParsingException, IOException {
		try {
			// Text that is not valid JSON reports false instead of throwing.
			return new JSONObject(reader).has(tag);
		} catch (JSONException ex) {
			if (ServerCommons.ALLOW_LOG)
				ex.printStackTrace();
			return false;
		}
	}

}
