package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;

/** A pin that does not fit the token, or a stored pin that cannot be kept or read. */
public class PinException extends VinTokenException {

	private static final long serialVersionUID = 1L;

	public PinException(int rc) {
		super(rc);
	}

	public PinException(int rc, String message) {
		super(rc, message);
	}

	public PinException(int rc, int extRc, String message) {
		super(rc, extRc, message);
	}

	public PinException(int rc, String message, Throwable cause) {
		super(rc, message, cause);
	}

	public PinException(int rc, Throwable cause) {
		super(rc, cause);
	}

	public PinException(int rc, int extRc, String message, Throwable cause) {
		super(rc, extRc, message, cause);
	}

	public PinException(VinTokenException cause) {
		super(cause);
	}
}
