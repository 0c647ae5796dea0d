/*
 * Robolectric test of how DeviceId chooses between the IMEI and ANDROID_ID. Without
 * READ_PHONE_STATE it falls back to the Android id. Once the permission is granted and a device id
 * is set on the TelephonyManager shadow, it reports the IMEI, plain or hashed.
 */
package com.rensatec.androidtoolkit.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

    /**
     * Reference hash: SHA-512 of the UTF-8 bytes, read as a positive BigInteger and printed as 128
     * uppercase hex digits with leading zeros, because 512 bits are 128 hex digits and a plain %X
     * would drop leading zero nibbles.
     */
    private static String sha512(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-512").digest(text.getBytes("UTF-8"));
        return String.format("%0128X", new BigInteger(1, digest));
    }

    @Test
    public void theImeiIsPreferredAndTheAndroidIdIsTheFallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID lets the expected hash be computed here.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");

        // Without the phone-state permission the IMEI can't be read.
        DeviceId.DeviceIdData hashed = DeviceId.getSHA512(app);
        assertEquals(DeviceId.DEVICE_ID_TYPE.ANDROID_ID, hashed.getType());
        assertEquals(sha512("a1b2c3d4e5f60708"), hashed.getId());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("356938035643809");
        DeviceId.DeviceIdData plain = DeviceId.getPlain(app);
        assertEquals(DeviceId.DEVICE_ID_TYPE.IMEI_ID, plain.getType());
        assertEquals("356938035643809", plain.getId());
        assertEquals(sha512("356938035643809"), DeviceId.getSHA512(app).getId());

        // The suffix is appended to the Android id before hashing, and the Android id is used even
        // though the phone permission is now granted.
        assertEquals(sha512("a1b2c3d4e5f60708-pagos"), DeviceId.getAndroidIdSHA512(app, "-pagos"));
    }
}
