package evtabex.api.common.io;

/**
 * Error raised when a server reply does not have the expected format: the bank modules' own
 * ParsingException, under the name the Cronto module's parsers throw it by.
 */
public class ParsingException extends dorvara.aplicaciones.bmovil.classes.io.ParsingException {

	private static final long serialVersionUID = 1L;

	public ParsingException(String message) {
		super(message);
	}

	public ParsingException(String message, Throwable cause) {
		super(message, cause);
	}

	public ParsingException(Throwable cause) {
		super(cause);
	}
}
