package dorvara.aplicaciones.bmovil.classes.model;

import java.io.IOException;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;

/**
 * Reply of the bmovil contracting operation: its status and folio. Read from the JSON reply, one key per field (a missing key leaves the field null).
 */
public class ContratacionBmovilData implements ParsingHandler {

	private static final long serialVersionUID = 1L;

	private String estado;

	private String folio;

	@Override
	public void process(final Parser parser) throws IOException, ParsingException {
	}

	@Override
	public void process(final ParserJSON parser) throws IOException, ParsingException {
		estado = parser.parseNextValue("estado", false);
		folio = parser.parseNextValue("folio", false);
	}

	public String getEstado() {
		return estado;
	}

	public String getFolio() {
		return folio;
	}
}
