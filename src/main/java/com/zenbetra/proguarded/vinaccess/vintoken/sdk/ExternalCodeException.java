/*
 * Reports that a token seed could not be sealed or opened. EnrolledToken throws it with 3151 for
 * seed and cipher faults (extended code 1 for a bad or empty seed, 2 for a cipher or key failure,
 * 3 for a rejected algorithm), with 2012 for a wrong pin and with 2013 for a token bound to
 * another device.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;

/** A token's secret could not be sealed or opened with the pin and device given. */
public class ExternalCodeException extends VinTokenException {

	private static final long serialVersionUID = 1L;

	public ExternalCodeException(int rc) {
		super(rc);
	}

	public ExternalCodeException(int rc, String message) {
		super(rc, message);
	}

	public ExternalCodeException(int rc, int extRc, String message) {
		super(rc, extRc, message);
	}

	public ExternalCodeException(int rc, String message, Throwable cause) {
		super(rc, message, cause);
	}

	public ExternalCodeException(int rc, Throwable cause) {
		super(rc, cause);
	}

	public ExternalCodeException(int rc, int extRc, String message, Throwable cause) {
		super(rc, extRc, message, cause);
	}

	public ExternalCodeException(VinTokenException cause) {
		super(cause);
	}
}
