/*
 * Offers a process-wide accessor with named getters and setters for a fixed set of settings, each
 * backed by one entry in the keystore file that ConfigPublicDataFileManager keeps under the
 * external storage folder. getInstance builds the wrapper and its manager on first use, and again
 * whenever the manager is null, such as after a failed construction. Setters go through
 * storeValueForKey and getters through fetchValueForKey, which turn every failure into a log line,
 * so callers never see exceptions and a missing value reads as an empty string.
 */
package dorvara.aplicaciones.bmovil.classes.config.data;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.classes.common.LogUtils;

/**
 * Class for wraps all keyStoreManager methods and let public access.
 */
public class ConfigPublicDataFileWrapper {

    /**
     * Constant for prints logs in console
     */
    private static final String TAG = ConfigPublicDataFileWrapper.class.getSimpleName();

    /**
     * configPublicDataFile name for keystoreManager
     */
    private static final String KEYSTORE_NAME = "/.configPublicDataFile.bks";

    /**
     * Directory path
     */
    private static final String KEYSTORE_PATH = Environment.getExternalStorageDirectory() + "/.evtabex";

    /**
     * Class instance
     */
    private static ConfigPublicDataFileWrapper INSTANCE = null;

    /**
     * Context
     */
    private static Context context = null;

    /**
     * Keystore reference.
     */
    private static ConfigPublicDataFileManager keyStoreManager = null;

    /**
     * key for value storage biometric data ivr
     */
    private static final String BANDERAS_IVR = "1";


    /**
     * The text of each of these constants is the key handed to the manager, which hashes it into
     * the keystore alias; changing a constant's text leaves values saved under the old text
     * unreachable.
     */
    public static final String NUMBER_RETRIES_REACTIVATION_F = "nrrf";
    public static final String NUMBER_RETRIES_REACTIVATION_V = "nrrv";
    public static final String NUMBER_RETRIES_LOGIN = "nrl";
    /**
     * This constant is used only as a key name, so the biometric state is stored under the key
     * "true".
     */
    public static final String ALLOWED_BIOMETRIC_STATE ="true";
    private static final String EMPTY_STRING = "";
    private static final String DEL_KEY_VALUE = " ";
    public static final String ENROLL_STATE_BIOMETRIC_FACE = "biometricFacial";
    public static final String ENROLL_STATE_BIOMETRIC_VOICE = "biometricVoice";
    public static final String ENROLLED_ERROR_BIOMETRIC = "biometricErrorEnrolled";


    public static final String INTENT ="carrier";

    /**
     * Default constructor.
     */
    private ConfigPublicDataFileWrapper() {
    }

    /**
     * Static instance
     *
     * @return the shared instance
     */
    public static ConfigPublicDataFileWrapper getInstance(Context context) {


        // Only instanceKeyStoreManager is synchronized; this check is not. A failed manager
        // construction leaves keyStoreManager null, so the next call rebuilds both objects with
        // that call's context.
        if (INSTANCE == null || keyStoreManager == null) {
            INSTANCE = new ConfigPublicDataFileWrapper();
            // The context is kept statically and passed to the manager to derive its password; it
            // is replaced only when the instance is rebuilt.
            ConfigPublicDataFileWrapper.context = context;
            instanceKeyStoreManager();
        }

        return INSTANCE;
    }

    /**
     * Initializes a ConfigPublicDataFileManager instance.
     */
    private static void instanceKeyStoreManager() {
        synchronized (ConfigPublicDataFileWrapper.class) {
            try {
                File customPath = new File(KEYSTORE_PATH);
                // The manager reads or creates KEYSTORE_PATH + KEYSTORE_NAME, the same path that
                // borrarConfigPublicData deletes.
                keyStoreManager = new ConfigPublicDataFileManager(customPath, KEYSTORE_NAME, context);
            } catch (IOException e) {
                LogUtils.writeLoge(TAG, "Error instanceConfigPublicDataFileManager: IOException" + e.toString(), false);
            } catch (Exception e) {
                LogUtils.writeLoge(TAG, "Error instanceConfigPublicDataFileManager: Exception" + e.toString(), false);
            }
        }
    }

    /**
     * Store value into the keyStore based on given key.
     *
     * @param key   identifying  the store value.
     * @param value information to be saved into the key store.
     */
    private void storeValueForKey(String key, String value) {

        try {

            // An empty value is swapped for a single space because the manager stores value bytes
            // as key material, which cannot be empty; a cleared setting therefore reads back as "
            // ", not as an empty string.
            value = (value == null || ("").equals(value) ? " " : value);
            // Null or empty keys are dropped silently, since the manager builds its HMAC key from
            // the key bytes.
            if (key == null || ("").equals(key)) {
                return;
            }

            LogUtils.writeLoge(TAG, "config storeValueForKey ("+key +") " +(keyStoreManager == null), false);
            // The boolean from setEntry is discarded, so a failed write shows only in the log; a
            // null manager throws here and is caught below.
            keyStoreManager.setEntry(key, value);
        } catch (Exception e) {
            LogUtils.writeLoge(TAG, "Error: config storeValueForKey Exception => " + e.toString(), false);
        }
    }

    public String getIsIvr()
    {
        return fetchValueForKey(BANDERAS_IVR);
    }

    public void setIvr(String value) {
        this.storeValueForKey(BANDERAS_IVR, value);
    }

    public String getBiometricFacialReactivationRetries() {
        return fetchValueForKey(NUMBER_RETRIES_REACTIVATION_F);
    }

    public String getBiometricVoiceReactivationRetries() {
        return fetchValueForKey(NUMBER_RETRIES_REACTIVATION_V);
    }

    public String getBiometricLoginRetries() {
        return fetchValueForKey(NUMBER_RETRIES_LOGIN);
    }

    public void setBiometricFacialReactivationRetries(String value) {
        this.storeValueForKey(NUMBER_RETRIES_REACTIVATION_F, value);
    }

    public void setBiometricVoiceReactivationRetries(String value) {
        this.storeValueForKey(NUMBER_RETRIES_REACTIVATION_V, value);
    }

    public void setBiometricLoginRetries(String value) {
        this.storeValueForKey(NUMBER_RETRIES_LOGIN, value);
    }

    private String fetchValueForKey(String keyValue)
    {
        String value = null;
        try {
            LogUtils.writeLoge(TAG, "config fetchValueForKey: ConfigPublicDataFileManager ("+keyValue+") " +(keyStoreManager == null), false);
            // A null manager raises NullPointerException here, which the catch logs.
            value = keyStoreManager.getEntry(keyValue);
        } catch (Exception e) {
            LogUtils.writeLoge(TAG, "config fetchValueForKey Exception => " + e.toString(), false);
        }
        // Missing entries, read failures and a null manager all give an empty string, so callers
        // cannot tell an unset key from a failed read.
        return value == null ? "" : value;
    }

    public void setState(String value) {
        this.storeValueForKey(ALLOWED_BIOMETRIC_STATE, value);
    }

    public void setBiometricFacial(String value) {
        this.storeValueForKey(ENROLL_STATE_BIOMETRIC_FACE, value);
    }

    public void setBiometricVoice(String value) {
        this.storeValueForKey(ENROLL_STATE_BIOMETRIC_VOICE, value);
    }

    public void setEnrolledError(String value) {
        this.storeValueForKey(ENROLLED_ERROR_BIOMETRIC, value);
    }

    public String getState() {
        return fetchValueForKey(ALLOWED_BIOMETRIC_STATE);
    }

    public String getBiometricFacial() {
        return fetchValueForKey(ENROLL_STATE_BIOMETRIC_FACE);
    }

    public String getBiometricVoice() {
        return fetchValueForKey(ENROLL_STATE_BIOMETRIC_VOICE);
    }

    public String getEnrolledErrorBiometric() {
        return fetchValueForKey(ENROLLED_ERROR_BIOMETRIC);
    }

    public void setIntent(String value) {
        this.storeValueForKey(INTENT, value);
    }

    public String getIntent() {
        return fetchValueForKey(INTENT);
    }

    public void borrarConfigPublicData()
    {
        try
        {
            // Deletes only the file; the manager keeps its loaded entries in memory, so the next
            // setter's save writes them all back to disk unless the manager has been rebuilt.
            String absFilePath = KEYSTORE_PATH + KEYSTORE_NAME;
            File file = new File(absFilePath);
            if(file.exists()) {
                // The result of delete is ignored, so a file that could not be removed goes
                // unreported.
                file.delete();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            if (ServerCommons.ALLOW_LOG)
                Log.e(TAG, "Error: No existe archivo " + e.toString());
        }
    }
}
