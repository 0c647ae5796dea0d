/*
 * Reports that the STS service cannot be reached over the network, as a RequestException.
 * NetworkChecker throws it with code 3111, extended code 1, when the endpoint is not a valid URL.
 * Its seven constructors forward their arguments unchanged to the superclass.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;

/** No network path to the STS service. */
public class NetworkException extends RequestException {

	private static final long serialVersionUID = 1L;

	public NetworkException(int rc) {
		super(rc);
	}

	public NetworkException(int rc, String message) {
		super(rc, message);
	}

	public NetworkException(int rc, int extRc, String message) {
		super(rc, extRc, message);
	}

	public NetworkException(int rc, String message, Throwable cause) {
		super(rc, message, cause);
	}

	public NetworkException(int rc, Throwable cause) {
		super(rc, cause);
	}

	public NetworkException(int rc, int extRc, String message, Throwable cause) {
		super(rc, extRc, message, cause);
	}

	public NetworkException(VinTokenException cause) {
		super(cause);
	}
}
