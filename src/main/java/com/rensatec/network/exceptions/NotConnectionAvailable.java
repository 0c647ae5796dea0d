package com.rensatec.network.exceptions;

/**
 * Indicates that there is no network connection.
 */

public class NotConnectionAvailable extends Exception {

	/**
	 * Carries no message, so getMessage() returns null.
	 */
	public NotConnectionAvailable() {
		super();
	}
}
