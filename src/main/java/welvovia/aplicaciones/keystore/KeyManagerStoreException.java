package welvovia.aplicaciones.keystore;

public class KeyManagerStoreException extends Exception {
	private static final long serialVersionUID = 1934098484417065232L;

	/**
	 * Constructor.
	 */
	public KeyManagerStoreException() {
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param detailMessage
	 *            del error
	 */
	public KeyManagerStoreException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Constructor.
	 * 
	 * @param throwable
	 */
	public KeyManagerStoreException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * Constructor.
	 * 
	 * @param detailMessage
	 * @param throwable
	 */
	public KeyManagerStoreException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
