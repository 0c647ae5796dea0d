/*
 * Carries a result code, optional extended code, message and cause when a report cannot be built;
 * StorageEntry.getReport throws it with code 1002 before load, and wraps repository and
 * device-info failures through the last constructor.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;

/** The application report could not be built. */
public class ReportException extends VinTokenException {

	private static final long serialVersionUID = 1L;

	public ReportException(int rc) {
		super(rc);
	}

	public ReportException(int rc, String message) {
		super(rc, message);
	}

	public ReportException(int rc, int extRc, String message) {
		super(rc, extRc, message);
	}

	public ReportException(int rc, String message, Throwable cause) {
		super(rc, message, cause);
	}

	public ReportException(int rc, Throwable cause) {
		super(rc, cause);
	}

	public ReportException(int rc, int extRc, String message, Throwable cause) {
		super(rc, extRc, message, cause);
	}

	public ReportException(VinTokenException cause) {
		super(cause);
	}
}
