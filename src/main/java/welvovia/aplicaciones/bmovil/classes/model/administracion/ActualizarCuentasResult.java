package welvovia.aplicaciones.bmovil.classes.model.administracion;

import org.json.JSONObject;

/**
 * Reply of the accounts update (operation 41): the client's accounts, each with number, type,
 * balance, currency, date, alias, status and whether it shows.
 */
public class ActualizarCuentasResult extends CuentasResult {

	private static final long serialVersionUID = 1L;

	@Override
	protected String indicadorSPEI(JSONObject cuenta) {
		// Linked to a mobile number (SPEI), as the login marks its accounts.
		return cuenta.optString("celularAsociado", "").isEmpty() ? "FALSE" : "TRUE";
	}
}
