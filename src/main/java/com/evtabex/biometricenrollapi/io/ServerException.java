package com.evtabex.biometricenrollapi.io;

/**
 * Checked exception that carries only a message, with no cause attached.
 */
public class ServerException extends Exception {

	/**
	 * ServerException
	 * 
	 * @param message Message
	 */
	public ServerException(String message) {
		super(message);
	}
}
