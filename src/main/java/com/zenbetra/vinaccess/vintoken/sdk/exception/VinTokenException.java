package com.zenbetra.vinaccess.vintoken.sdk.exception;

/**
 * Base of the SDK's errors: a return code (rc) and an extended code (extRc, 0 when none), the
 * pair the result objects report.
 */
public class VinTokenException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int rc;
	private final int extRc;

	public VinTokenException(int rc) {
		this(rc, 0, "Error " + rc, null);
	}

	public VinTokenException(int rc, String message) {
		this(rc, 0, message, null);
	}

	public VinTokenException(int rc, int extRc, String message) {
		this(rc, extRc, message, null);
	}

	public VinTokenException(int rc, String message, Throwable cause) {
		this(rc, 0, message, cause);
	}

	public VinTokenException(int rc, Throwable cause) {
		this(rc, 0, cause == null ? "Error " + rc : cause.getMessage(), cause);
	}

	public VinTokenException(int rc, int extRc, String message, Throwable cause) {
		super(message, cause);
		this.rc = rc;
		this.extRc = extRc;
	}

	/** Keeps the code pair and message of the wrapped error. */
	public VinTokenException(VinTokenException cause) {
		this(cause.getRc(), cause.getExtRc(), cause.getMessage(), cause);
	}

	public int getRc() {
		return rc;
	}

	public int getExtRc() {
		return extRc;
	}
}
