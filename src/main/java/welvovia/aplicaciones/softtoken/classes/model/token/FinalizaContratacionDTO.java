package welvovia.aplicaciones.softtoken.classes.model.token;

import java.io.IOException;

import org.json.JSONObject;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;

/**
 * Reply of the finalisation of the soft token contracting with the service (operations 181 and
 * 251). The reply comes in the service envelope {"status":{"code":..,"description":..},
 * "response":{..}}; a refusal is flat: {"status":<http>,"errorCode":..,"description":..}, and
 * then the code is the HTTP status. A code that is not a number reads as 0.
 */
public class FinalizaContratacionDTO implements ParsingHandler {

	private static final long serialVersionUID = 1L;

	private int code;
	private String errorCode = "";
	private String description = "";

	@Override
	public void process(final Parser parser) throws IOException, ParsingException {
	}

	@Override
	public void process(final ParserJSON parser) throws IOException, ParsingException {
		final JSONObject status = parser.parserNextObject("status", false);
		if (status.length() > 0) {
			code = status.optInt("code");
			description = status.isNull("description") ? "" : status.optString("description");
		} else {
			code = entero(parser.parseNextValue("status"));
			final String error = parser.parseNextValue("errorCode", false);
			final String text = parser.parseNextValue("description", false);
			errorCode = error == null ? "" : error;
			description = text == null ? "" : text;
		}
	}

	private static int entero(final String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public int getCode() {
		return code;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getDescription() {
		return description;
	}
}
