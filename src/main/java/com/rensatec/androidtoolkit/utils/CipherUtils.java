/*
 * Stores and reads SharedPreferences values encrypted through Crypto: each value is turned into a
 * string, encrypted, and saved as hex text under its key. Typed loaders fetch the decrypted string
 * and hand it to ParserUtils with the caller's default, while typed savers format with the
 * standard toString methods before encrypting. Save methods write immediately with commit, whereas
 * put methods only stage the change on an editor the caller supplies. Failures are logged and
 * reported as the default value or false rather than thrown.
 */
package com.rensatec.androidtoolkit.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.rensatec.androidtoolkit.cypto.Crypto;
import com.orhanobut.logger.Logger;

import java.util.Date;

public class CipherUtils {
    private final static String TAG = "CipherUtils";

    /**
     * Logger.init runs only when an instance is created, and the static helpers never call this
     * constructor.
     */
    public CipherUtils() {
        Logger.init(TAG);
    }

    //<editor-fold desc="Load Cyphered values">
    public static String loadCipheredValue(Context contextToCipher, SharedPreferences sharedPreferences, String keyName) {
        return loadCipheredValue(contextToCipher, sharedPreferences, keyName, null);
    }

    /**
     * The decrypted text goes to ParserUtils.parseISODate, so a missing key reaches the parser as
     * null.
     */
    public static Date loadCipheredDateTime(Context contextToCipher, SharedPreferences sharedPreferences, String keyName) {
        String defaultDateContent = null;
        String dateContent = loadCipheredValue(contextToCipher, sharedPreferences, keyName, defaultDateContent);
        return ParserUtils.parseISODate(dateContent);
    }

    /**
     * The lookup uses a null default, so an absent or unreadable entry reaches the parser as null
     * and ParserUtils applies the caller's default. The integer, long and double loaders below
     * follow the same pattern.
     */
    public static boolean loadCipheredBoolean(Context contextToCipher, SharedPreferences sharedPreferences, String keyName, boolean defaultValue) {
        String booleanContent = loadCipheredValue(contextToCipher, sharedPreferences, keyName, null);
        return ParserUtils.parseBoolean(booleanContent, defaultValue);

    }

    public static int loadCipheredInteger(Context contextToCipher, SharedPreferences sharedPreferences, String keyName, int defaultValue) {
        String intContent = loadCipheredValue(contextToCipher, sharedPreferences, keyName, null);
        return ParserUtils.parseInteger(intContent, defaultValue);
    }

    public static long loadCipheredLong(Context contextToCipher, SharedPreferences sharedPreferences, String keyName, long defaultValue) {
        String longContent = loadCipheredValue(contextToCipher, sharedPreferences, keyName, null);
        return ParserUtils.parseLong(longContent, defaultValue);
    }

    public static double loadCipheredDouble(Context contextToCipher, SharedPreferences sharedPreferences, String keyName, double defaultValue) {
        String doubleContent = loadCipheredValue(contextToCipher, sharedPreferences, keyName, null);
        return ParserUtils.parseDouble(doubleContent, defaultValue);
    }

    /**
     * Returns defaultValue in three cases: no entry or a failed read, hex text that StringUtils
     * turns into null, and decryption that throws. Otherwise it returns the decrypted text.
     */
    public static String loadCipheredValue(Context contextToCipher, SharedPreferences sharedPreferences, String keyName, String defaultValue) {
        String ret = defaultValue;
        String hexValue = null;
        try {
            // getString throws ClassCastException when the key holds a non-string value, for
            // example a string set, and that lands in the empty catch below.
            hexValue = sharedPreferences.getString(keyName, null);
        } catch (Exception e) {
            //A failed read is handled as not found.
        }
        if (hexValue != null) {
            byte[] cipheredValue = StringUtils.fromHexString(hexValue);
            if (cipheredValue != null) {
                try {
                    ret = Crypto.decryptValue(contextToCipher, cipheredValue);
                } catch (Throwable e) {
                    Logger.e(e, e.getMessage());
                    ret = defaultValue;
                }
            }
        }
        return ret;
    }
    // </editor-fold>

    //<editor-fold desc="Save Cyphered values">

    public static boolean saveCipheredDateTime(Context contextToCipher, SharedPreferences sharedPreferences, String keyName, Date dateTime) {
        String newDateContent = ParserUtils.formatISODate(dateTime);
        return saveCipheredValue(contextToCipher, sharedPreferences, keyName, newDateContent);
    }

    public static boolean saveCipheredBoolean(Context contextToCipher, SharedPreferences sharedPreferences, String keyName, boolean newValue) {
        String newBooleanContent = Boolean.toString(newValue);
        return saveCipheredValue(contextToCipher, sharedPreferences, keyName, newBooleanContent);
    }

    public static boolean saveCipheredInteger(Context contextToCipher, SharedPreferences sharedPreferences, String keyName, int newValue) {
        String newIntegerContent = Integer.toString(newValue);
        return saveCipheredValue(contextToCipher, sharedPreferences, keyName, newIntegerContent);
    }

    public static boolean saveCipheredLong(Context contextToCipher, SharedPreferences sharedPreferences, String keyName, long newValue) {
        String newLongContent = Long.toString(newValue);
        return saveCipheredValue(contextToCipher, sharedPreferences, keyName, newLongContent);
    }

    /**
     * Double.toString turns 2.5 into "2.5" and 1e10 into "1.0E10", and this text is what gets
     * encrypted.
     */
    public static boolean saveCipheredDouble(Context contextToCipher, SharedPreferences sharedPreferences, String keyName, double newValue) {
        String newDoubleContent = Double.toString(newValue);
        return saveCipheredValue(contextToCipher, sharedPreferences, keyName, newDoubleContent);
    }

    /**
     * Returns true only when encryption, hex encoding and the synchronous commit all succeed. Any
     * Throwable along the way is logged and yields false.
     */
    public static boolean saveCipheredValue(Context contextToCipher, SharedPreferences sharedPreferences, String keyName, String newContent) {
        boolean ret = false;
        try {
            // A null value is encrypted as the empty string, so the key still gets an entry
            // instead of being removed.
            byte[] bytesNewContent = Crypto.encryptValue(contextToCipher, newContent == null ? "" : newContent);
            String cipherNewContent = StringUtils.toHexString(bytesNewContent);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(keyName, cipherNewContent);
            ret = editor.commit();
        } catch (Throwable e) {
            Logger.e(e, e.getMessage());
        }
        return ret;
    }
    // </editor-fold>

    //<editor-fold desc="Put Cyphered values">
    //////////////////////////////////SHARE PREFERENCES EDITOR CIPHERED ENABLER/////////////////////////////////////////////////////////////////////////

    public static boolean putCipheredDateTime(Context contextToCipher, SharedPreferences.Editor editor, String keyName, Date dateTime) {
        String newDateContent = ParserUtils.formatISODate(dateTime);
        return putCipheredValue(contextToCipher, editor, keyName, newDateContent);
    }

    public static boolean putCipheredBoolean(Context contextToCipher, SharedPreferences.Editor editor, String keyName, boolean newValue) {
        String newBooleanContent = Boolean.toString(newValue);
        return putCipheredValue(contextToCipher, editor, keyName, newBooleanContent);
    }

    public static boolean putCipheredInteger(Context contextToCipher, SharedPreferences.Editor editor, String keyName, int newValue) {
        String newIntegerContent = Integer.toString(newValue);
        return putCipheredValue(contextToCipher, editor, keyName, newIntegerContent);
    }

    /**
     * Only stages the ciphered hex string on the caller's editor, so several values can go into
     * one write. True means staged, not saved: the caller must still commit or apply.
     */
    public static boolean putCipheredValue(Context contextToCipher, SharedPreferences.Editor editor, String keyName, String newContent) {
        try {
            byte[] bytesNewContent = Crypto.encryptValue(contextToCipher, newContent == null ? "" : newContent);
            String cipherNewContent = StringUtils.toHexString(bytesNewContent);

            editor.putString(keyName, cipherNewContent);
            return true;
        } catch (Throwable e) {
            Logger.e(e, e.getMessage());
        }
        return false;
    }
    // </editor-fold>

    //<editor-fold desc="Remove Cyphered values">
    public static boolean deleteCipheredContent(Context contextToCipher, SharedPreferences sharedPreferences, String keyName) {
        boolean ret = false;
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(keyName);
            ret = editor.commit();
        } catch (Throwable e) {
            Logger.e(e, e.getMessage());
        }
        return ret;
    }

    /**
     * Clears every key in the file, ciphered or not, and commits synchronously. Returns false if
     * the commit fails or anything throws.
     */
    public static boolean removeAllCipheredContent(Context contextToCipher, SharedPreferences sharedPreferences) {
        boolean ret = false;
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            ret = editor.commit();
        } catch (Throwable e) {
            Logger.e(e, e.getMessage());
        }
        return ret;
    }
    // </editor-fold>
}
