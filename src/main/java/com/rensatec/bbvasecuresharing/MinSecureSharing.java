/*
 * Opens a process-wide encrypted key-value store in the csrstr folder, keyed with a string derived
 * from the device's build properties. It forwards put, get, remove and contains to that store with
 * no IV. getInstance builds the store once with the default file and then reuses it, whatever
 * Context is passed later. newInstance always replaces the shared instance with one over the given
 * file name.
 */
package com.rensatec.bbvasecuresharing;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;

@SuppressWarnings("unused")
public class MinSecureSharing {

    private static final String TAG = MinSecureSharing.class.getSimpleName();

    private static final String STORE_FILE = "_mcst005.str";
    private static final String STORE_FOLDER = "csrstr";

    private static MinSecureSharing mInstance;
    private SecureSharingStorage mSecureSharingStorage;

    private MinSecureSharing(Context context, String seed) {
        this(context, seed, STORE_FILE);
    }

    private MinSecureSharing(Context context, String seed, String storeFile) {
        mSecureSharingStorage = new SecureSharingStorageConceal(context, seed, STORE_FOLDER, storeFile);
    }

    public static MinSecureSharing getInstance(Context context) {

        if (mInstance == null) {
            // The key depends only on build fields, so each launch on the same device derives the
            // same key and can reopen the existing store.
            mInstance = new MinSecureSharing(context, generateWeakKey());
        }

        return mInstance;
    }

    public static MinSecureSharing newInstance(Context context, String seedName) {
        MinSecureSharing.mInstance = new MinSecureSharing(context, generateWeakKey(), seedName);
        return mInstance;
    }

    // derives a key from device build properties
    private static String generateWeakKey() {

        String[] info = {
                Build.MODEL,
                Build.MANUFACTURER,
                Build.BRAND,
                Build.HARDWARE,
                Build.BOARD
        };

        String key;
        MessageDigest sha;
        StringBuilder builder = new StringBuilder();

        for (String item : info) {
            // Each field is followed by ":", and a null field adds nothing before its separator; a
            // model "M1" and manufacturer "X" start the text as "M1:X:".
            builder.append((item != null ? item : "")).append(":");
        }

        try {

            sha = MessageDigest.getInstance(EncryptUtils.SHA_256);
            sha.update(builder.toString().getBytes("UTF-8"));

            key = Base64.encodeToString(sha.digest(), Base64.DEFAULT);
            // A 32-byte SHA-256 digest encodes to 44 Base64 characters, so the key keeps the first
            // 32 of them.
            key = key.length() > 32 ? key.substring(0, 32) : key;

        } catch (Exception ex) {

            Log.e(TAG, ex.getMessage(), ex);
            key = "";
        }

        return key;
    }

    public boolean put(String key, String value) {
        return mSecureSharingStorage.put(key, value, null);
    }

    public String get(String key) {
        return get(key, null);
    }

    public String get(String key, String def) {
        return mSecureSharingStorage.get(key, def, null);
    }

    public boolean remove(String key) {
        return mSecureSharingStorage.remove(key);
    }

    public boolean contains(String key) {
        return mSecureSharingStorage.contains(key);
    }
}
