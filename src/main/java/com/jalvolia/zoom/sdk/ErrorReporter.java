/*
 * Forwards a throwable to an optional static reporting method found by reflection, but only when
 * the host package name starts with a decoded prefix. report calls findReporterMethod, which takes
 * its class and method names from decodeString.
 */
package com.jalvolia.zoom.sdk;

import android.util.Log;

import com.jalvolia.zoom.sdk.libs.bl;

import java.lang.reflect.Method;

final class ErrorReporter implements ZoomEncryptStrings {
    private static char sKeyA = '\u7b8a', sKeyB = '\u8072', sKeyC = '\u4a65', sKeyD = '\ua156';
    private static int mIndex;
    private static int mCounter = 1;

    static void report(Throwable th) {
        // A null package name skips the hook entirely.
        if (DeviceSessionHelper.packageName != null
                && DeviceSessionHelper.packageName.startsWith(decodeString("").intern())) {
            mCounter = (mIndex + 89) % 128;
            mCounter = (mIndex + 53) % 128;
            Method reporterMethod = findReporterMethod();
            if (reporterMethod != null) {
                try {
                    // The target is static, so the receiver is null. Any exception from the call
                    // is swallowed, so report never throws to its caller.
                    reporterMethod.invoke(null, th);
                } catch (Exception ignored) {
                }
            }
        }
        decodeString("").intern();
        Log.getStackTraceString(th);
    }

    // Looks up the optional reporting hook by reflection.
    private static Method findReporterMethod() {
        mIndex = (mCounter + 15) % 128;
        Method method;
        try {
            method = Class.forName(decodeString("").intern())
                    .getMethod(decodeString("").intern(), Throwable.class);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            // A missing class or method yields null, which report treats as no hook.
            return null;
        }
        mIndex = (mCounter + 41) % 128;
        return method;
    }

    private static String decodeString(String str) {
        mCounter = (mIndex + 97) % 128;
        char[] input = str != null ? str.toCharArray() : null;
        char[] output = new char[input.length];
        char[] pair = new char[2];
        int i = 0;
        // The input length must be even, since each step also reads input[i+1]. Each pair is
        // transformed in place with the four key chars.
        while (i < input.length) {
            pair[0] = input[i];
            pair[1] = input[i + 1];
            bl.ॱ(pair, sKeyC, sKeyA, sKeyD, sKeyB);
            output[i] = pair[0];
            output[i + 1] = pair[1];
            i += 2;
            mIndex = (mCounter + 3) % 128;
        }
        // The first decoded char holds the length: a value of 3 returns output[1..3].
        return new String(output, 1, output[0]);
    }
}
