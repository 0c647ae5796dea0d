package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.Map;

/**
 * A request as the token manager builds it.
 */
public class StoredEntry extends TokenRequest {

	public void put(String name, Object value) {
		values.put(name, value);
	}

	public void setToken(EnrolledToken token) {
		this.token = token;
	}

	/** Keys and values are kept as text. */
	public void addParams(Map<?, ?> extra) {
		for (Map.Entry<?, ?> e : extra.entrySet())
			if (e.getKey() != null && e.getValue() != null)
				params.put(e.getKey().toString(), e.getValue().toString());
	}
}
