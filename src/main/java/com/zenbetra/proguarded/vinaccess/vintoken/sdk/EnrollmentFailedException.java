/*
 * Marks an enrolment or synchronisation that could not be completed, as a kind of
 * RequestException; EnrollmentException narrows it to failures at the STS exchange. Each of its
 * seven constructors forwards rc, extRc, message and cause unchanged, and the last one takes
 * another VinTokenException.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;

/** An enrolment or synchronisation that could not be completed. */
public class EnrollmentFailedException extends RequestException {

	private static final long serialVersionUID = 1L;

	public EnrollmentFailedException(int rc) {
		super(rc);
	}

	public EnrollmentFailedException(int rc, String message) {
		super(rc, message);
	}

	public EnrollmentFailedException(int rc, int extRc, String message) {
		super(rc, extRc, message);
	}

	public EnrollmentFailedException(int rc, String message, Throwable cause) {
		super(rc, message, cause);
	}

	public EnrollmentFailedException(int rc, Throwable cause) {
		super(rc, cause);
	}

	public EnrollmentFailedException(int rc, int extRc, String message, Throwable cause) {
		super(rc, extRc, message, cause);
	}

	public EnrollmentFailedException(VinTokenException cause) {
		super(cause);
	}
}
