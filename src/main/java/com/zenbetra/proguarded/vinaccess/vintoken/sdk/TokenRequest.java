package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * What a token operation is asked with: named values, the token it concerns and extra
 * parameters for the STS service.
 */
public class TokenRequest {

	protected final Map<String, Object> values = new HashMap<String, Object>();
	protected final Map<String, String> params = new HashMap<String, String>();
	protected EnrolledToken token;

	/** The value as text, null when absent. */
	public String getProperty(String name) {
		Object value = values.get(name);
		return value == null ? null : value.toString();
	}

	public EnrolledToken getToken() {
		return token;
	}

	public Map<String, String> getParams() {
		return params;
	}
}
