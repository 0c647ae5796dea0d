/*
 * Reports an enrolment that the STS exchange refused or broke. It sits below
 * EnrollmentFailedException and RequestException, so a handler for either catches it. Its seven
 * constructors pass their arguments straight up; EnrollResponse.parse throws it with code 3127,
 * extended code 1, when the body is not JSON.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;

/** An enrolment refused or broken at the STS exchange. */
public class EnrollmentException extends EnrollmentFailedException {

	private static final long serialVersionUID = 1L;

	public EnrollmentException(int rc) {
		super(rc);
	}

	public EnrollmentException(int rc, String message) {
		super(rc, message);
	}

	public EnrollmentException(int rc, int extRc, String message) {
		super(rc, extRc, message);
	}

	public EnrollmentException(int rc, String message, Throwable cause) {
		super(rc, message, cause);
	}

	public EnrollmentException(int rc, Throwable cause) {
		super(rc, cause);
	}

	public EnrollmentException(int rc, int extRc, String message, Throwable cause) {
		super(rc, extRc, message, cause);
	}

	public EnrollmentException(VinTokenException cause) {
		super(cause);
	}
}
