package welvovia.aplicaciones.softtoken.classes.model.token;

import java.io.IOException;

import org.json.JSONObject;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;

/**
 * Reply of the token authentication with the service (operations 180, 249 and 349): the serial
 * and the name of the token given to the user and its activation key, as the service sends it
 * (EncriptaClave reads it).
 * The reply comes in the service envelope {"status":{"code":..,"description":..},"response":{..}};
 * a refusal is flat: {"status":<http>,"errorCode":..,"description":..}, and then the code is the
 * HTTP status.
 */
public class AutenticacionTokenRespuesta implements ParsingHandler {

	private static final long serialVersionUID = 1L;

	private String code = "";
	private String errorCode = "";
	private String description = "";
	private String serialNumbre = "";
	private String tokenNumber = "";
	private String activationkey = "";

	@Override
	public void process(final Parser parser) throws IOException, ParsingException {
	}

	@Override
	public void process(final ParserJSON parser) throws IOException, ParsingException {
		final JSONObject envelope = parser.parserNextObject("status", false);
		if (envelope.length() > 0) {
			code = valor(envelope, "code");
			description = valor(envelope, "description");
			final JSONObject body = parser.parserNextObject("response", false);
			serialNumbre = valor(body, "serialNumber");
			tokenNumber = valor(body, "tokenNumber");
			activationkey = valor(body, "activationKey");
		} else {
			code = parser.parseNextValue("status");
			errorCode = valorOpcional(parser, "errorCode");
			description = valorOpcional(parser, "description");
		}
	}

	private static String valorOpcional(final ParserJSON parser, final String tag) throws IOException, ParsingException {
		final String value = parser.parseNextValue(tag, false);
		return value == null ? "" : value;
	}

	/** The value of the key, or "" when it is missing or null. */
	private static String valor(final JSONObject obj, final String key) {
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

	public String getSerialNumbre() {
		return serialNumbre;
	}

	public String getTokenNumber() {
		return tokenNumber;
	}

	public String getActivationkey() {
		return activationkey;
	}
}
