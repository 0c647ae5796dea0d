package com.evtabex.biometricenrollapi.io;

/**
 * Class for the parser errors.
 */
public class ParsingException extends Exception {

	/**
	 * Fixed serial version, since Exception is Serializable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The only constructor takes a message.
	 */
	public ParsingException(String message) {
		super(message);
	}
}
