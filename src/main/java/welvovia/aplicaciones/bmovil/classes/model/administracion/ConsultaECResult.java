/*
 * Receives the statement reply through ParsingHandler. The JSON variant stores the "pdf" field as
 * a string, and callers fetch it with getPdf. No decoding happens here, so callers must decode the
 * text themselves.
 */
package welvovia.aplicaciones.bmovil.classes.model.administracion;

import java.io.IOException;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;

/**
 * Reply of the account statement request (operation 107): the statement PDF in Base64.
 */
public class ConsultaECResult implements ParsingHandler {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until a JSON reply is processed.
	 */
	private String pdf;


	public String getPdf() {
		return pdf;
	}

	public void setPdf(String pdf) {
		this.pdf = pdf;
	}

	@Override
	public void process(Parser parser) throws IOException, ParsingException {
	}

	@Override
	public void process(ParserJSON parser) throws IOException, ParsingException {
		pdf = parser.parseNextValue("pdf");
	}
}
