package welvovia.aplicaciones.softtoken.classes.model.token;

import java.io.IOException;

import org.json.JSONObject;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;

/**
 * A reply of the token services. It comes in the service envelope
 * {"status":{"code":..,"description":..},"response":{..}}; a refusal is flat:
 * {"status":<http>,"errorCode":..,"description":..}, and then the code is the HTTP status.
 * Each reply reads its own fields from the "response" object.
 */
public abstract class RespuestaServicioST implements ParsingHandler {

	private static final long serialVersionUID = 1L;

	private String code = "";
	private String errorCode = "";
	private String description = "";

	@Override
	public void process(final Parser parser) throws IOException, ParsingException {
	}

	@Override
	public void process(final ParserJSON parser) throws IOException, ParsingException {
		final JSONObject envelope = parser.parserNextObject("status", false);
		if (envelope.length() > 0) {
			code = valor(envelope, "code");
			description = valor(envelope, "description");
			procesaRespuesta(parser.parserNextObject("response", false));
		} else {
			code = parser.parseNextValue("status");
			errorCode = valorOpcional(parser, "errorCode");
			description = valorOpcional(parser, "description");
		}
	}

	/** Reads the reply's own fields from its "response" object. */
	protected void procesaRespuesta(final JSONObject body) {
	}

	private static String valorOpcional(final ParserJSON parser, final String tag) throws IOException, ParsingException {
		final String value = parser.parseNextValue(tag, false);
		return value == null ? "" : value;
	}

	/** The value of the key, or "" when it is missing or null. */
	protected static String valor(final JSONObject obj, final String key) {
		return obj.isNull(key) ? "" : obj.optString(key);
	}

	public String getCode() {
		return code;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getDescription() {
		return description;
	}
}
