package com.zenbetra.vinaccess.vintoken.sdk.result;

import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;

/**
 * Return code of an SDK operation: rc 0 is success; extRc refines rc; rcDesc says why.
 */
public class VTRC {

	public static final int RC_OK = 0;
	public static final int RC_ERR_NOT_INITED = 1002;
	public static final int RC_ERR_UNK = 9999;

	private final int rc;
	private final int extRc;
	private final String rcDesc;

	public VTRC(int rc, String rcDesc) {
		this(rc, 0, rcDesc);
	}

	public VTRC(int rc, int extRc, String rcDesc) {
		this.rc = rc;
		this.extRc = extRc;
		this.rcDesc = rcDesc;
	}

	public VTRC(VinTokenException e) {
		this(e.getRc(), e.getExtRc(), e.getMessage());
	}

	/** Copies another result's code, for the results that carry a value besides it. */
	protected VTRC(VTRC rc) {
		this(rc.rc, rc.extRc, rc.rcDesc);
	}

	public static VTRC getRcOK() {
		return new VTRC(RC_OK, "OK");
	}

	public static VTRC getRcErrNotInited() {
		return new VTRC(RC_ERR_NOT_INITED, "The SDK has not been initialized.");
	}

	public static VTRC getRcErrUnk() {
		return new VTRC(RC_ERR_UNK, "Unknown error.");
	}

	public boolean isOk() {
		return rc == RC_OK;
	}

	public int getRc() {
		return rc;
	}

	public int getExtRc() {
		return extRc;
	}

	public String getRcDesc() {
		return rcDesc;
	}

	@Override
	public String toString() {
		return "[" + rc + (extRc != 0 ? "." + extRc : "") + "] " + rcDesc;
	}
}
