/*
 * Robolectric test that strings, ints and booleans saved through the store read back with their
 * types, while the raw SharedPreferences file holds them under prefix plus key in an unreadable
 * form. A store over the same file without the prefix cannot see them, and after remove the
 * default comes back.
 */
package com.rensatec.androidtoolkit.plugin.preferences.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecureSharedPreferencesStoreTest {

    @Test
    public void savedValuesComeBackTypedButAreStoredCipheredUnderThePluginPrefix() {
        Context context = RuntimeEnvironment.getApplication();
        SecureSharedPreferencesStore store =
                new SecureSharedPreferencesStore(context, "cam", "plugin.prefs");

        assertTrue(store.save("user", "ana@example.com"));
        assertTrue(store.save("attempts", 3));
        assertTrue(store.save("remember", true));

        assertEquals("ana@example.com", store.getString("user", null));
        assertEquals(3, store.getInt("attempts", 0));
        assertTrue(store.getBoolean("remember", false));

        SharedPreferences file = context.getSharedPreferences("plugin.prefs", Context.MODE_PRIVATE);
        // Reading the file directly bypasses the store: the key is "cam" joined to "user" with no
        // separator.
        String stored = file.getString("camuser", null);
        // This checks only that the plain text isn't stored, not which cipher is used.
        assertFalse(stored.contains("ana"));

        // Another store over the same file without the prefix sees none of these keys.
        assertEquals("none", new SecureSharedPreferencesStore(context, "plugin.prefs")
                .getString("user", "none"));

        assertTrue(store.remove("user"));
        assertEquals("gone", store.getString("user", "gone"));
    }
}
