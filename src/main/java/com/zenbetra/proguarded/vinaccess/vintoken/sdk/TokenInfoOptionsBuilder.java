/*
 * Fluent builder for TokenInfoOptions; the pin length is 32 unless pinLength is called before
 * build.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

public class TokenInfoOptionsBuilder {

	private int pinLength = 32;

	public TokenInfoOptionsBuilder pinLength(int pinLength) {
		this.pinLength = pinLength;
		return this;
	}

	public TokenInfoOptions build() {
		return new TokenInfoOptions(pinLength);
	}
}
