/*
 * Signals a failed setup of the SDK with the rc/extRc pair of VinTokenException. Each constructor
 * passes its arguments to the matching base constructor, so an omitted extRc becomes 0.
 */
package com.zenbetra.vinaccess.vintoken.sdk.exception;

/** Raised when the SDK, its configuration or its token manager cannot be set up. */
public class InitializationException extends VinTokenException {

	private static final long serialVersionUID = 1L;

	public InitializationException(int rc) {
		super(rc);
	}

	public InitializationException(int rc, String message) {
		super(rc, message);
	}

	public InitializationException(int rc, int extRc, String message) {
		super(rc, extRc, message);
	}

	public InitializationException(int rc, String message, Throwable cause) {
		super(rc, message, cause);
	}

	public InitializationException(int rc, Throwable cause) {
		super(rc, cause);
	}

	public InitializationException(int rc, int extRc, String message, Throwable cause) {
		super(rc, extRc, message, cause);
	}

	/**
	 * Copies rc, extRc and message from the wrapped error and keeps it as the cause.
	 */
	public InitializationException(VinTokenException cause) {
		super(cause);
	}
}
