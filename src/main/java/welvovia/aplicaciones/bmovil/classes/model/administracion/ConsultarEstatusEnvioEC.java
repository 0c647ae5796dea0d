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

import welvovia.aplicaciones.bmovil.classes.model.CuentaEC;

/**
 * Reply of the statement delivery status query (operation 108): each account with its delivery
 * status.
 */
public class ConsultarEstatusEnvioEC implements ParsingHandler {

	private static final long serialVersionUID = 1L;

	/** The client's accounts with the delivery status of their statements. */
	private ArrayList<CuentaEC> cuentas = new ArrayList<CuentaEC>();

	public ArrayList<CuentaEC> getCuentas() {
		return cuentas;
	}

	@Override
	public void process(Parser parser) throws IOException, ParsingException {
	}

	@Override
	public void process(ParserJSON parser) throws IOException, ParsingException {
		// A reply read again (the communication layer may hand it over already read) starts anew.
		cuentas = new ArrayList<CuentaEC>();
		final JSONArray lista = parser.parseNextValueWithArray("cuentas");
		try {
			for (int i = 0; i < lista.length(); i++) {
				final JSONObject item = lista.getJSONObject(i);
				final CuentaEC cuenta = new CuentaEC();
				cuenta.setNumeroCuenta(item.getString("numeroCuenta"));
				cuenta.setEstadoEnvio(item.getString("estadoEnvio"));
				cuentas.add(cuenta);
			}
		} catch (JSONException e) {
			throw new ParsingException(e.getMessage());
		}
	}
}
