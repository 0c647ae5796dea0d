package com.rensatec.uid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * The device's identifier for the bank's services: made once (from the device's Android id,
 * or a random one when it has none) and kept in the app's private preferences, so it stays the
 * same across launches.
 */
public final class AndroidUID {

    private static final String PREFERENCES = "com.rensatec.uid";
    private static final String KEY = "uid";
    private static final AndroidUID instance = new AndroidUID();

    private SharedPreferences preferences;
    private String uid;

    private AndroidUID() {
    }

    public static AndroidUID getInstance() {
        return instance;
    }

    /** Reads (or, with {@code create}, makes and keeps) the identifier. */
    public synchronized void init(Application application, boolean create) {
        preferences = application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        uid = preferences.getString(KEY, null);
        if (uid == null && create) {
            String androidId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
            uid = androidId != null && !androidId.isEmpty()
                    ? UUID.nameUUIDFromBytes(androidId.getBytes()).toString()
                    : UUID.randomUUID().toString();
            preferences.edit().putString(KEY, uid).apply();
        }
    }

    /** The identifier; with {@code create} one is made if init has not made it yet. */
    public synchronized String getUID(boolean create) {
        if (uid == null && create) {
            uid = UUID.randomUUID().toString();
            if (preferences != null) {
                preferences.edit().putString(KEY, uid).apply();
            }
        }
        return uid;
    }
}
