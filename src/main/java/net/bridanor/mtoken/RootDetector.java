/*
 * Decides whether the device appears rooted by running checks in order and stopping at the first
 * positive: hasSuBinary, two path checks through anyMatchInvoke, then a system property that must
 * contain a table string. Reflection targets are resolved once in a static block that uses the
 * same table indexes in the same order as DeviceInfo's. Because the decoder field is declared
 * above the static blocks, it is set before they run. DeviceInfo is reached through
 * invokeSystemGet and getSystemProperty, so a failed DeviceInfo initialization surfaces here as an
 * Error, which the catch blocks for Exception do not handle.
 */
package net.bridanor.mtoken;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class RootDetector {
    protected static final StringTable decoder = new StringTable();

    /**
     * Delegates unchanged to DeviceIdentity.lookup.
     */
    public static String decryptString(String encoded) {
        return DeviceIdentity.lookup(encoded);
    }

    /**
     * Example trace for false: hasSuBinary is false, the first path check is false, the formatted
     * checks for i from 1 to 9 are all false, and the property at index 79 is null or lacks the
     * string at index 31.
     */
    public static boolean isRooted() {
        if (!hasSuBinary()) {
            boolean hasSuDir;
            if (anyMatchInvoke(decoder.get(47),
                    decoder.get(45))) {
                hasSuDir = true;
            } else {
                boolean found = false;
                String format = decoder.get(18);
                for (int i = 1; i < 10; i++) {
                    // The format string at index 18 takes the loop counter, giving nine candidate
                    // paths, one for each value from 1 to 9.
                    String path = String.format(format, i);
                    if (anyMatchInvoke(decoder.get(39), path)) {
                        found = true;
                        break;
                    }
                }
                hasSuDir = found;
            }
            if (!hasSuDir) {
                String testKeysTag = DeviceInfo.getSystemProperty(decoder.get(79));
                boolean testKeysPresent = testKeysTag != null && testKeysTag.contains(decoder.get(31));
                if (!testKeysPresent) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Splits pathsCsv with the table string at index 32 (String.split treats it as a regular
     * expression). Each part and the pattern go to a processClass constructor taking two Strings,
     * and listMethod is called on the result; the first true returns true. Any exception ends the
     * whole scan with false, even if later parts would have matched; a null pathsCsv and a null
     * Boolean result both take this route.
     */
    private static boolean anyMatchInvoke(String pathsCsv, String pattern) {
        try {
            String[] paths = pathsCsv.split(decoder.get(32));
            for (String path : paths) {
                Class<?> targetClass = processClass;
                Object instance;
                Object[] constructorArgs = new Object[]{path, pattern};
                if (constructorArgs.length > 0) {
                    Class<?>[] paramTypes = new Class<?>[constructorArgs.length];
                    for (int j = 0; j < paramTypes.length; j++) {
                        paramTypes[j] = constructorArgs[j].getClass();
                    }
                    Constructor<?> ctor = targetClass.getConstructor(paramTypes);
                    instance = ctor.newInstance(constructorArgs);
                } else {
                    instance = targetClass.newInstance();
                }
                Boolean result = (Boolean) listMethod.invoke(instance);
                if (result) {
                    return true;
                }
            }
        } catch (Exception ef) {
            ef.printStackTrace();
        }
        return false;
    }

    /**
     * Calls matchMethod statically with the key and null, as DeviceInfo.callStaticLookup does with
     * lookupMethod.
     */
    public static String invokeStaticPair(String systemPropertyKey) {
        try {
            return (String) matchMethod.invoke(null, systemPropertyKey, null);
        } catch (Exception e) {
            return null;
        }
    }

    private static Class<?> loadClassByName(String className) {
        try {
            return Class.forName(className);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Splits the value from DeviceInfo.invokeSystemGet at index 87 into entries and checks each
     * against the string at index 33. A null value makes anyMatchInvoke return false.
     */
    private static boolean hasSuBinary() {
        try {
            String systemPathValue = DeviceInfo.invokeSystemGet(decoder.get(87));
            String suFileName = decoder.get(33);
            return anyMatchInvoke(systemPathValue, suFileName);
        } catch (Exception e) {
            return false;
        }
    }

    private static final Class<?> processClass;
    private static final Method listMethod;
    private static final Class<?> fileClass;
    private static final Class<?> streamClass;
    private static final Class<?> readerClass;
    private static final Class<?> pathClass;
    private static final Class<?> scannerClass;
    private static final Method existsMethod;
    private static final Class<?> execClass;
    private static final Method readMethod;
    private static final Method waitMethod;
    private static final Method destroyMethod;
    private static final Method closeMethod;
    private static final Class<?> runtimeClass;
    private static final Class<?> builderClass;
    private static final Method startMethod;
    private static final Class<?> fieldSourceClass;
    private static final Class<?> arrayClass;
    private static final Method splitMethod;
    private static final Class<?> settingsClass;
    private static final Method matchMethod;
    private static final Method slotMethod;
    private static final Method numberMethod;
    private static final Class<?> setClass;
    private static final Class<?> mapClass;

    static {
        // Any failure here, including a getMethod call on a class that failed to load, turns into
        // ExceptionInInitializerError, and every later use of RootDetector then fails.
        try {
            byte[] dummyArray = new byte[0];
            Class<?> byteArrayClass = dummyArray.getClass();
            processClass = loadClassByName(decoder.get(29));
            listMethod = processClass.getMethod(decoder.get(53));
            fileClass = loadClassByName(decoder.get(9));
            streamClass = loadClassByName(decoder.get(89));
            readerClass = loadClassByName(decoder.get(76));
            pathClass = loadClassByName(decoder.get(28));
            scannerClass = loadClassByName(decoder.get(14));
            existsMethod = scannerClass.getMethod(decoder.get(25), pathClass);
            execClass = loadClassByName(decoder.get(40));
            readMethod = execClass.getMethod(decoder.get(62), pathClass);
            waitMethod = execClass.getMethod(decoder.get(88), byteArrayClass);
            destroyMethod = execClass.getMethod(decoder.get(77));
            closeMethod = execClass.getMethod(decoder.get(77), byteArrayClass);
            runtimeClass = loadClassByName(decoder.get(6));
            builderClass = loadClassByName(decoder.get(59));
            startMethod = builderClass.getMethod(decoder.get(83), pathClass);
            arrayClass = loadClassByName(decoder.get(24));
            splitMethod = arrayClass.getMethod(decoder.get(55));
            slotMethod = arrayClass.getMethod(decoder.get(54));
            numberMethod = arrayClass.getMethod(decoder.get(16));
            fieldSourceClass = loadClassByName(decoder.get(17));
            setClass = loadClassByName(decoder.get(15));
            matchMethod = setClass.getMethod(decoder.get(61), pathClass, pathClass);
            mapClass = loadClassByName(decoder.get(34));
            settingsClass = loadClassByName(decoder.get(30));
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Filled from the same indexes in the same order as DeviceInfo's key-name fields.
     */
    public static String modelNameKey, brandKey, deviceKey, productKey,
            hardwareKey, boardKey, bootloaderKey, manufacturerKey,
            fingerprintKey, tagsKey, buildTypeKey, hostKey, userKey,
            displayKey, radioKey, sdkKey, releaseKey, idKey, timeKey,
            suKey;

    static {
        modelNameKey = decoder.get(26);
        brandKey = decoder.get(36);
        deviceKey = decoder.get(27);
        productKey = decoder.get(50);
        hardwareKey = decoder.get(63);
        boardKey = decoder.get(78);
        bootloaderKey = decoder.get(64);
        manufacturerKey = decoder.get(81);
        fingerprintKey = decoder.get(20);
        tagsKey = decoder.get(12);
        buildTypeKey = decoder.get(5);
        hostKey = decoder.get(85);
        userKey = decoder.get(41);
        displayKey = decoder.get(23);
        radioKey = decoder.get(35);
        sdkKey = decoder.get(74);
        releaseKey = decoder.get(56);
        idKey = decoder.get(71);
        timeKey = decoder.get(72);
        suKey = decoder.get(19);
    }
}
