/*
 * Implements PreferencesStore over one Android SharedPreferences file, passing scalar and string
 * values through CipherUtils so they are stored encrypted and decrypted on read. Every key gets
 * mKeyPrefix in front before it reaches the file, so several plugins can share one file under
 * separate key spaces. String sets are the exception: they are written and read directly, without
 * encryption. getAll and removeAll act on the whole file, not just the prefixed keys.
 */
package com.rensatec.androidtoolkit.plugin.preferences.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.rensatec.androidtoolkit.plugin.preferences.PreferencesStore;
import com.rensatec.androidtoolkit.utils.CipherUtils;

import java.util.Map;
import java.util.Set;

public class SecureSharedPreferencesStore implements PreferencesStore {
    private static final String STORE_NAME = "com.cells.plugins";
    private Context mContext;
    /**
     * Prepended to every key with no separator. For example, prefix "geo" and key "lat" are stored
     * under "geolat". It is empty in the first two constructors.
     */
    private String mKeyPrefix;
    private SharedPreferences mPreferences;

    public SecureSharedPreferencesStore(Context context) {
        mContext = context;
        mPreferences = mContext.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
        mKeyPrefix = "";
    }

    public SecureSharedPreferencesStore(Context context, String preferencesName) {
        mContext = context;
        mPreferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        mKeyPrefix = "";
    }

    /**
     * A null preferencesName falls back to the shared default file. A null pluginName becomes the
     * text "null" when concatenated with a key.
     */
    public SecureSharedPreferencesStore(Context context, String pluginName, String preferencesName) {
        mContext = context;
        String  store;
        if (preferencesName == null) {
            store = STORE_NAME;
        } else {
            store = preferencesName;
        }
        mKeyPrefix = pluginName;
        mPreferences = mContext.getSharedPreferences(store, Context.MODE_PRIVATE);
    }

    @Override
    public boolean save(String key, boolean value) {
        return CipherUtils.saveCipheredBoolean(mContext, mPreferences, mKeyPrefix + key, value);
    }

    @Override
    public boolean save(String key, String value) {
        return CipherUtils.saveCipheredValue(mContext, mPreferences, mKeyPrefix + key, value);
    }

    @Override
    public boolean save(String key, int value) {
        return CipherUtils.saveCipheredInteger(mContext, mPreferences, mKeyPrefix + key, value);
    }

    @Override
    public boolean save(String key, long value) {
        return CipherUtils.saveCipheredLong(mContext, mPreferences, mKeyPrefix + key, value);
    }

    @Override
    public boolean save(String key, double value) {
        return CipherUtils.saveCipheredDouble(mContext, mPreferences, mKeyPrefix + key, value);
    }

    /**
     * Stored as a plain string set and written asynchronously with apply, so unlike the other save
     * overloads it returns no success flag. Read it back with getStringSetNoCipher.
     */
    @Override
    public void save(String key, Set<String> value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putStringSet(mKeyPrefix + key, value);
        editor.apply();
    }

    @Override
    public boolean getBoolean(String key, boolean value) {
        return CipherUtils.loadCipheredBoolean(mContext, mPreferences, mKeyPrefix + key, value);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return CipherUtils.loadCipheredValue(mContext, mPreferences, mKeyPrefix + key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return CipherUtils.loadCipheredInteger(mContext, mPreferences, mKeyPrefix + key, defaultValue);
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        return CipherUtils.loadCipheredDouble(mContext, mPreferences, mKeyPrefix + key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return CipherUtils.loadCipheredLong(mContext, mPreferences, mKeyPrefix + key, defaultValue);
    }

    @Override
    public Set<String> getStringSetNoCipher(String key, Set<String> defaultValue) {
        return mPreferences.getStringSet(mKeyPrefix + key, defaultValue);
    }

    /**
     * Returns every entry in the file, with ciphered values still in their stored text form and
     * keys still carrying whatever prefix they were saved under.
     */
    @Override
    public Map<String, ?> getAll() {
        return mPreferences.getAll();
    }

    @Override
    public boolean remove(String key) {
        return CipherUtils.deleteCipheredContent(mContext, mPreferences, mKeyPrefix + key);
    }

    /**
     * Clears the whole file, so entries saved under other plugin prefixes and unciphered string
     * sets are removed too.
     */
    @Override
    public boolean removeAll() {
        return CipherUtils.removeAllCipheredContent(mContext, mPreferences);
    }
}
