package com.zenbetra.vinaccess.vintoken.sdk.token;

/**
 * Kinds of code a token gives: by time (TOTP), by counter (HOTP) or by challenge (CHROTP, OCRA).
 */
public enum TokenType {
	TOTP, HOTP, CHROTP;

	/** Case-insensitive; an unknown name throws IllegalArgumentException. */
	public static TokenType fromString(String name) {
		return valueOf(name.trim().toUpperCase());
	}
}
