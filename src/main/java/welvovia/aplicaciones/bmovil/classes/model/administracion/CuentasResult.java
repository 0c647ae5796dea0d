package welvovia.aplicaciones.bmovil.classes.model.administracion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;

import welvovia.aplicaciones.bmovil.classes.model.Account;

/**
 * Reply that lists the client's accounts (ActualizarCuentasResult, CambioCuentaResult): each with
 * number, type, balance, currency, date, alias, status, whether it shows and its SPEI indicator.
 */
public abstract class CuentasResult implements ParsingHandler {

	private static final long serialVersionUID = 1L;

	/** The client's accounts as the reply gives them. */
	private Account[] asuntos;

	public Account[] getAsuntos() {
		return asuntos;
	}

	@Override
	public void process(Parser parser) throws IOException, ParsingException {
	}

	@Override
	public void process(ParserJSON parser) throws IOException, ParsingException {
		final JSONArray lista = parser.parseNextValueWithArray("asuntos");
		try {
			asuntos = new Account[lista.length()];
			for (int i = 0; i < lista.length(); i++) {
				final JSONObject cuenta = lista.getJSONObject(i);
				asuntos[i] = new Account(cuenta.getString("numero"), cuenta.optDouble("saldo", 0),
						cuenta.optString("fecha", ""), cuenta.optBoolean("visible", true),
						cuenta.optString("moneda", "MX"), cuenta.getString("tipo"),
						cuenta.optString("estatus", ""), cuenta.optString("alias", ""));
				asuntos[i].setIndicadorSPEI(indicadorSPEI(cuenta));
			}
		} catch (JSONException e) {
			throw new ParsingException(e.getMessage());
		}
	}

	/** The account's SPEI indicator ("TRUE" when a phone is linked), as this reply gives it. */
	protected abstract String indicadorSPEI(JSONObject cuenta);
}
