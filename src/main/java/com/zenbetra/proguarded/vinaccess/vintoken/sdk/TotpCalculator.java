package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * TOTP code (RFC 6238): HMAC of the time counter with the seed, dynamically truncated.
 */
public class TotpCalculator {

	/** seed as Base64, counter as hex, digits as decimal text, crypto a JCA HMAC name. */
	public static String generate(String seed, String counterHex, String digits, String crypto) {
		StringBuilder counter = new StringBuilder(counterHex);
		while (counter.length() < 16)
			counter.insert(0, '0');
		try {
			Mac mac = Mac.getInstance(crypto);
			mac.init(new SecretKeySpec(Base64Codec.decode(seed), "RAW"));
			return truncate(mac.doFinal(Base64Codec.fromHex(counter.toString())), Integer.parseInt(digits));
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("Cannot compute TOTP with " + crypto, e);
		}
	}

	static String truncate(byte[] hash, int digits) {
		int offset = hash[hash.length - 1] & 0xf;
		int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
				| ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
		if (digits <= 0)
			return Integer.toString(binary);
		String result = Long.toString(binary % (long) Math.pow(10, digits));
		while (result.length() < digits)
			result = "0" + result;
		return result;
	}
}
