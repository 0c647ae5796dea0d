/*
 * Reports an internal fault of the token manager as a RequestException, so it travels with the
 * other request failures. Its seven constructors forward rc, an optional extRc, message and cause
 * unchanged, and the last one takes another VinTokenException.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;

/** An internal fault of the token manager, such as an empty code produced. */
public class InternalErrorException extends RequestException {

	private static final long serialVersionUID = 1L;

	public InternalErrorException(int rc) {
		super(rc);
	}

	public InternalErrorException(int rc, String message) {
		super(rc, message);
	}

	public InternalErrorException(int rc, int extRc, String message) {
		super(rc, extRc, message);
	}

	public InternalErrorException(int rc, String message, Throwable cause) {
		super(rc, message, cause);
	}

	public InternalErrorException(int rc, Throwable cause) {
		super(rc, cause);
	}

	public InternalErrorException(int rc, int extRc, String message, Throwable cause) {
		super(rc, extRc, message, cause);
	}

	public InternalErrorException(VinTokenException cause) {
		super(cause);
	}
}
