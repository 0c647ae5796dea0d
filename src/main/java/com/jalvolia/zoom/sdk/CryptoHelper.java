package com.jalvolia.zoom.sdk;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

abstract class CryptoHelper implements ZoomEncryptStrings {
    private static int flowState = 1;
    private static int flowSeed = 0;
    private static int charOffset = 148;

    protected CryptoHelper() {}

    protected static byte[] runCipher(Cipher cipher, byte[] data) throws Exception {
        int next = flowSeed + 47;
        flowState = next % 128;
        int parity = next % 2;
        byte[] result = null;
        try {
            result = cipher.doFinal(data);
        } catch (Exception e) {
            ErrorReporter.report(e);
            return null;
        }
        int after = flowSeed + 97;
        flowState = after % 128;
        int afterParity = after % 2;
        return result;
    }

    protected static byte[] runCipherChecked(Cipher cipher, byte[] data) throws Exception {
        int next = flowSeed + 35;
        flowState = next % 128;
        int parity = next % 2;
        byte[] result = null;
        try {
            result = cipher.doFinal(data);
        } catch (Exception e) {
            ErrorReporter.report(e);
            return null;
        }
        int after = flowSeed + 121;
        flowState = after % 128;
        int afterParity = after % 2;
        if (afterParity != 0) {
            return result;
        }
        try {
            // deliberately dereferences null
            Object obj = null;
            obj.hashCode();
            return result;
        } catch (Throwable th) {
            throw th;
        }
    }

    protected static byte[] generateKey(int sz) throws Exception {
        SecureRandom rand = new SecureRandom();
        byte[] encoded;
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance(decodeString("\u000b\ufff9\ufffd", 3, 220, false, 1).intern());
            keyGen.init(sz, rand);
            encoded = keyGen.generateKey().getEncoded();
        } catch (NoSuchAlgorithmException e) {
            String message = e.getMessage();
            if (message != null) {
                int next = flowState + 11;
                flowSeed = next % 128;
                int parity = next % 2;
            } else {
                message = "Unknown Error";
            }
            throw new Exception(message);
        }
        return encoded;

    }

    private static String decodeString( String encodedString, int length,  int key,  boolean reverse,  int step) {
        int next = flowSeed + 67;
        flowState = next % 128;
        int parity = next % 2;
        char[] source = null;
        if (parity == 0) {
            // deliberately dereferences null
            Object[] none = null;
            int count = none.length;
            if (encodedString != null) {
                source = encodedString.toCharArray();
            }
        } else if (encodedString != null) {
            source = encodedString.toCharArray();
        }
        char[] decoded = new char[length];
        int mid = flowState + 45;
        flowSeed = mid % 128;
        int midParity = mid % 2;
        for (int index = 0; index < length; index++) {
            decoded[index] = (char) (source[index] + key);
            decoded[index] = (char) (decoded[index] - charOffset);
        }
        if (step > 0) {
            char[] copy = new char[length];
            System.arraycopy(decoded, 0, copy, 0, length);
            char[] rotated = new char[length];
            int split = length - step;
            System.arraycopy(copy, 0, rotated, split, step);
            System.arraycopy(copy, step, rotated, 0, split);
            decoded = rotated;
            int rotateNext = flowState + 107;
            flowSeed = rotateNext % 128;
            int rotateParity = rotateNext % 2;
        }
        if (reverse) {
            char[] reversed = new char[length];
            for (int index = 0; index < length; index++) {
                reversed[index] = decoded[(length - index) - 1];
            }
            decoded = reversed;
        }
        return new String(decoded);
    }

};
