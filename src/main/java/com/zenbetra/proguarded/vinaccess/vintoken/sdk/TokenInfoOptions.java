/*
 * Immutable pin length read by TokenInfoFactory and made through TokenInfoOptionsBuilder.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

public class TokenInfoOptions {

	private final int pinLength;

	TokenInfoOptions(int pinLength) {
		this.pinLength = pinLength;
	}

	public int getPinLength() {
		return pinLength;
	}
}
