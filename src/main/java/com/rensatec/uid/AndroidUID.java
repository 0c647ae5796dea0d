package com.rensatec.uid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Unique id of this installation of the app. The id is made once at random and, when asked to
 * persist, kept in the app's private preferences so it stays the same across starts.
 */
public final class AndroidUID {

	private static final String PREFERENCES = "AndroidUID";

	private static final String KEY_UID = "uid";

	private static AndroidUID instance;

	private Context context;

	private String uid;

	private String account;

	private boolean persisted;

	private AndroidUID() {
	}

	public static synchronized AndroidUID getInstance() {
		if (instance == null) {
			instance = new AndroidUID();
		}
		return instance;
	}

	/**
	 * Sets the context and, when persist is set, loads (or makes and stores) the id.
	 */
	public synchronized void init(final Context context, final boolean persist) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (persist) {
			getUID(true);
		}
	}

	/**
	 * As init(context, persist), for the id kept under the given account's name.
	 */
	public synchronized void init(final Context context, final String account, final boolean persist) {
		if (account == null ? this.account != null : !account.equals(this.account)) {
			uid = null;
			persisted = false;
		}
		this.account = account;
		init(context, persist);
	}

	/**
	 * The id of this installation; when persist is set and a context is known, it is read from
	 * (or stored in) the preferences.
	 */
	public synchronized String getUID(final boolean persist) {
		if (!persisted && persist && context != null) {
			final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
			final String key = account == null ? KEY_UID : KEY_UID + "." + account;
			uid = preferences.getString(key, null);
			if (uid == null) {
				uid = newUid();
				preferences.edit().putString(key, uid).commit();
			}
			persisted = true;
		}
		if (uid == null) {
			uid = newUid();
		}
		return uid;
	}

	private static String newUid() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase(java.util.Locale.ROOT);
	}
}
