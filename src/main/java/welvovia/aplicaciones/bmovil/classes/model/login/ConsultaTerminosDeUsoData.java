/*
 * Reads the terms-of-use HTML into one field from either reply format: the keyed text parser under
 * TE or the JSON parser under terminosHtml.
 */
package welvovia.aplicaciones.bmovil.classes.model.login;

import java.io.IOException;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;

/**
 * Reply of the terms-of-use query (operation 65): the terms as HTML.
 */
public class ConsultaTerminosDeUsoData implements ParsingHandler {

	private static final long serialVersionUID = 1L;

	/**
	 * No setter exists, so only a process call fills it; before that, getTerminosHtml returns
	 * null.
	 */
	private String terminosHtml;

	public String getTerminosHtml() {
		return terminosHtml;
	}

	@Override
	public void process(Parser parser) throws IOException, ParsingException {
		terminosHtml = parser.parseNextValue("TE");
	}

	@Override
	public void process(ParserJSON parser) throws IOException, ParsingException {
		terminosHtml = parser.parseNextValue("terminosHtml");
	}
}
