/*
 * Carries a numeric result code, with an optional extended code, message and cause, for OATH
 * errors. Each constructor hands its arguments unchanged to the matching VinTokenException
 * constructor, and OcraSuite throws it with code 1003 for a suite it rejects.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;

/** Wrong OATH parameters or a failure computing a code. */
public class OathException extends VinTokenException {

	private static final long serialVersionUID = 1L;

	public OathException(int rc) {
		super(rc);
	}

	public OathException(int rc, String message) {
		super(rc, message);
	}

	public OathException(int rc, int extRc, String message) {
		super(rc, extRc, message);
	}

	public OathException(int rc, String message, Throwable cause) {
		super(rc, message, cause);
	}

	public OathException(int rc, Throwable cause) {
		super(rc, cause);
	}

	public OathException(int rc, int extRc, String message, Throwable cause) {
		super(rc, extRc, message, cause);
	}

	/**
	 * Builds from another VinTokenException; which of its codes and message carry over is decided
	 * by VinTokenException.
	 */
	public OathException(VinTokenException cause) {
		super(cause);
	}
}
