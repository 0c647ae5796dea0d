/*
 * Builds random pins for tokens: create draws each character on its own from a 62-symbol alphabet
 * with a SecureRandom, sized by the options' pin length.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.security.SecureRandom;

/**
 * Makes random pins (letters and digits) of the configured length.
 */
public class TokenInfoFactory {

	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	private final TokenInfoOptions options;
	private final SecureRandom random = new SecureRandom();

	public TokenInfoFactory(TokenInfoOptions options) {
		this.options = options;
	}

	public TokenInfo create() {
		// A configured length of zero or less still yields a one-character pin.
		char[] pin = new char[Math.max(1, options.getPinLength())];
		for (int i = 0; i < pin.length; i++)
			pin[i] = ALPHABET.charAt(random.nextInt(ALPHABET.length()));
		TokenInfo info = new TokenInfo(new String(pin));
		java.util.Arrays.fill(pin, '\0');
		return info;
	}
}
