/*
 * Fluent builder for Settings2. Each setter stores one value and returns this for chaining, and
 * build copies the current values into a new, independent Settings2 each time it is called.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

public class SettingsBuilder {

	/**
	 * Unset values reach Settings2 as null for the strings and -1 for the ints.
	 */
	private String name = null;
	private String label = null;
	private int size = -1;
	private int limit = -1;


	public Settings2 build() {
		return new Settings2(name, label, size, limit);
	}

	public SettingsBuilder size(final int size) {
		this.size = size;
		return this;
	}

	public SettingsBuilder name(final String name) {
		this.name = name;
		return this;
	}

	public SettingsBuilder limit(final int limit) {
		this.limit = limit;
		return this;
	}

	public SettingsBuilder label(final String label) {
		this.label = label;
		return this;
	}
}
