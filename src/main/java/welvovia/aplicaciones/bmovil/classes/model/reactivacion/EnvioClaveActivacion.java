package welvovia.aplicaciones.bmovil.classes.model.reactivacion;

import java.io.IOException;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;

/**
 * Reply of the activation-key sending (operation 51): the bank sends the key to the phone by SMS,
 * so the reply carries nothing beyond its status, which the response itself holds.
 */
public class EnvioClaveActivacion implements ParsingHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void process(Parser parser) throws IOException, ParsingException {
	}

	@Override
	public void process(ParserJSON parser) throws IOException, ParsingException {
	}
}
