package com.zenbetra.vinaccess.vintoken.sdk.repository.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenbetra.vinaccess.vintoken.sdk.repository.Repository;

import java.util.Set;

/**
 * Repository kept in the preferences file that every application of the suite opens under the
 * same name, so a token enrolled by one is seen by the others.
 */
public class SharedRepository implements Repository {

	public static final String NAME = "com.zenbetra.vinaccess.vintoken.shared";

	private final SharedPreferences prefs;

	public SharedRepository(Context context) {
		this.prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	@Override
	public String get(String key) {
		return prefs.getString(key, null);
	}

	@Override
	public void put(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	@Override
	public void remove(String key) {
		prefs.edit().remove(key).commit();
	}

	@Override
	public Set<String> keys() {
		return prefs.getAll().keySet();
	}
}
