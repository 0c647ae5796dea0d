/*
 * Checked exception ParserJSON throws when a mandatory tag is missing.
 */
package com.rensatec.apicuentadigital.io;

public class ParsingException extends Exception {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 1L;
	
	public ParsingException(String message) {
		super(message);
	}

}
