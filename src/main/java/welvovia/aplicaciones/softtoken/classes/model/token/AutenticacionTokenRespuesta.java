package welvovia.aplicaciones.softtoken.classes.model.token;

import org.json.JSONObject;

/**
 * Reply of the token authentication with the service (operations 180, 249 and 349): the serial
 * and the name of the token given to the user and its activation key, as the service sends it
 * (EncriptaClave reads it). It comes in the service envelope (RespuestaServicioST).
 */
public class AutenticacionTokenRespuesta extends RespuestaServicioST {

	private static final long serialVersionUID = 1L;

	private String serialNumbre = "";
	private String tokenNumber = "";
	private String activationkey = "";

	@Override
	protected void procesaRespuesta(final JSONObject body) {
		serialNumbre = valor(body, "serialNumber");
		tokenNumber = valor(body, "tokenNumber");
		activationkey = valor(body, "activationKey");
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
