package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.provider.Settings;

import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.security.SecureRandom;

import org.json.JSONObject;

final class SecureSettings implements ZoomEncryptStrings {
    private static char[] sKeyChars = {};
    private static long sKeySeed = -8284452198046280331L;
    private static SecureSettings sInstance = null;
    private static byte[] sKeyBytes = null;
    private static int sIndex;

    private boolean flagged;
    private int version;
    private DeviceSessionHelper.ConfigData data;
    private static int mCounter = 1;

    static {
        sIndex = (mCounter + 123) % 128;
    }

    SecureSettings(Context context, byte b) throws Exception {
        this(context);
    }

    private static synchronized SecureSettings getInstance(Context context) throws Exception {
        mCounter = (sIndex + 107) % 128;
        if (sInstance != null) {
            return sInstance;
        }
        sInstance = new SecureSettings(context);
        mCounter = (sIndex + 117) % 128;
        return sInstance;
    }

    // Returns the loaded settings data, or empty data if nothing has been loaded yet.
    private static synchronized DeviceSessionHelper.ConfigData peekData() {
        sIndex = (mCounter + 33) % 128;
        if (sInstance == null) {
            try {
                throw new RuntimeException(decodeString('\u8c18', 36, 16).intern());
            } catch (Exception e) {
                ErrorReporter.report(e);
                return new DeviceSessionHelper.ConfigData();
            }
        }
        sIndex = (mCounter + 47) % 128;
        DeviceSessionHelper.ConfigData configData = sInstance.data;
        mCounter = (sIndex + 85) % 128;
        return configData;
    }

    private SecureSettings(Context context) throws Exception {
        if (sKeyBytes == null) {
            sKeyBytes = loadOrCreateKeyBytes(context);
        }
        String fileName = HashUtil.hmacSha256Hex(HashUtil.sha256(new byte[][]{sKeyBytes}),
                decodeString('\ue170', 78, 13).intern());
        if (sKeyBytes == null) {
            sKeyBytes = loadOrCreateKeyBytes(context);
        }
        byte[] cipherKey = HashUtil.hmacSha256(HashUtil.sha256(new byte[][]{sKeyBytes}),
                decodeString('\u035e', 91, 14).intern());
        try {
            byte[] decrypted = EncryptedFileStore.readEncryptedCache(context, fileName, cipherKey);
            String json = new String(decrypted, 0, decrypted.length, decodeString('\uaa81', 0, 5).intern());
            JSONObject jsonObject = new JSONObject(json);
            this.version = jsonObject.getInt(decodeString('\u0000', 5, 14).intern());
            this.flagged = jsonObject.optBoolean(decodeString('\u0000', 19, 9).intern());
            String dataJson = jsonObject.optString(decodeString('\u9c7d', 28, 8).intern(), (String) null);
            if (dataJson != null) {
                Object parsed = new com.jalvolia.zoom.sdk.libs.Z().ॱ(dataJson, DeviceSessionHelper.ConfigData.class);
                this.data = (DeviceSessionHelper.ConfigData) com.jalvolia.zoom.sdk.libs.aa
                        .ˎ(DeviceSessionHelper.ConfigData.class).cast(parsed);
                return;
            }
            this.data = new DeviceSessionHelper.ConfigData();
        } catch (FileNotFoundException e) {
            this.version = 0;
            this.data = new DeviceSessionHelper.ConfigData();
        }
    }

    // Loads the device key, migrating it from the older file name or generating a new one.
    private static byte[] loadOrCreateKeyBytes(Context context) throws Exception {
        String string = Settings.Secure.getString(context.getContentResolver(), decodeString('\u0000', 58, 10).intern());
        String suffix = decodeString('\u4143', 68, 10).intern();
        String sha256Hex = HashUtil.sha256Hex(context.getPackageName() + string + suffix);
        byte[] keyBytes = null;
        try {
            keyBytes = EncryptedFileStore.readCachedBytes(context, sha256Hex);
            mCounter = (sIndex + 113) % 128;
        } catch (FileNotFoundException e) {
        }
        if (keyBytes == null) {
            String legacyName = HashUtil.sha256Hex(context.getPackageName()
                    + (decodeString('\u0000', 58, 10).intern() + decodeString('\u4143', 68, 10).intern()));
            try {
                keyBytes = EncryptedFileStore.readCachedBytes(context, legacyName);
                OutputStream outputStream = context.openFileOutput(sha256Hex, 0);
                outputStream.write(keyBytes);
                outputStream.close();
            } catch (FileNotFoundException e) {
            }
        }
        if (keyBytes == null) {
            SecureRandom secureRandom = new SecureRandom();
            keyBytes = secureRandom.generateSeed(secureRandom.nextInt(129) + 32);
            OutputStream outputStream = context.openFileOutput(sha256Hex, 0);
            outputStream.write(keyBytes);
            outputStream.close();
        }
        mCounter = (sIndex + 119) % 128;
        return keyBytes;
    }

    static byte[] getKeyBytes(Context context) throws Exception {
        sIndex = (mCounter + 77) % 128;
        if (sKeyBytes == null) {
            sKeyBytes = loadOrCreateKeyBytes(context);
        }
        byte[] hashed = HashUtil.sha256(new byte[][]{sKeyBytes});
        mCounter = (sIndex + 119) % 128;
        return hashed;
    }

    static boolean hasStoredVersion(Context context) {
        boolean hasVersion;
        try {
            hasVersion = getInstance(context).version > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (!hasVersion) {
            mCounter = (sIndex + 59) % 128;
            return false;
        }
        sIndex = (mCounter + 107) % 128;
        return true;
    }

    static void save(Context context, final boolean switchOff, final DeviceSessionHelper.ConfigData configData) {
        new StoreWriteTask((byte) 0) {
            @Override
            final void apply(SecureSettings secureSettings) {
                secureSettings.flagged = switchOff;
                secureSettings.version = configData.gracePeriod.intValue();
                secureSettings.data = configData;
            }
        }.execute(context);
        sIndex = (mCounter + 41) % 128;
    }

    static void decrementVersion(Context context) {
        new StoreWriteTask((byte) 0) {
            @Override
            final void apply(SecureSettings secureSettings) {
                if (secureSettings.version > 0) {
                    secureSettings.version = secureSettings.version - 1;
                }
            }
        }.execute(context);
        sIndex = (mCounter + 109) % 128;
    }

    static boolean isFlagged(Context context) {
        mCounter = (sIndex + 65) % 128;
        boolean result;
        try {
            result = getInstance(context).flagged;
        } catch (Exception e) {
            return false;
        }
        sIndex = (mCounter + 83) % 128;
        return result;
    }

    static boolean isEnabled() {
        mCounter = (sIndex + 113) % 128;
        boolean result = peekData().sendDiagnostics;
        mCounter = (sIndex + 25) % 128;
        return result;
    }

    static boolean isActive() {
        sIndex = (mCounter + 63) % 128;
        return peekData().autoTrack;
    }

    static boolean isLocked() {
        sIndex = (mCounter + 49) % 128;
        if (peekData().sendEvents.booleanValue()) {
            return false;
        }
        mCounter = (sIndex + 31) % 128;
        return true;
    }

    static Double getScore() {
        mCounter = (sIndex + 75) % 128;
        Double d = peekData().scoreThreshold;
        return d;
    }

    static int getLevel() {
        mCounter = (sIndex + 35) % 128;
        int i = peekData().sampleRate.intValue();
        return i;
    }

    static boolean hasFlag() {
        mCounter = (sIndex + 117) % 128;
        if (sInstance != null) {
            sIndex = (mCounter + 41) % 128;
            return sInstance.data.allowManual;
        }
        return false;
    }

    abstract static class StoreWriteTask {
        abstract void apply(SecureSettings secureSettings);

        private StoreWriteTask() {
        }

        StoreWriteTask(byte b) {
            this();
        }

        // Applies the change, then stores the settings as encrypted JSON in a private file.
        final synchronized void execute(Context context) {
            try {
                SecureSettings secureSettings = new SecureSettings(context, (byte) 0);
                apply(secureSettings);
                SecureSettings.sInstance = secureSettings;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(SecureSettings.decodeString('\0', 5, 14).intern(), secureSettings.version);
                jsonObject.put(SecureSettings.decodeString('\0', 19, 9).intern(), secureSettings.flagged);
                com.jalvolia.zoom.sdk.libs.Z jsonMapper = new com.jalvolia.zoom.sdk.libs.Z();
                DeviceSessionHelper.ConfigData configData = secureSettings.data;
                String dataJson;
                if (configData != null) {
                    dataJson = jsonMapper.ˋ(configData, configData.getClass());
                } else {
                    SecureSettings.sIndex = (SecureSettings.mCounter + 73) % 128;
                    dataJson = jsonMapper.ˊ(com.jalvolia.zoom.sdk.libs.a.ˏ);
                }
                jsonObject.put(SecureSettings.decodeString('\u9c7d', 28, 8).intern(), dataJson);
                String saltKey = SecureSettings.decodeString('\u274f', 52, 6).intern();
                SecureRandom secureRandom = new SecureRandom();
                jsonObject.put(saltKey, HashUtil.toHex(secureRandom.generateSeed(secureRandom.nextInt(33) + 16)));
                byte[] plain = jsonObject.toString().getBytes(SecureSettings.decodeString('\uaa81', 0, 5).intern());
                if (SecureSettings.sKeyBytes == null) {
                    SecureSettings.sKeyBytes = SecureSettings.loadOrCreateKeyBytes(context);
                }
                String fileName = HashUtil.hmacSha256Hex(HashUtil.sha256(new byte[][]{SecureSettings.sKeyBytes}),
                        SecureSettings.decodeString('\ue170', 78, 13).intern());
                if (SecureSettings.sKeyBytes == null) {
                    SecureSettings.sIndex = (SecureSettings.mCounter + 91) % 128;
                    SecureSettings.sKeyBytes = SecureSettings.loadOrCreateKeyBytes(context);
                    SecureSettings.sIndex = (SecureSettings.mCounter + 13) % 128;
                }
                byte[] cipherKey = HashUtil.hmacSha256(HashUtil.sha256(new byte[][]{SecureSettings.sKeyBytes}),
                        SecureSettings.decodeString('\u035e', 91, 14).intern());
                byte[] encrypted = new AesCipher(cipherKey).encrypt(plain);
                OutputStream outputStream = context.openFileOutput(fileName, 0);
                outputStream.write(encrypted);
                outputStream.close();
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }

    // Decodes an embedded string from the key table.
    private static String decodeString(char key, int offset, int length) {
        char[] cArr = new char[length];
        int i = 0;
        sIndex = (mCounter + 87) % 128;
        while (i < length) {
            sIndex = (mCounter + 37) % 128;
            cArr[i] = (char) (key ^ (sKeyChars[offset + i] ^ (sKeySeed * ((long) i))));
            i++;
        }
        return new String(cArr);
    }
}
