package welvovia.aplicaciones.softtoken.classes.model.token;

import org.json.JSONObject;

/**
 * Reply of the token synchronisation and export with the service (operations 183 and 250):
 * whether the bank took the token ("status" OK) and the state it left it in. It comes in the
 * service envelope (RespuestaServicioST).
 */
public class SyncRespuesta extends RespuestaServicioST {

	private static final long serialVersionUID = 1L;

	private String status = "";
	private String state = "";

	@Override
	protected void procesaRespuesta(final JSONObject body) {
		status = valor(body, "status");
		state = valor(body, "state");
	}

	public String getStatus() {
		return status;
	}

	public String getState() {
		return state;
	}
}
