/*
 * Gathers device identifiers and key material, mostly through reflection on classes, methods and
 * fields whose names come from a StringTable by index. The first static block fills the public
 * key-name strings and slot numbers. The second resolves classes and methods once, and any
 * exception there becomes an ExceptionInInitializerError. Byte values read from the device are
 * cached in dataProvider slots, masked by saltAndXor; each later read unmasks them with
 * removeSaltAndXor and saves them again under a fresh salt. Most public methods catch exceptions
 * and return null, false or -1 instead of throwing.
 */
package net.bridanor.mtoken;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bridanor.mtoken.crypto.SecureRandom;
import net.bridanor.mtoken.db.DataProvider;
import net.bridanor.mtoken.util.Util;

public final class DeviceInfo {
    /**
     * Shared table of strings looked up by integer index; every reflective class, method and field
     * name in this class is taken from it.
     */
    protected static final StringTable stringDecoder = new StringTable();
    public static String adbSettingKey, androidIdKey, deviceSerialKey,
            bluetoothMacKey, imeiKey, imsiKey, simSerialKey,
            keyFileName, prefsName, buildModelKey, buildBrandKey,
            cpuAbiKey, wifiMacKey, systemPropKey, phoneNumberKey,
            osVersionKey, kernelKey, packageKey, hostKey, settingsPathKey;
    /**
     * Storage slot numbers passed to dataProvider.loadRaw and saveRaw: 138 holds the Wi-Fi MAC
     * bytes, 139 the plain key and 140 the encrypted key.
     */
    public static int wifiMacSlot, plainKeySlot, encryptedKeySlot;
    /**
     * Must be assigned before loadKeyBytes or getWifiMacKeyBytes is called; while it is null,
     * those methods hit a NullPointerException inside their try and return null.
     */
    public static DataProvider dataProvider;

    static {
        adbSettingKey = stringDecoder.get(26);
        androidIdKey = stringDecoder.get(36);
        deviceSerialKey = stringDecoder.get(27);
        bluetoothMacKey = stringDecoder.get(50);
        imeiKey = stringDecoder.get(63);
        imsiKey = stringDecoder.get(78);
        simSerialKey = stringDecoder.get(64);
        keyFileName = stringDecoder.get(81);
        prefsName = stringDecoder.get(20);
        buildModelKey = stringDecoder.get(12);
        buildBrandKey = stringDecoder.get(5);
        cpuAbiKey = stringDecoder.get(85);
        wifiMacKey = stringDecoder.get(41);
        systemPropKey = stringDecoder.get(23);
        phoneNumberKey = stringDecoder.get(35);
        osVersionKey = stringDecoder.get(74);
        kernelKey = stringDecoder.get(56);
        packageKey = stringDecoder.get(71);
        hostKey = stringDecoder.get(72);
        settingsPathKey = stringDecoder.get(19);
        wifiMacSlot = 138;
        plainKeySlot = 139;
        encryptedKeySlot = 140;
    }

    private static final Class<?> contextClass;
    private static final Class<?> serviceLookupClass;
    private static final Class<?> keyClass;
    private static final Method contentGetMethod;
    private static final Class<?> systemClass;
    private static final Method lookupMethod;
    private static final Class<?> fallbackSettingsClass;
    private static final Class<?> primarySettingsClass;
    private static final Class<?> entryClass;
    private static final Method hasNextMethod;
    private static final Class<?> digestInputClass;
    private static final Class<?> reservedClass;
    private static final Class<?> fieldSourceClass;
    private static final Class<?> simInfoClass;
    private static final Method simNameMethod;
    private static final Method simSlotMethod;
    private static final Method simNumberMethod;
    private static final Class<?> propertiesClass;
    private static final Class<?> buildClass;
    private static final Method systemGetMethod;
    private static final Class<?> methodHolderClass;
    private static final Method getMethod;
    private static final Method invokeMethod;
    private static final Method getNameMethod;
    private static final Method getBytesMethod;
    private static final char[] HEX_DIGITS;

    static {
        try {
            // An empty array gives byte[].class, which serves as the parameter type when looking
            // up the methods that take a byte array.
            byte[] dummyArray = new byte[0];
            Class<?> byteArrayClass = dummyArray.getClass();
            // loadClassByName returns null instead of throwing, so a missing class only fails here
            // when a getMethod call uses it. Classes that are only stored and never dereferenced
            // in this block can stay null without stopping initialization.
            entryClass = loadClassByName(stringDecoder.get(29));
            hasNextMethod = entryClass.getMethod(stringDecoder.get(53));
            propertiesClass = loadClassByName(stringDecoder.get(9));
            digestInputClass = loadClassByName(stringDecoder.get(89));
            reservedClass = loadClassByName(stringDecoder.get(76));
            contextClass = loadClassByName(stringDecoder.get(28));
            buildClass = loadClassByName(stringDecoder.get(14));
            systemGetMethod = buildClass.getMethod(stringDecoder.get(25), contextClass);
            methodHolderClass = loadClassByName(stringDecoder.get(40));
            getMethod = methodHolderClass.getMethod(stringDecoder.get(62), contextClass);
            invokeMethod = methodHolderClass.getMethod(stringDecoder.get(88), byteArrayClass);
            // getNameMethod and getBytesMethod share name index 77 and differ only by parameter
            // list: none here, byte[] on the next line.
            getNameMethod = methodHolderClass.getMethod(stringDecoder.get(77));
            getBytesMethod = methodHolderClass.getMethod(stringDecoder.get(77), byteArrayClass);
            keyClass = loadClassByName(stringDecoder.get(6));
            serviceLookupClass = loadClassByName(stringDecoder.get(59));
            contentGetMethod = serviceLookupClass.getMethod(stringDecoder.get(83), contextClass);
            simInfoClass = loadClassByName(stringDecoder.get(24));
            simNameMethod = simInfoClass.getMethod(stringDecoder.get(55));
            simSlotMethod = simInfoClass.getMethod(stringDecoder.get(54));
            simNumberMethod = simInfoClass.getMethod(stringDecoder.get(16));
            fieldSourceClass = loadClassByName(stringDecoder.get(17));
            systemClass = loadClassByName(stringDecoder.get(15));
            lookupMethod = systemClass.getMethod(stringDecoder.get(61), contextClass, contextClass);
            fallbackSettingsClass = loadClassByName(stringDecoder.get(34));
            primarySettingsClass = loadClassByName(stringDecoder.get(30));
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    }

    /**
     * Builds entryClass instances from the string at index 66 followed by 0, 1, 2 and so on,
     * calling hasNextMethod on each until it returns false. The result is the index of that first
     * false. Example: indexes 0 and 1 give true and 2 gives false, so entryCount ends at 3 and 2
     * is returned. Any exception during construction or the call gives -1.
     */
    public static int countCachedEntries() {
        int entryCount = 0;
        try {
            while (true) {
                // The concatenation yields a String, so reflectNew looks for a public constructor
                // that takes exactly one String.
                Object currentEntry = reflectNew(entryClass, stringDecoder.get(66) + entryCount);
                entryCount++;
                if (hasNextMethod.invoke(currentEntry).equals(false)) {
                    break;
                }
            }
            return entryCount - 1;
        } catch (Exception e) {
            return -1;
        }
    }

    // Picks the constructor from the runtime classes of the arguments
    private static Object reflectNew(Class<?> clazz, Object... args) throws InstantiationException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Object instance;
        if (args.length > 0) {
            Class<?>[] paramTypes = new Class<?>[args.length];
            for (int i = 0; i < paramTypes.length; i++) {
                // getClass gives exact runtime types, so getConstructor only finds public
                // constructors declared with exactly those types. A constructor taking a supertype
                // or a primitive is not matched and NoSuchMethodException reaches the caller. A
                // null argument throws NullPointerException here.
                paramTypes[i] = args[i].getClass();
            }
            instance = clazz.getConstructor(paramTypes).newInstance(args);
        } else {
            // Requires a public no-argument constructor.
            instance = clazz.newInstance();
        }
        return instance;
    }

    /**
     * Calls getMethod statically with key to obtain an instance, then passes data to
     * getBytesMethod on that instance. Null data, or any failure along the way, yields null.
     */
    private static Object reflectCall(Object data, Object key) {
        Object result = null;
        if (data != null) {
            try {
                Object keyInstance = getMethod.invoke(
                        null, key);
                result = getBytesMethod.invoke(keyInstance, data);
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * Reads a public static String field (index 21) from serviceLookupClass, hands it to
     * contentGetMethod on the context, then calls the no-argument method at index 65 on the
     * returned object. Any failure, including a null return from the middle call, gives null.
     */
    public static String getDeviceSerial(Context context) {
        try {
            String uriString = getStaticString(serviceLookupClass,
                    stringDecoder.get(21));
            Object cursor = contentGetMethod.invoke(context,
                    uriString);
            Method closeMethod = cursor.getClass().getMethod(stringDecoder.get(65));
            return (String) closeMethod.invoke(cursor);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Looks up the static method at index 10 with parameter types (keyClass, contextClass) on
     * every call. An exception, or a non-String result, gives null.
     */
    private static String invokeStaticTwo(Class<?> target,
                                          Object context,
                                          Object name) {
        try {
            Method method = target.getMethod(stringDecoder.get(10),
                    keyClass,
                    contextClass);
            return (String) method.invoke(null, context, name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only public fields are found (getField), and the field must be static because the receiver
     * is null. A missing field, a null holder class or a non-String value all give null.
     */
    private static String getStaticString(Class<?> holder, String fieldName) {
        try {
            Field field = holder.getField(fieldName);
            return (String) field.get(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Calls lookupMethod statically with key and null as its second argument.
     */
    public static String callStaticLookup(String key) {
        try {
            return (String) lookupMethod.invoke(null, key, null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Takes the first element of the array field at index 48; an empty array throws and leaves
     * keyBytes null. Those element bytes are wrapped in a prefixEncoderClass object, fed to the
     * digest method at index 68, and passed through the no-argument methods at indexes 22 and 69.
     * The last result is cast to byte[]. A failure at any step returns null.
     */
    private static byte[] extractKeyBytes(Object packageInfo) {
        byte[] keyBytes = null;
        try {
            Field signaturesField = packageInfo.getClass().getField(
                    stringDecoder.get(48));
            Object signaturesValue = signaturesField.get(packageInfo);
            Object firstSig = ((Object[]) signaturesValue)[0];
            Method toBytesMethod = firstSig.getClass().getMethod(
                    stringDecoder.get(93));
            Object sigBytes = toBytesMethod.invoke(firstSig);
            Class<?> digestUtilsClass = Class.forName(
                    stringDecoder.get(38));
            Method getInstanceMethod = digestUtilsClass.getMethod(stringDecoder.get(62),
                    contextClass);
            // The receiver is null, so the method at index 62 must be static; the string at index
            // 73 is its only argument.
            Object digestObject = getInstanceMethod.invoke(null, stringDecoder.get(73));
            Class<?> prefixEncoderClass = Class.forName(stringDecoder.get(2));
            Object encoderConstructor = reflectNew(prefixEncoderClass, sigBytes);
            Method digestMethod = digestUtilsClass.getMethod(
                    stringDecoder.get(68),
                    digestInputClass);
            Object digestResult = digestMethod.invoke(digestObject, encoderConstructor);
            Method toBytesMethod2 = digestResult.getClass().getMethod(
                    stringDecoder.get(22));
            Object encoderInstance = toBytesMethod2.invoke(digestResult);
            Method encodeMethod = encoderInstance.getClass().getMethod(
                    stringDecoder.get(69));
            keyBytes = (byte[]) encodeMethod.invoke(encoderInstance);
        } catch (Exception ignored) {
        }
        return keyBytes;
    }

    /**
     * Prefers the masked copy in the chosen slot. If the slot is empty, it reads keyFileName
     * through DeviceIdentity.lookup (encrypted) or callStaticLookup (plain) and UTF-8 encodes the
     * result. A non-null result is saved again with a new salt, so the stored bytes change on
     * every call even when the value does not.
     */
    public static byte[] loadKeyBytes(boolean encrypted) {
        try {
            int slot = encrypted ? encryptedKeySlot : plainKeySlot;
            byte[] stored = dataProvider.loadRaw(slot);
            byte[] result;
            if (stored == null) {
                String keyName = encrypted ? DeviceIdentity.lookup(keyFileName) : callStaticLookup(keyFileName);
                result = DeviceFingerprint.toUtf8(keyName);
            } else {
                result = removeSaltAndXor(stored);
            }
            if (result != null) {
                int saveSlot = encrypted ? encryptedKeySlot : plainKeySlot;
                dataProvider.saveRaw(saveSlot, saltAndXor(result));
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    // Masks the data with a random salt that is stored in the last 4 bytes
    private static byte[] saltAndXor(byte[] data) {
        // Null input gives null output.
        byte[] result = null;
        if (data != null) {
            // The output is four bytes longer than the input. Example: 6 input bytes give 10
            // output bytes, with the salt written big-endian at offsets 6 to 9.
            result = new byte[data.length + 4];
            int salt = SecureRandom.nextInt();
            Util.int32ToBytesBE(salt, result, result.length - 4);
            Util.dynamicXor(salt, data, 0, result, 0, data.length);
        }
        return result;
    }

    /**
     * Like the other single-field getters below, this returns null when fieldSourceClass failed to
     * load or has no such public static field.
     */
    public static String getSerialNumber() {
        String key = stringDecoder.get(60);
        return getStaticString(fieldSourceClass, key);
    }

    public static String decryptString(String encoded) {
        return DeviceIdentity.lookup(encoded);
    }

    /**
     * Takes the setting name from field index 43 of primarySettingsClass, or from
     * fallbackSettingsClass when the first is absent. If neither has it, the result is "0", which
     * means false. Any other value counts as enabled: "1" gives true. A null value throws on
     * equals and is caught as false.
     */
    public static boolean isSettingEnabled(Context context) {
        boolean enabled;
        try {
            // This local variable hides the static adbSettingKey field, which this method leaves
            // unchanged.
            String adbSettingKey = getStaticString(primarySettingsClass,
                    stringDecoder.get(43));
            String result;
            if (adbSettingKey != null) {
                result = invokeStaticTwo(primarySettingsClass,
                        context.getContentResolver(), adbSettingKey);
            } else {
                adbSettingKey = getStaticString(fallbackSettingsClass,
                        stringDecoder.get(43));
                if (adbSettingKey == null) {
                    result = "0";
                } else {
                    result = invokeStaticTwo(fallbackSettingsClass,
                            context.getContentResolver(), adbSettingKey);
                }
            }
            enabled = !result.equals("0");
        } catch (Exception e) {
            enabled = false;
        }
        return enabled;
    }

    // Reverses saltAndXor using the salt from the last 4 bytes
    private static byte[] removeSaltAndXor(byte[] data) {
        byte[] result = null;
        if (data != null) {
            // Input shorter than four bytes throws NegativeArraySizeException. The callers shown
            // catch it and return null. Example: 10 stored bytes give 6 result bytes, with the
            // salt read from offsets 6 to 9.
            result = new byte[data.length - 4];
            int salt = Util.bytesToInt32BE(data, data.length - 4);
            Util.dynamicXor(salt, data, 0, result, 0, result.length);
        }
        return result;
    }

    public static String getBrand() {
        String key = stringDecoder.get(58);
        return getStaticString(fieldSourceClass, key);
    }

    /**
     * Returns null when field index 49 is absent from primarySettingsClass, or on any exception.
     */
    public static String getContentSetting(Context context) {
        String result = null;
        try {
            String key = getStaticString(primarySettingsClass,
                    stringDecoder.get(49));
            if (key != null) {
                result = invokeStaticTwo(primarySettingsClass,
                        context.getContentResolver(), key);
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Returns null when getCipher could not build its ConfigFile.
     */
    public static String lookupCipherValue(String key) {
        ConfigFile cipher = getCipher();
        if (cipher != null) {
            return cipher.getValue(key);
        }
        return null;
    }

    public static String getModel() {
        String key = stringDecoder.get(52);
        return getStaticString(fieldSourceClass, key);
    }

    /**
     * Reads a public static String field of fieldSourceClass named by key; RootDetector calls it
     * with its own table strings.
     */
    protected static String getSystemProperty(String key) {
        return getStaticString(fieldSourceClass, key);
    }

    /**
     * Feeds the bytes from readAppSignatureKey to reflectCall with the key string at index 91. The
     * cast to byte[] sits outside any try, so a result of another type throws ClassCastException
     * to the caller.
     */
    public static byte[] getKeyFromRuntime(Context context) {
        byte[] result = null;
        byte[] keyBytes = readAppSignatureKey(context);
        if (keyBytes != null) {
            result = (byte[]) reflectCall(keyBytes, stringDecoder.get(91));
        }
        return result;
    }

    public static String getBootloader() {
        String key = stringDecoder.get(13);
        return getStaticString(fieldSourceClass, key);
    }

    /**
     * Calls systemGetMethod statically with one argument; any exception or non-String result gives
     * null.
     */
    public static String invokeSystemGet(String key) {
        try {
            return (String) systemGetMethod.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses the same cache-then-mask pattern as loadKeyBytes, with wifiMacSlot.
     */
    public static byte[] getWifiMacKeyBytes(Context context) {
        try {
            byte[] stored = dataProvider.loadRaw(wifiMacSlot);
            byte[] result;
            if (stored == null) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String macAddr = wifiInfo.getMacAddress();
                // Wi-Fi is switched on only when the hotspot is off and Wi-Fi is off, and it is
                // switched off afterwards only if it was switched on here.
                if (macAddr == null) {
                    boolean hotspotOn = isHotspotEnabled(context);
                    boolean switchedOn = !hotspotOn && !wifiManager.isWifiEnabled();
                    if (switchedOn) {
                        wifiManager.setWifiEnabled(true);
                    }
                    // The address is read again after the possible switch-on and can still be
                    // null.
                    macAddr = wifiManager.getConnectionInfo().getMacAddress();
                    if (switchedOn) {
                        wifiManager.setWifiEnabled(false);
                    }
                }
                // Only a non-null result is saved on the next step, so a failed read leaves the
                // slot empty and a later call tries the device again.
                result = DeviceFingerprint.toUtf8(macAddr);
            } else {
                result = removeSaltAndXor(stored);
            }
            if (result != null) {
                dataProvider.saveRaw(wifiMacSlot, saltAndXor(result));
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null on any failure, including ClassNotFoundException. Callers that dereference the
     * result fail later instead.
     */
    private static Class<?> loadClassByName(String className) {
        try {
            return Class.forName(className);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getHardwareName() {
        String key = stringDecoder.get(80);
        return getStaticString(fieldSourceClass, key);
    }

    /**
     * Calls the method at index 4 with -1 to get a list, formats each element as
     * "slot|name|number", sorts the strings and joins them, with ';' after each. Sorting makes the
     * output independent of list order. Example: "1|B|222" and "0|A|111" give "0|A|111;1|B|222;".
     * An empty list gives "". A null slot throws and the whole result becomes null. A null name or
     * number appears as the text "null".
     */
    public static String getSimInfoSummary(Context context) {
        try {
            String uri = getStaticString(serviceLookupClass, stringDecoder.get(51));
            Object cursor = contentGetMethod.invoke(context, uri);
            Method getActiveMethod = cursor.getClass().getMethod(
                    stringDecoder.get(4),
                    int.class);
            @SuppressWarnings("unchecked")
            List<Object> simInfoList = (List<Object>) getActiveMethod.invoke(cursor, -1);
            ArrayList<String> parts = new ArrayList<>();
            for (Object simInfo : simInfoList) {
                Integer slot = (Integer) simSlotMethod.invoke(simInfo);
                String name = (String) simNameMethod.invoke(simInfo);
                String number = (String) simNumberMethod.invoke(simInfo);
                parts.add(slot.toString() + "|" + name + "|" + number);
            }
            Collections.sort(parts);
            StringBuilder result = new StringBuilder();
            for (String part : parts) {
                result.append(part).append(';');
            }
            return result.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getBoardName() {
        String key = stringDecoder.get(3);
        return getStaticString(fieldSourceClass, key);
    }

    /**
     * Calls the no-argument methods at indexes 84 and 46 on the context. It reads the public field
     * at index 1 of the first result and passes that value as the int flags to the method at index
     * 92, along with the second result. The object returned goes to extractKeyBytes. Any failure
     * gives null.
     */
    private static byte[] readAppSignatureKey(Context context) {
        byte[] result = null;
        try {
            Method packageManagerMethod = context.getClass().getMethod(stringDecoder.get(84));
            Method packageNameMethod = context.getClass().getMethod(stringDecoder.get(46));
            Object packageManager = packageManagerMethod.invoke(context);
            Object packageName = packageNameMethod.invoke(context);
            Field getPackageInfoField = packageManager.getClass().getField(
                    stringDecoder.get(1));
            Object getPackageInfoValue = getPackageInfoField.get(packageManager);
            Method getPackageInfoMethod = packageManager.getClass().getMethod(
                    stringDecoder.get(92),
                    contextClass,
                    int.class);
            Object packageInfo = getPackageInfoMethod.invoke(packageManager,
                    packageName, getPackageInfoValue);
            result = extractKeyBytes(packageInfo);
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Synchronized so concurrent callers share one instance. If construction throws,
     * cipherInstance stays null and the next call tries again.
     */
    private static synchronized ConfigFile getCipher() {
        if (cipherInstance == null) {
            try {
                cipherInstance = new ConfigFile(
                        stringDecoder.get(67));
            } catch (Exception ignored) {
            }
        }
        return cipherInstance;
    }

    private static boolean isHotspotEnabled(Context context) {
        boolean enabled = false;
        WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // getDeclaredMethods lists only methods declared by the runtime class itself, not
        // inherited ones. If no method has the name, the result stays false.
        Method[] methods = wifimanager.getClass().getDeclaredMethods();
        for (Method method : methods) {
            if (method.getName().equals("isWifiApEnabled")) {
                try {
                    // With several matching overloads, the last successful call decides. A failing
                    // call is printed and leaves the earlier value. Exceptions other than the
                    // three caught, such as unboxing a null result, reach the caller;
                    // getWifiMacKeyBytes turns them into null.
                    enabled = (Boolean) method.invoke(wifimanager);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
        return enabled;
    }

    /**
     * Written only inside the synchronized getCipher.
     */
    private static ConfigFile cipherInstance;
}
