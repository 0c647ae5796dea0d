package mtto.suitebancomer.aplicaciones.bmovil.classes.model;

import org.json.JSONObject;

import java.io.IOException;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;

/**
 * Reply of the password unlock (op 46) sent through the service architecture: the "status"
 * object's code ("200" when the password was changed) and description; a flat refusal carries
 * "errorCode" and "description".
 */
public class DesbloqueoContrasenaResult implements ParsingHandler {

	private static final long serialVersionUID = 1L;

	private String code = "";

	private String description = "";

	@Override
	public void process(final Parser parser) throws IOException, ParsingException {
	}

	@Override
	public void process(final ParserJSON parser) throws IOException, ParsingException {
		final JSONObject status = parser.parserNextObject("status", false);
		if (status != null && status.length() > 0) {
			code = status.optString("code", "");
			description = status.optString("description", "");
		} else {
			final String errorCode = parser.parseNextValue("errorCode", false);
			final String text = parser.parseNextValue("description", false);
			code = errorCode == null ? "" : errorCode;
			description = text == null ? "" : text;
		}
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
