/*
 * Checks under Robolectric that SecureElementAndroid keeps a string, an AES key and an RSA key
 * pair across a fresh instance opened with the same password, and refuses a different password.
 * The test fixes ANDROID_ID, stores the three items, clears the static instance by reflection,
 * reopens the store, and reads each item back. It then deletes the key, sees that the string
 * stays, and finally expects SecureElementException when the store is opened with the wrong
 * password.
 */
package com.rensatec.sl.ar.android.secureelement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.provider.Settings;

import com.rensatec.sl.ar.android.secureelement.exception.SecureElementException;
import com.rensatec.sl.ar.android.secureelement.impl.SecureElementAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class SecureElementAndroidTest {

    @Test
    public void keysKeyPairsAndStringsStayBehindThePassword() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // ANDROID_ID is fixed before the store is opened, so every instance in this test sees the
        // same device value.
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        SecureElement se = SecureElementAndroid.getInstance(ctx, "1234", true);

        se.putData("seed", "0011223344", "1234");
        // 16 bytes, the size of an AES-128 key.
        byte[] aes = new byte[16];
        aes[3] = 7;
        se.putKey("otp", aes, SecureElementAndroid.KEYTYPE_AES, "1234");
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        se.putKeyPair("device", pair, "1234");

        // A new process opens the same store with the same password.
        dropInstance();
        se = SecureElementAndroid.getInstance(ctx, "1234");
        assertEquals("0011223344", se.getData("seed", "1234"));
        assertArrayEquals(aes, se.getKey("otp", SecureElementAndroid.KEYTYPE_AES, "1234"));
        // The same stored bytes come back as an AES SecretKeySpec; spec equality compares
        // algorithm and key bytes.
        assertEquals(new SecretKeySpec(aes, "AES"), se.getSecretKey("otp", "1234"));
        assertEquals(pair.getPublic(), se.getKeyPair("device", "1234").getPublic());
        // Private keys are compared by their encoded bytes, since only the public key is compared
        // with equals.
        assertArrayEquals(pair.getPrivate().getEncoded(), se.getKeyPair("device", "1234").getPrivate().getEncoded());
        se.deleteKey("otp", "1234");
        // Deleting the key touches only the key entry; the data entry stored under another name is
        // still there.
        assertFalse(se.containsKey("otp", "1234"));
        assertTrue(se.containsData("seed", "1234"));

        // Another password does not open it.
        dropInstance();
        try {
            SecureElementAndroid.getInstance(ctx, "9999");
            fail("opened with the wrong password");
        } catch (SecureElementException expected) {
            // the key store does not open
        }
    }

    /**
     * Sets the private static instance field to null, so the next getInstance call builds a new
     * store object as a fresh process would.
     */
    private static void dropInstance() throws Exception {
        Field instance = SecureElementAndroid.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
