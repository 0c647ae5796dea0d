/*
 * Reports token repository failures as a VinTokenException with a result code and, by constructor,
 * an extended code, message or cause; every constructor hands its arguments unchanged to the
 * parent, and StorageEntry rethrows it as a ReportException.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;

/** The token repository could not be read or written. */
public class RepositoryException2 extends VinTokenException {

	private static final long serialVersionUID = 1L;

	public RepositoryException2(int rc) {
		super(rc);
	}

	public RepositoryException2(int rc, String message) {
		super(rc, message);
	}

	public RepositoryException2(int rc, int extRc, String message) {
		super(rc, extRc, message);
	}

	public RepositoryException2(int rc, String message, Throwable cause) {
		super(rc, message, cause);
	}

	public RepositoryException2(int rc, Throwable cause) {
		super(rc, cause);
	}

	public RepositoryException2(int rc, int extRc, String message, Throwable cause) {
		super(rc, extRc, message, cause);
	}

	public RepositoryException2(VinTokenException cause) {
		super(cause);
	}
}
