package welvovia.aplicaciones.bmovil.classes.model.administracion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;

import welvovia.aplicaciones.bmovil.classes.model.Account;

/**
 * Reply of the accounts update (operation 41): the client's accounts, each with number, type,
 * balance, currency, date, alias, status and whether it shows.
 */
public class ActualizarCuentasResult implements ParsingHandler {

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
				// Linked to a mobile number (SPEI), as the login marks its accounts.
				asuntos[i].setIndicadorSPEI(cuenta.optString("celularAsociado", "").isEmpty() ? "FALSE" : "TRUE");
			}
		} catch (JSONException e) {
			throw new ParsingException(e.getMessage());
		}
	}
}
