/*
 * Immutable public fields describing an enrolled token, each set once by the constructor.
 */
package com.zenbetra.vinaccess.vintoken.sdk.token;

/**
 * Public view of an enrolled token: nothing in it opens the token's secret.
 */
public class TokenPub {

	public final String serial;
	public final TokenType type;
	public final String description;
	public final String label;
	public final long creationTime;
	public final String status;

	public TokenPub(String serial, TokenType type, String description, String label, long creationTime, String status) {
		this.serial = serial;
		this.type = type;
		this.description = description;
		this.label = label;
		this.creationTime = creationTime;
		this.status = status;
	}

	@Override
	public String toString() {
		// Leaves out label and creationTime, e.g. "TokenPub[S1, TOTP, desc, active]".
		return "TokenPub[" + serial + ", " + type + ", " + description + ", " + status + "]";
	}
}
