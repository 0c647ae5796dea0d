package com.evtabex.mbanking.apicronto.io;

import java.io.IOException;
import java.io.Serializable;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;

/**
 * Interface through which model objects perform the serialization using the
 * {@link Parser} implementation.
 * 
 */
public interface ParsingHandler extends Serializable {
	
	/**
	 * Processes the object using the specified parser.
	 * @param parser Parser to process the object.
	 * @throws IOException On I/O error.
	 * @throws ParsingException On parsing errors.
	 */
	public void process(Parser parser) throws IOException, ParsingException;

	/**
	 * Implementors must provide both overloads. The overload is picked by the parser type passed:
	 * the plain-text Parser or the JSON parser.
	 */
	public void process(dorvara.aplicaciones.bmovil.classes.io.ParserJSON parser) throws IOException, ParsingException;
}
