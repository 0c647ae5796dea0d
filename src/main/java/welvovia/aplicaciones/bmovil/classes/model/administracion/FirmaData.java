/*
 * Holds the raw text of the signature upload reply in one field, and only setResponse fills that
 * field.
 */
package welvovia.aplicaciones.bmovil.classes.model.administracion;

import java.io.IOException;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;

/**
 * Reply of the signature upload (operation 156): the raw text of the answer, kept whole.
 */
public class FirmaData implements ParsingHandler {

	private static final long serialVersionUID = 1L;

	private String response;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	/**
	 * Neither process method reads from its parser, so response keeps whatever setResponse last
	 * stored, or null.
	 */
	@Override
	public void process(Parser parser) throws IOException, ParsingException {
	}

	@Override
	public void process(ParserJSON parser) throws IOException, ParsingException {
	}
}
