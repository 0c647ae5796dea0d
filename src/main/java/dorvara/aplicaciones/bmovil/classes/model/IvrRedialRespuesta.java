package dorvara.aplicaciones.bmovil.classes.model;

import java.io.IOException;

import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;

/**
 * Reply of the IVR redial request (operation 307): the code and description of its status
 * ({"status":{"code":"200","description":..}}); a reply that can't be read gives an empty code.
 */
public class IvrRedialRespuesta {

	private String code = "";

	private String description = "";

	public void process(final ParserJSON parser) {
		try {
			final org.json.JSONObject status = parser.parserNextObject("status", false);
			if (status != null) {
				code = status.optString("code", "");
				description = status.optString("description", "");
			}
		} catch (IOException | ParsingException e) {
			code = "";
		}
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
