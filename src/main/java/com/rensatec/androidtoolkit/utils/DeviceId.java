package com.rensatec.androidtoolkit.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Derives a device identifier, trying the IMEI first, then ANDROID_ID, then Build.SERIAL. The
 * hashed variants return SHA-512 as uppercase hex.
 */
public final class DeviceId {

    private static final String TAG = DeviceId.class.getSimpleName();

    private static final String GENERATED_DEVICEID_KEY = "com.cells.tools.generated_deviceid";
    private static final String IMEI_DEVICEID_KEY = "com.cells.tools.imei_deviceid";
    //Store filename
    private static final String STORE_NAME = "com.cells.tools.storage";
    /**
     * ANDROID_ID value treated as no id; both getAndroidId and getDeviceIdAndroidId reject it.
     */
    public static final String ANDROID_ID_EMULATOR = "9774d56d682e549c";
    private final static char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
    public static final String SHA_512 = "SHA-512";

    /**
     * Returns a data structure with the deviceId information
     * @return Data structure with the deviceId information
     */
    public static DeviceIdData getPlain(Context context) {
        // Null only if the lookup throws. getDeviceID itself always falls back to a serial or
        // random entry.
        DeviceIdData rc = null;
        try {
            DeviceIdData gotDeviceId = getDeviceID(context);
            rc = gotDeviceId;
        } catch (Throwable e) {
            Logger.e("Error getting plain deviceId", e);
        }
        return rc;
    }

    /**
     * Returns String value of android id with suffix if exists.
     *
     * @param context to retrieve the deviceId
     * @param suffix the suffix to appends to deviceId
     * @return a String value of the plain android id with suffix. Null in case of error.
     */
    public static String getAndroidIdPlain(Context context, String suffix) {
        String rc = null;
        try {
            String gotDeviceId = getAndroidId(context);
            // The suffix is added only when both the id and the suffix are non-empty. An empty id
            // comes back unchanged, and a rejected id comes back as null.
            if (StringUtils.isNotNullOrEmpty(gotDeviceId) && StringUtils.isNotNullOrEmpty(suffix)) {
                gotDeviceId += suffix;
            }
            rc = gotDeviceId;
        } catch (Throwable e) {
            Logger.e("Error getting plain deviceId", e);
        }
        return rc;
    }

    /**
     * Returns a data structure with the SHA_512 of deviceId information along with its type.
     *
     * @param context to retrieve the deviceId
     * @return a data structure with the SHA_512 of deviceId information along with its type.
     * Null in case of error.
     */
    public static DeviceIdData getSHA512(Context context) {
        DeviceIdData rc = null;
        try {
            DeviceIdData gotDeviceId = getDeviceID(context);
            if (gotDeviceId != null) {
                // getBytes() uses the platform default charset, which is UTF-8 on Android, so the
                // hash depends on that encoding. A null id throws here and the method returns
                // null.
                byte[] deviceIdAsBytes = gotDeviceId.getId().getBytes();
                byte[] sha512 = getSHA(deviceIdAsBytes, SHA_512);
                int length = sha512.length;
                StringBuilder stringBuilder = new StringBuilder();
                // SHA-512 gives 64 bytes, so the result is 128 uppercase hex characters.
                appendHexString(sha512, 0, length, stringBuilder);
                rc = new DeviceIdData(gotDeviceId.getType(), stringBuilder.toString());
            }
        } catch (Throwable e) {
            Logger.e("Error getting SHA512 of deviceId", e);
        }
        return rc;
    }

    /**
     * Returns String value of SHA512 android id with suffix if exists.
     *
     * @param context to retrieve the deviceId
     * @param suffix the suffix to appends to deviceId
     * @return a String value of SHA512 android id with suffix. Null in case of error.
     */
    public static String getAndroidIdSHA512(Context context, String suffix) {
        // The hash covers the id with its suffix, so different suffixes give unrelated hashes for
        // the same device.
        String rc = null;
        try {
            String plainDeviceId = getAndroidIdPlain(context, suffix);
            if (plainDeviceId != null) {
                byte[] deviceIdAsBytes = plainDeviceId.getBytes();
                byte[] sha512 = getSHA(deviceIdAsBytes, SHA_512);
                int length = sha512.length;
                StringBuilder stringBuilder = new StringBuilder();
                appendHexString(sha512, 0, length, stringBuilder);
                rc = stringBuilder.toString();
            }
        } catch (Throwable e) {
            Logger.e("Error getting SHA512 of deviceId", e);
        }
        return rc;
    }

    private static String getAndroidId(Context context) {
        String rc = null;
        // Settings.Secure can return null. Null passes the emulator check and is returned as is.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!ANDROID_ID_EMULATOR.equals(androidId)) {
            rc = androidId;
        }
        return rc;
    }

    /**
     * Returns null for an empty algorithm name or one the platform lacks. Callers read its length,
     * so a null ends up in their catch block and they return null.
     */
    private static byte[] getSHA(byte[] txt, String algorithm) {
        byte[] rc = null;
        try {
            if (!TextUtils.isEmpty(algorithm)) {
                MessageDigest md = MessageDigest.getInstance(algorithm);
                md.update(txt);
                rc = md.digest();
            }
        } catch (NoSuchAlgorithmException e) {
            Logger.e(e, e.getMessage());
        }
        return rc;
    }

    /**
     * Writes two uppercase hex digits per byte, high nibble first. For example, byte -91 (0xA5)
     * gives "A5". The masks keep negative bytes from sign-extending, and maxLength stops at the
     * end of the array even if offset plus length goes past it.
     */
    private static void appendHexString(byte[] bytes, int offset, int length, StringBuilder out) {
        if (bytes != null) {
            int maxLength = Math.min(offset + length, bytes.length);
            for (int i = offset; i < maxLength; ++i) {
                out.append(HEX_CHARS[(bytes[i] & 0xF0) >>> 4]);
                out.append(HEX_CHARS[bytes[i] & 0x0F]);
            }
        }
    }

    public enum DEVICE_ID_TYPE {
        IMEI_ID, ANDROID_ID, SERIAL, RANDOM_ID
    }

    /**
     * Retrieve the IMEI of the device, or null if the device does not report one.
     */
    public static DeviceIdData getDeviceIdImei(Context context) {
        DeviceIdData rc = null;
        // getDeviceId throws SecurityException without the phone-state permission. getDeviceID
        // catches that and moves on to ANDROID_ID.
        String result = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        if (result != null) {
            rc = new DeviceIdData(DEVICE_ID_TYPE.IMEI_ID, result);
        }
        return rc;
    }

    /**
     * Retrieve the ANDROID ID of the device, or null if it is the emulator's known id.
     */
    public static DeviceIdData getDeviceIdAndroidId(Context context) {
        DeviceIdData rc = null;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID is treated as no id, like the emulator's value.
        if (androidId != null && !ANDROID_ID_EMULATOR.equals(androidId)) {
            rc = new DeviceIdData(DEVICE_ID_TYPE.ANDROID_ID, androidId);
        }
        return rc;
    }

    /**
     * Retrieve the device id: the IMEI if available, else the ANDROID ID,
     * else the build serial.
     */
    private static DeviceIdData getDeviceID(Context context) {
        DeviceIdData data = null;
        // A null context skips the IMEI and ANDROID_ID lookups and goes straight to the serial
        // fallback.
        if (context != null) {
            try {
                data = getDeviceIdImei(context);
            } catch (Throwable e) {
                Logger.v("Error to retrieve the imei id");
            }

            if (data == null) {
                try {
                    data = getDeviceIdAndroidId(context);
                } catch (Throwable e) {
                    Logger.v("Error to retrieve the android id");
                }
            }
        }
        // Build.SERIAL is used only when known. On recent Android versions it reads as
        // Build.UNKNOWN, so a stored random id is used instead.
        if (data == null && !Build.UNKNOWN.equals(Build.SERIAL)) {
            data = new DeviceIdData(DEVICE_ID_TYPE.SERIAL, Build.SERIAL);
        }
        if (data == null) {
            String generated = getGeneratedDeviceID(context);
            if (generated == null) {
                generated = UUID.randomUUID().toString();
                saveGeneratedDeviceID(generated, context);
            }
            data = new DeviceIdData(DEVICE_ID_TYPE.RANDOM_ID, generated);
        }
        return data == null ? null : data;
    }

    /**
     * Uses commit() so a failed write is known at once; the failure is only logged. Does nothing
     * when the id or context is null.
     */
    private static void saveGeneratedDeviceID(String deviceID, Context context) {
        if (deviceID != null && context != null) {
            try {
                SharedPreferences preferences = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = preferences.edit();
                prefsEditor.putString(GENERATED_DEVICEID_KEY, deviceID);
                if (!prefsEditor.commit()) {
                    Logger.v("Persistent storage of generated device id failed!");
                }
            } catch (Throwable e) {
                Logger.e(e, e.getMessage());
            }
        }
    }

    /**
     * Returns null when context is null, the key is absent, or the read throws.
     */
    private static String getGeneratedDeviceID(Context context) {
        String value = null;
        if (context != null) {
            try {
                SharedPreferences preferences = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
                value = preferences.getString(GENERATED_DEVICEID_KEY, null);
            } catch (Throwable e) {
                Logger.e(e, e.getMessage());
            }
        }
        return value;
    }

    private static void saveImeiDeviceID(String imeiID, Context context) {
        if (imeiID != null && context != null) {
            try {
                SharedPreferences preferences = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = preferences.edit();
                prefsEditor.putString(IMEI_DEVICEID_KEY, imeiID);
                if (!prefsEditor.commit()) {
                    Logger.v("Persistent storage of generated device id failed!");
                }
            } catch (Throwable e) {
                Logger.e(e, e.getMessage());
            }
        }
    }

    private static String getImeiDeviceID(Context context) {
        String value = null;
        if (context != null) {
            try {
                SharedPreferences preferences = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
                value = preferences.getString(IMEI_DEVICEID_KEY, null);
            } catch (Throwable e) {
                Logger.e(e, e.getMessage());
            }
        }
        return value;
    }

    /**
     * A mutable pair of the id source and its value. Setters allow callers to change either after
     * creation.
     */
    public static class DeviceIdData {
        private DEVICE_ID_TYPE type;
        private String id;

        public DeviceIdData(DEVICE_ID_TYPE type, String id) {
            this.type = type;
            this.id = id;
        }

        public DEVICE_ID_TYPE getType() {
            return type;
        }

        public void setType(DEVICE_ID_TYPE type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

}
