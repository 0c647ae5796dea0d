/*
 * Thrown by SslContextBase with code 3126 when building the trust store, trust manager or TLS
 * context fails, including a certificate that cannot be parsed; every constructor passes its
 * arguments unchanged to VinTokenException.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;

/** The TLS settings for the STS connection could not be built. */
public class SslContextException extends VinTokenException {

	private static final long serialVersionUID = 1L;

	public SslContextException(int rc) {
		super(rc);
	}

	public SslContextException(int rc, String message) {
		super(rc, message);
	}

	public SslContextException(int rc, int extRc, String message) {
		super(rc, extRc, message);
	}

	public SslContextException(int rc, String message, Throwable cause) {
		super(rc, message, cause);
	}

	public SslContextException(int rc, Throwable cause) {
		super(rc, cause);
	}

	public SslContextException(int rc, int extRc, String message, Throwable cause) {
		super(rc, extRc, message, cause);
	}

	public SslContextException(VinTokenException cause) {
		super(cause);
	}
}
