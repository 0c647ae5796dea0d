package dorvara.aplicaciones.bmovil.classes.io;


import java.io.Reader;

import com.evtabex.mbanking.apicronto.io.ParserImpl;

/**
 * Parser of the server replies in the tagged text format (TAGvalue*TAGvalue*...): the parser the
 * bank modules read their text replies with. Its whole behaviour is the Cronto module's ParserImpl
 * (the same class under another name); the ParsingException it throws is one of this package's.
 */
public class Parser extends ParserImpl {

	/**
	 * Creates a new parser.
	 * @param readerParam Reader for the server response.
	 */
	public Parser(final Reader readerParam) {
		super(readerParam);
	}
}
