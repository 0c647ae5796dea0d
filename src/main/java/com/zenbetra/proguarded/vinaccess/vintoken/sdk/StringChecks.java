package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

public class StringChecks {

	/** Null or no characters. */
	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}
}
