package welvovia.aplicaciones.softtoken.classes.model.token;

import java.io.IOException;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;

/**
 * Reply of the terms of use query (operations 50 and 65): the terms as HTML.
 * Its fields are the top-level keys of the operation's JSON reply; a missing one stays null.
 */
public class ConsultaTerminosDeUsoData implements ParsingHandler {

	private static final long serialVersionUID = 1L;

	private String terminosHtml;

	@Override
	public void process(final Parser parser) throws IOException, ParsingException {
	}

	@Override
	public void process(final ParserJSON parser) throws IOException, ParsingException {
		terminosHtml = parser.parseNextValue("terminosHtml", false);
	}

	public String getTerminosHtml() {
		return terminosHtml;
	}
}
