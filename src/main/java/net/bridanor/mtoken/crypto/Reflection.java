/*
 * Calls into a class found through reflection, with class and method names taken from StringTable
 * entries. The static initializer resolves two classes and the class's methods once. The public
 * helpers invoke them and turn any failure into a null result rather than an exception. An engine
 * comes from createInstance, is fed through updateWith and finished with doFinal, while
 * createEngine does a single run on one input.
 */
package net.bridanor.mtoken.crypto;

import java.lang.reflect.Method;

import net.bridanor.mtoken.StringTable;

public final class Reflection {
    protected static final StringTable strings = new StringTable();
    private static final Class<?> keyClass;
    private static final Class<?> engineClass;
    private static final Method getInstanceMethod;
    private static final Method updateMethod;
    private static final Method updateRangeMethod;
    private static final Method doFinalMethod;
    private static final Method doFinalBytesMethod;

    /**
     * Returns null for an absent class; the static initializer then fails on the following
     * getMethod call.
     */
    private static Class<?> loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object createInstance() {
        Object instance = null;

        try {
            // The method is invoked with a null receiver, so it must be static; it receives string
            // entry 57 as its argument.
            instance = getInstanceMethod.invoke(null, strings.get(57));
        } catch (Exception e) {
        }

        return instance;
    }

    public static Object createEngine(Object input) {
        try {
            return applyTo(input, strings.get(57));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the same engine so calls can be chained, or null if the invocation failed.
     */
    public static Object updateWith(Object engine, Object input) {
        try {
            updateMethod.invoke(engine, input);
            return engine;
        } catch (Exception e) {
            return null;
        }
    }

    public static Object doFinal(Object engine) {
        try {
            return doFinalMethod.invoke(engine);
        } catch (Exception e) {
            return null;
        }
    }

    private static Object applyTo(Object input, Object algorithm) {
        if (input != null) {
            try {
                // A fresh engine is made per call, so no state carries between calls.
                Object engine = getInstanceMethod.invoke(null, algorithm);
                return doFinalBytesMethod.invoke(engine, input);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    // classes and methods are resolved by name at load time
    static {
        try {
            Class byteArrayClass = (new byte[0]).getClass();
            keyClass = loadClass(strings.get(28));
            engineClass = loadClass(strings.get(40));
            // Entries 88 and 77 each name two overloads: one taking a byte array, and one taking a
            // byte array with two ints or no argument at all.
            getInstanceMethod = engineClass.getMethod(strings.get(62), keyClass);
            updateMethod = engineClass.getMethod(strings.get(88), byteArrayClass);
            updateRangeMethod = engineClass.getMethod(strings.get(88), byteArrayClass, int.class, int.class);
            doFinalMethod = engineClass.getMethod(strings.get(77), new Class[0]);
            doFinalBytesMethod = engineClass.getMethod(strings.get(77), byteArrayClass);
        } catch (Exception e) {
            // Any lookup failure, including a null class from loadClass, leaves the class unusable
            // from its first access.
            throw new ExceptionInInitializerError(e);
        }
    }
}
