package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;

/** A request to the token manager with missing or wrong arguments, or an operation it does not offer. */
public class RequestException extends VinTokenException {

	private static final long serialVersionUID = 1L;

	public RequestException(int rc) {
		super(rc);
	}

	public RequestException(int rc, String message) {
		super(rc, message);
	}

	public RequestException(int rc, int extRc, String message) {
		super(rc, extRc, message);
	}

	public RequestException(int rc, String message, Throwable cause) {
		super(rc, message, cause);
	}

	public RequestException(int rc, Throwable cause) {
		super(rc, cause);
	}

	public RequestException(int rc, int extRc, String message, Throwable cause) {
		super(rc, extRc, message, cause);
	}

	public RequestException(VinTokenException cause) {
		super(cause);
	}
}
