package com.zenbetra.vinaccess.vintoken.sdk.result;

import com.zenbetra.vinaccess.vintoken.sdk.token.TokenPub;

/**
 * Result holding a token's public data; serial is null when the operation failed.
 */
public class VTToken extends VTRC {

	public final TokenPub token;
	public final String serial;

	public VTToken(VTRC rc, TokenPub token) {
		super(rc);
		this.token = token;
		this.serial = token == null ? null : token.serial;
	}
}
