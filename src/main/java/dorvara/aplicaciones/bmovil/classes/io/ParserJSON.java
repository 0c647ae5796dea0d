package dorvara.aplicaciones.bmovil.classes.io;

/**
 * API para el parseo de JSON: the parser the bank modules read their JSON replies with. Its whole
 * behaviour is the Cronto module's parser of the same name (the same class under another package).
 */
public class ParserJSON extends com.evtabex.mbanking.apicronto.io.ParserJSON {

	/**
	 * Constructor de Parser para JSON.
	 *
	 * @param readerParam
	 *            JSON.
	 */
	public ParserJSON(final String readerParam) {
		super(readerParam);
	}
}
