/*
 * Drives the shared storage that WelviNia builds from welvinia.json through put, get, contains,
 * remove and cleanAll. It also queries the shared content provider directly to check that the
 * stored row's value column differs from the plain text.
 */
package com.rensatec.sl.ar.android.welvinia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.rensatec.sl.ar.android.welvinia.storage.mass.shared.SharedStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelviNiaSharedStorageTest {

    @Test
    public void sharedStoreKeepsEncryptedRowsInTheProvider() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The builder reads the configuration asset, and create() wires up the storage whose
        // shared store is used throughout.
        SharedStorage shared = new WelviNia.Builder(ctx).setConfig("welvinia.json").create().storage.shared;

        shared.put("username", "5512345678");
        assertTrue(shared.contains("username"));
        assertEquals("5512345678", shared.get("username"));

        // The row the provider holds carries the value encrypted.
        Uri entries = Uri.parse("content://com.rensatec.pagosbancomer.pss.sharedprovider/entry");
        try (Cursor c = ctx.getContentResolver().query(entries, null, "key=?", new String[]{"username"}, null)) {
            assertTrue(c.moveToFirst());
            // The assertion only checks that the plain value is absent from the column, not what
            // the stored form is.
            assertNotEquals("5512345678", c.getString(c.getColumnIndexOrThrow("value")));
        }

        // A second put on an existing key makes get return the new value.
        shared.put("username", "5500000000");
        assertEquals("5500000000", shared.get("username"));
        shared.remove("username");
        assertFalse(shared.contains("username"));
        assertNull(shared.get("username"));

        shared.put("seed", "abc");
        // cleanAll removes keys such as seed that were put before it.
        shared.cleanAll();
        assertFalse(shared.contains("seed"));
    }
}
