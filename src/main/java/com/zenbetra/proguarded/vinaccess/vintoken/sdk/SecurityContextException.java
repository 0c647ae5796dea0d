/*
 * Gives failures in setting up the secure session their own VinTokenException type, holding a
 * result code and, depending on the constructor, an extended code, message or cause, each passed
 * unchanged to the parent.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;

/** The secure session for an RX enrolment could not be set up. */
public class SecurityContextException extends VinTokenException {

	private static final long serialVersionUID = 1L;

	public SecurityContextException(int rc) {
		super(rc);
	}

	public SecurityContextException(int rc, String message) {
		super(rc, message);
	}

	public SecurityContextException(int rc, int extRc, String message) {
		super(rc, extRc, message);
	}

	public SecurityContextException(int rc, String message, Throwable cause) {
		super(rc, message, cause);
	}

	public SecurityContextException(int rc, Throwable cause) {
		super(rc, cause);
	}

	public SecurityContextException(int rc, int extRc, String message, Throwable cause) {
		super(rc, extRc, message, cause);
	}

	/**
	 * Lets a failure already raised as another VinTokenException be rethrown as this type.
	 */
	public SecurityContextException(VinTokenException cause) {
		super(cause);
	}
}
