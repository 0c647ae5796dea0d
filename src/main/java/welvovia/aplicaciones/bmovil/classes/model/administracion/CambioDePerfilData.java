/*
 * Receives the profile change reply through ParsingHandler. The JSON variant fills folioCanal from
 * the "folioCanal" field, and callers read it with getFolioCanal once processing is done.
 */
package welvovia.aplicaciones.bmovil.classes.model.administracion;

import java.io.IOException;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;

/**
 * Reply of the profile change (operation 27): the channel folio.
 */
public class CambioDePerfilData implements ParsingHandler {

	private static final long serialVersionUID = 1L;

	private String folioCanal;


	public String getFolioCanal() {
		return folioCanal;
	}

	public void setFolioCanal(String folioCanal) {
		this.folioCanal = folioCanal;
	}

	@Override
	public void process(Parser parser) throws IOException, ParsingException {
	}

	@Override
	public void process(ParserJSON parser) throws IOException, ParsingException {
		// Replaces any earlier value on every call; until a JSON reply is processed the folio is
		// null.
		folioCanal = parser.parseNextValue("folioCanal");
	}
}
