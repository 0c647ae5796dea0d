package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.Arrays;

/**
 * A pin the SDK made for a token and keeps for it.
 */
public class TokenInfo {

	private char[] pin;

	public TokenInfo(String pin) {
		this.pin = pin.toCharArray();
	}

	/** Null once cleared. */
	public String getPin() {
		return pin == null ? null : new String(pin);
	}

	public void clear() {
		if (pin != null)
			Arrays.fill(pin, '\0');
		pin = null;
	}
}
