package com.zenbetra.vinaccess.vintoken.sdk.repository;

import java.util.Set;

/**
 * Where the SDK keeps its records (tokens, device id, stored pins), one text value per key.
 */
public interface Repository {

	String get(String key);

	void put(String key, String value);

	void remove(String key);

	Set<String> keys();
}
