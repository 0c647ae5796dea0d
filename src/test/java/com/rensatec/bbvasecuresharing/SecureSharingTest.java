/*
 * Checks SecureSharing under Robolectric: values go in with and without a per-value password and
 * come back only with it, the external store holds no plain value, another seed key over the same
 * file reads only defaults, and removal works. The second test expects a store whose format byte
 * is changed to read as defaults without its files being emptied.
 */
package com.rensatec.bbvasecuresharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SecureSharingTest {

    private static final String SEED_KEY = "0123456789abcdef0123456789abcdef";

    @Test
    public void valuesAreKeptEncryptedAndReadOnlyWithTheirPasswords() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SecureSharing sharing = SecureSharing.getInstance();
        // init must succeed before put and get, and the name given here also names the store file
        // rebuilt below.
        assertTrue(sharing.init(ctx, SEED_KEY, "bancomer"));

        assertTrue(sharing.put("usuario", "5512345678"));
        assertTrue(sharing.put("pin", "4321", "clave-del-valor"));
        assertEquals("5512345678", sharing.get("usuario"));
        assertEquals("4321", sharing.get("pin", null, "clave-del-valor"));
        // A wrong value password gives back the caller's default rather than the stored value.
        assertEquals("sin-valor", sharing.get("pin", "sin-valor", "otra-clave"));

        // The shared store file holds no plain value.
        File folder = new File(Environment.getExternalStorageDirectory(), "csrstr");
        for (File f : folder.listFiles()) {
            // ISO-8859-1 maps each byte to one char, so the search sees the raw bytes whatever
            // they hold.
            String raw = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
            assertFalse(raw.contains("5512345678"));
        }

        // A store opened with another seed key reads nothing and leaves the entries in place.
        String store = EncryptUtils.toHexString(EncryptUtils.digest(EncryptUtils.SHA_256, "bancomer_cst005")) + ".str";
        // The file name is the hex SHA-256 of the init name plus _cst005, with .str appended,
        // which the test expects to be the name SecureSharing gives its store.
        SecureSharingStorage other = new SecureSharingStorageConceal(ctx, "fedcba9876543210fedcba9876543210", "csrstr", store);
        assertEquals("none", other.get("usuario", "none", null));
        assertEquals("5512345678", sharing.get("usuario"));

        assertTrue(sharing.remove("usuario"));
        assertFalse(sharing.contains("usuario"));
        // The test expects put to refuse this key and return false.
        assertFalse(sharing.put("apps_entry_zqw", "x"));
    }

    @Test
    public void aStoreInAnUnknownFormatIsKept() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SecureSharingStorage storage = new SecureSharingStorageConceal(ctx, SEED_KEY, "csrfmt", "fmt.str");
        assertTrue(storage.put("usuario", "5512345678", null));
        assertTrue(storage.put("cuenta", "0011", null));

        // Both the store and its copy start with a format version this app does not know.
        File external = new File(new File(Environment.getExternalStorageDirectory(), "csrfmt"), "fmt.str");
        File internal = new File(new File(ctx.getFilesDir(), "csrfmt"), "fmt.str");
        for (File f : new File[] {external, internal}) {
            byte[] raw = Files.readAllBytes(f.toPath());
            raw[0] = 2;
            Files.write(f.toPath(), raw);
        }

        assertEquals("none", storage.get("usuario", "none", null));
        assertTrue(external.length() > 0);
        assertTrue(internal.length() > 0);
    }
}
