package dorvara.aplicaciones.bmovil.classes.common;

import java.io.IOException;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;

/**
 * Reply of the migration of a basic profile: its state. Read from the JSON reply, one key per field (a missing key leaves the field null).
 */
public class MigraBasicoData implements ParsingHandler {

	private static final long serialVersionUID = 1L;

	private String estado;

	@Override
	public void process(final Parser parser) throws IOException, ParsingException {
	}

	@Override
	public void process(final ParserJSON parser) throws IOException, ParsingException {
		estado = parser.parseNextValue("estado", false);
	}

	public String getEstado() {
		return estado;
	}
}
