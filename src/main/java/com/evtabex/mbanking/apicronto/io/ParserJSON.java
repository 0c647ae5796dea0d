package com.evtabex.mbanking.apicronto.io;

import android.util.Log;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.Result;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.classes.common.LogUtils;

/**
 * API para el parseo de JSON.
 *  
 */
public class ParserJSON {

	/**
	 * JSON a parsear.
	 */
	private String reader;

	/**
	 * Status value: OK.
	 */
	public static final String STATUS_OK = "OK";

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
	private static final String STATUS_TAG = "estado";
	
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
	 * Constructor de Parser para JSON.
	 * 
	 * @param readerParam
	 *            JSON.
	 */
	public ParserJSON(final String readerParam) {
		// Every lookup reparses this whole text. Tags are therefore read only from the top-level
		// object, and the order of calls does not matter.
		reader = readerParam;
	}

	/**
	 * Parsea de JSON al objeto Result.
	 * 
	 * @see evtabex.api.common.io.Parser#parseResult()
	 * @return Result.
	 * @throws IOException
	 * @throws ParsingException
	 */
	public Result parseResult() throws IOException, ParsingException {
		Result result = null;

		// "estado" is mandatory, so a body without it throws ParsingException. Statuses other than
		// the four known ones return null.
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
						LogUtils.writeLogd(dorvara.aplicaciones.bmovil.classes.io.ParserJSON.class.getName(), "Error de formato en el mensaje de error, posible cambio de tag");
						if (code != null) {
							message = parseNextValue(MESSAGE_INFORMATIVO_TAG);
						} else {
							message = null;
						}
					}
				} else {
					message = null;
				}

				// Only code MBANK1111 requires a top-level "UR" key. If that key is missing, the
				// call throws.
				boolean error = (null != code && code.equals("MBANK1111"));
				if (error) {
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
	 * @see evtabex.api.common.io.Parser#parseNextValue(java.lang.String)
	 * @param tag
	 *            Es el tag para buscar y obtener su valor.
	 * @return al elemento tag.
	 * @throws ParsingException
	 * @throws IOException
	 */
	public String parseNextValue(String tag) throws IOException, ParsingException {
		return parseNextValue(tag, true);
	}

	/**
	 * Obtiene un valor dado el tag.
	 * 
	 * @see evtabex.api.common.io.Parser#parseNextValue(java.lang.String,
	 *      boolean)
	 * @param tag
	 *            Es el tag para buscar y obtener su valor.
	 * @return al elemento tag.
	 * @throws ParsingException
	 * @throws IOException
	 */
	public String parseNextValue(String tag, boolean mandatory) throws ParsingException, IOException {
		String result = null;
		try {
			// Invalid JSON or a missing key is only logged, and only when ALLOW_LOG is set. It
			// leaves result null: a mandatory tag then throws, and an optional one returns null.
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
	public JSONArray parseNextValueWithArray(String tag) throws ParsingException, IOException {
		return parseNextValueWithArray(tag, true);
	}

	/**
	 * Obtiene una lista de valores dado el tag.
	 * 
	 * @see evtabex.api.common.io.Parser#parseNextValue(java.lang.String,
	 *      boolean)
	 * @param tag
	 *            El tag para buscar y obtener su lision de valores.
	 * @return JSONArray al listado de valores del tag.
	 * @throws ParsingException
	 * @throws IOException
	 */
	public JSONArray parseNextValueWithArray(String tag, boolean mandatory) throws ParsingException, IOException {
		// If the tag is missing or is not an array, the empty array created here is returned.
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
	public JSONObject parserNextObject(String tag, boolean mandatory) throws ParsingException, IOException {
		// If the tag is missing or is not an object, the empty object created here is returned.
		JSONObject result = new JSONObject();
		try {
			JSONObject jsonObject = new JSONObject(reader);
			result = jsonObject.getJSONObject(tag);

		} catch (JSONException e) {
			if (ServerCommons.ALLOW_LOG)
				Log.e(getClass().getName(), "Error al obtener el elemento " + tag + " del JSON.", e);
		}

		if (mandatory) {
			if (result == null)
				throw new ParsingException(new StringBuffer("Tag ").append(tag).append(" not found in ").append(tag).toString());
			else
				return result;
		} else
			return result;
	}

}
