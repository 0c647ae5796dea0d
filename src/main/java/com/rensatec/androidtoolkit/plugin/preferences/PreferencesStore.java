/*
 * Declares typed save, read and removal operations over string keys; each getter takes the value
 * to fall back on as its second argument.
 */
package com.rensatec.androidtoolkit.plugin.preferences;

import java.util.Map;
import java.util.Set;

/**
 * Key/value store that plugins keep their preferences in.
 */
public interface PreferencesStore {

    boolean save(String key, boolean value);

    boolean save(String key, String value);

    boolean save(String key, int value);

    boolean save(String key, long value);

    boolean save(String key, double value);

    /**
     * Unlike the other save overloads, the set version returns no success flag.
     */
    void save(String key, Set<String> value);

    boolean getBoolean(String key, boolean value);

    String getString(String key, String defaultValue);

    int getInt(String key, int defaultValue);

    double getDouble(String key, double defaultValue);

    long getLong(String key, long defaultValue);

    Set<String> getStringSetNoCipher(String key, Set<String> defaultValue);

    Map<String, ?> getAll();

    boolean remove(String key);

    boolean removeAll();
}
