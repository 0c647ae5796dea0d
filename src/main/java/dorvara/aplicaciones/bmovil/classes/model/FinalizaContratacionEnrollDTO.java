package dorvara.aplicaciones.bmovil.classes.model;

import org.json.JSONException;
import org.json.JSONObject;

import dorvara.aplicaciones.bmovil.classes.io.ParsingException;

/**
 * Reply of the operation that finishes a contracting with enrollment: the status code and
 * description of its envelope ({"status":{"code":..,"description":..},"response":{..}}) and the
 * data of its response.
 */
public class FinalizaContratacionEnrollDTO {

	private int code;

	private String description;

	private String response;

	/**
	 * Reads the reply; a reply that is not a JSON object throws ParsingException.
	 */
	public void process(final String reply) throws ParsingException {
		try {
			final JSONObject json = new JSONObject(reply);
			final JSONObject status = json.optJSONObject("status");
			if (status != null) {
				code = status.optInt("code");
				description = status.optString("description", null);
			}
			final Object data = json.opt("response");
			response = data == null ? null : data.toString();
		} catch (JSONException e) {
			throw new ParsingException(e);
		}
	}

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public String getResponse() {
		return response;
	}
}
