/*
 * Wraps Base64Codec so that text passes through Base64 as UTF-8 bytes, and turns codec failures
 * into exceptions that callers can expect.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.io.UnsupportedEncodingException;

/**
 * Base64 text helpers over UTF-8.
 */
public class Base64Codec2 {

	public static String encodeBytes(byte[] data) {
		return Base64Codec.encode(data);
	}

	public static String encodeString(String text) {
		try {
			return encodeBytes(text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this path only guards a broken runtime
			// and does not depend on the input.
			throw new IllegalStateException(e);
		}
	}

	/** Malformed Base64 is reported as UnsupportedEncodingException. */
	public static String decode(String base64) throws UnsupportedEncodingException {
		try {
			return new String(Base64Codec.decode(base64), "UTF-8");
		} catch (IllegalArgumentException e) {
			throw new UnsupportedEncodingException("Not Base64: " + e.getMessage());
		}
	}
}
