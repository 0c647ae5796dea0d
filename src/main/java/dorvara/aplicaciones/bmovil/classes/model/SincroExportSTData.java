package dorvara.aplicaciones.bmovil.classes.model;

import java.io.IOException;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;

/**
 * Reply of the soft token synchronization and export: the 2x1 reactivation indicator. Read from the JSON reply, one key per field (a missing key leaves the field null).
 */
public class SincroExportSTData implements ParsingHandler {

	private static final long serialVersionUID = 1L;

	private String indReac2x1;

	@Override
	public void process(final Parser parser) throws IOException, ParsingException {
	}

	@Override
	public void process(final ParserJSON parser) throws IOException, ParsingException {
		indReac2x1 = parser.parseNextValue("indReac2x1", false);
	}

	public String getIndReac2x1() {
		return indReac2x1;
	}
}
