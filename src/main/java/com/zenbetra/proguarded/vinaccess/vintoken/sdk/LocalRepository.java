/*
 * Stores the SDK's string records in one private SharedPreferences file tagged with the device id
 * that owns it. The owner entry is written at the first construction and is hidden from get and
 * keys, so callers see only their own records. restart() wipes everything and hands the file to a
 * new id, and hasTokens() looks for any key starting with TokenStore.PREFIX.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;
import com.zenbetra.vinaccess.vintoken.sdk.repository.Repository;

import java.util.Set;

/**
 * The application's private repository, kept for one device id.
 */
public class LocalRepository implements Repository {

	private static final String NAME = "com.zenbetra.vinaccess.vintoken.local";
	private static final String OWNER = "owner";

	private SharedPreferences prefs;

	public LocalRepository(Context context, String deviceId) throws InitializationException {
		if (deviceId == null)
			throw new InitializationException(1001, "No device id for the local repository");
		this.prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// An owner already present is kept, even when a different device id is passed now.
		if (!prefs.contains(OWNER))
			prefs.edit().putString(OWNER, deviceId).commit();
	}

	/** Drops the data kept for the old device id and gives the repository to the new one. */
	public void restart(Context context, String deviceId, String oldKey) throws RepositoryException2 {
		// Clearing and writing the new owner share one commit. Neither context nor oldKey affects
		// what is written; oldKey appears only in the error message.
		if (!prefs.edit().clear().putString(OWNER, deviceId).commit())
			throw new RepositoryException2(3701, "Could not restart the local repository (old key " + oldKey + ")");
	}

	public boolean hasTokens() {
		for (String key : prefs.getAll().keySet())
			if (key.startsWith(TokenStore.PREFIX))
				return true;
		return false;
	}

	@Override
	public String get(String key) {
		return OWNER.equals(key) ? null : prefs.getString(key, null);
	}

	@Override
	public void put(String key, String value) {
		// A failed commit surfaces here as IllegalStateException, while remove ignores the result
		// of its commit.
		if (!prefs.edit().putString(key, value).commit())
			throw new IllegalStateException("Could not write " + key);
	}

	@Override
	public void remove(String key) {
		prefs.edit().remove(key).commit();
	}

	@Override
	public Set<String> keys() {
		Set<String> keys = new java.util.HashSet<String>(prefs.getAll().keySet());
		keys.remove(OWNER);
		return keys;
	}
}
