/*
 * Extends Properties so settings are held and loaded as usual, and adds typed getters that trim
 * the text and fall back to the caller's default when the key is missing or the text does not
 * parse.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.Properties;

/**
 * Typed reads over a set of text settings; a missing or unreadable value gives the default.
 */
public class PropertyReader extends Properties {

	private static final long serialVersionUID = 1L;

	public PropertyReader() {
	}

	public PropertyReader(Properties properties) {
		// putAll copies only the entries held directly in the given object, not its defaults list;
		// null gives an empty reader.
		if (properties != null)
			putAll(properties);
	}

	public boolean hasKey(String key) {
		return getProperty(key) != null;
	}

	public boolean containsProperty(String key) {
		return hasKey(key);
	}

	public String getString(String key) {
		return getProperty(key);
	}

	public String getString(String key, String defaultValue) {
		return getProperty(key, defaultValue);
	}

	public int getInt(String key, int defaultValue) {
		// Asks for null as the default so a missing or unparsable value can be told apart and
		// replaced by the primitive default.
		Integer value = getInteger(key, null);
		return value == null ? defaultValue : value.intValue();
	}

	public Integer getInteger(String key, Integer defaultValue) {
		String value = getProperty(key);
		if (value == null)
			return defaultValue;
		try {
			// Trimming lets " 42 " read as 42; "4.2" or an empty value throw NumberFormatException
			// and give the default.
			return Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public long getLong(String key, long defaultValue) {
		String value = getProperty(key);
		if (value == null)
			return defaultValue;
		try {
			// Same rules as getInteger but over the long range, so "9999999999" is read here yet
			// gives the default through getInteger.
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return getBooleanObject(key, Boolean.valueOf(defaultValue)).booleanValue();
	}

	/** Only "true" and "false" (any case) are read; anything else gives the default. */
	public Boolean getBooleanObject(String key, Boolean defaultValue) {
		String value = getProperty(key);
		if (value == null)
			return defaultValue;
		// Trimming makes " TRUE " count as true; "yes" or "1" give the default.
		value = value.trim();
		if ("true".equalsIgnoreCase(value))
			return Boolean.TRUE;
		if ("false".equalsIgnoreCase(value))
			return Boolean.FALSE;
		return defaultValue;
	}
}
