/*
 * Exception for failures reaching or reading the STS service; each constructor hands its arguments
 * unchanged to the matching VinTokenException constructor, combining a code, an optional extended
 * code, a message and a cause.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;

/** The STS service could not be reached or answered in a form that cannot be read. */
public class StsResponseException extends VinTokenException {

	private static final long serialVersionUID = 1L;

	public StsResponseException(int rc) {
		super(rc);
	}

	public StsResponseException(int rc, String message) {
		super(rc, message);
	}

	public StsResponseException(int rc, int extRc, String message) {
		super(rc, extRc, message);
	}

	public StsResponseException(int rc, String message, Throwable cause) {
		super(rc, message, cause);
	}

	public StsResponseException(int rc, Throwable cause) {
		super(rc, cause);
	}

	public StsResponseException(int rc, int extRc, String message, Throwable cause) {
		super(rc, extRc, message, cause);
	}

	/**
	 * Wraps another VinTokenException as the cause, giving no code of its own here.
	 */
	public StsResponseException(VinTokenException cause) {
		super(cause);
	}
}
