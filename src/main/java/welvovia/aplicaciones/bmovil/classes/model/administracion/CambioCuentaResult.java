package welvovia.aplicaciones.bmovil.classes.model.administracion;

import org.json.JSONObject;

/**
 * Reply of the account change (operation 39): the client's accounts after the change.
 */
public class CambioCuentaResult extends CuentasResult {

	private static final long serialVersionUID = 1L;

	@Override
	protected String indicadorSPEI(JSONObject cuenta) {
		// Session.updateAccounts files each account by it: "TRUE" when a phone is linked.
		return cuenta.optString("indicadorSPEI", "FALSE");
	}
}
