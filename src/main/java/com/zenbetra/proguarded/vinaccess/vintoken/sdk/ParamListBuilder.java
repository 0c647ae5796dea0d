/*
 * Accumulates strings in insertion order; appendIf lets a caller add optional pieces without
 * breaking the chained calls.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects text pieces: build() joins them as they are, toString() with ", " between them.
 */
public class ParamListBuilder {

	private final List<String> parts = new ArrayList<String>();

	public ParamListBuilder append(String part) {
		parts.add(part);
		return this;
	}

	public ParamListBuilder appendIf(boolean condition, String part) {
		if (condition)
			parts.add(part);
		return this;
	}

	public boolean isEmpty() {
		return parts.isEmpty();
	}

	public String build() {
		StringBuilder sb = new StringBuilder();
		for (String p : parts)
			sb.append(p);
		return sb.toString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (String p : parts) {
			// Tests the output length, not the position, so an empty first piece adds no
			// separator: ["", "a"] gives "a", while ["a", "", "b"] gives "a, , b".
			if (sb.length() > 0)
				sb.append(", ");
			sb.append(p);
		}
		return sb.toString();
	}
}
