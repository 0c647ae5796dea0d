/*
 * Holds the terms text of the SPEI phone link reply, which the JSON path takes from the key terms.
 */
package welvovia.aplicaciones.bmovil.classes.model.administracion;

import java.io.IOException;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;

/**
 * Reply of the SPEI phone link terms request: the terms text.
 */
public class SpeiTermsAndConditionsResult implements ParsingHandler {

	private static final long serialVersionUID = 1L;

	private String terms;


	public String getTerms() {
		return terms;
	}

	public void setTerms(String terms) {
		this.terms = terms;
	}

	/**
	 * Left empty, so terms stays null on a keyed text reply unless setTerms fills it.
	 */
	@Override
	public void process(Parser parser) throws IOException, ParsingException {
	}

	@Override
	public void process(ParserJSON parser) throws IOException, ParsingException {
		terms = parser.parseNextValue("terms");
	}
}
