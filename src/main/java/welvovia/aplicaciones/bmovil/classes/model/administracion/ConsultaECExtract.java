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

/**
 * Reply of the statement periods query (operation 111): the periods with their reference and
 * cut-off date.
 */
public class ConsultaECExtract implements ParsingHandler {

	private static final long serialVersionUID = 1L;

	/** The periods whose statement can be asked for. */
	private ArrayList<Periodo> periodos = new ArrayList<Periodo>();

	public ArrayList<Periodo> getPeriodos() {
		return periodos;
	}

	@Override
	public void process(Parser parser) throws IOException, ParsingException {
	}

	@Override
	public void process(ParserJSON parser) throws IOException, ParsingException {
		// A reply read again (the communication layer may hand it over already read) starts anew.
		periodos = new ArrayList<Periodo>();
		final JSONArray lista = parser.parseNextValueWithArray("periodos");
		try {
			for (int i = 0; i < lista.length(); i++) {
				final JSONObject item = lista.getJSONObject(i);
				final Periodo periodo = new Periodo();
				periodo.setPeriodo(item.getString("periodo"));
				periodo.setReferencia(item.getString("referencia"));
				periodo.setFechaCorte(item.getString("fechaCorte"));
				periodos.add(periodo);
			}
		} catch (JSONException e) {
			throw new ParsingException(e.getMessage());
		}
	}
}
