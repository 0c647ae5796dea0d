/*
 * Carries the failure of a cipher or key step as a return code (rc), an optional extended code
 * (extRc), a message and a cause, each handed unchanged to VinTokenException. EnrolledToken
 * catches it while sealing or opening a seed and rethrows it as ExternalCodeException 3151 with
 * extended code 2.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;

/** A cipher or key operation failed. */
public class CryptoException2 extends VinTokenException {

	private static final long serialVersionUID = 1L;

	public CryptoException2(int rc) {
		super(rc);
	}

	public CryptoException2(int rc, String message) {
		super(rc, message);
	}

	public CryptoException2(int rc, int extRc, String message) {
		super(rc, extRc, message);
	}

	public CryptoException2(int rc, String message, Throwable cause) {
		super(rc, message, cause);
	}

	public CryptoException2(int rc, Throwable cause) {
		super(rc, cause);
	}

	public CryptoException2(int rc, int extRc, String message, Throwable cause) {
		super(rc, extRc, message, cause);
	}

	public CryptoException2(VinTokenException cause) {
		super(cause);
	}
}
