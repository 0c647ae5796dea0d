/*
 * Receives the limits change reply through the ParsingHandler callbacks. Only the JSON reply is
 * read, taking its "folio" field, which screens then fetch with getFolio.
 */
package welvovia.aplicaciones.bmovil.classes.model.administracion;

import java.io.IOException;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;

/**
 * Reply of the limits change (operation 44): the operation folio.
 */
public class CambiarLimitesResult implements ParsingHandler {

	private static final long serialVersionUID = 1L;

	private String folio;


	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	@Override
	public void process(Parser parser) throws IOException, ParsingException {
	}

	@Override
	public void process(ParserJSON parser) throws IOException, ParsingException {
		// Overwrites any earlier folio each time a JSON reply is processed.
		folio = parser.parseNextValue("folio");
	}
}
