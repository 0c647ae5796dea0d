package com.rensatec.apicuentadigital.io;

import java.io.IOException;

/**
 * A reply model of the Cuenta Digital operations: fills itself from the reply's JSON.
 */
public interface ParsingHandler {

	void process(ParserJSON parser) throws IOException, ParsingException;
}
