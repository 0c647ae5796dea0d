/*
 * Shares one encrypted key-value store among apps that pass the same seeds. init names the store
 * file from a hash of seedStore, opens the store with seedKey, and records the calling package in
 * a registry entry kept in the store under a reserved key. Every read and write needs a successful
 * init first and otherwise throws. clean unregisters the package and resets the init state.
 */
package com.rensatec.bbvasecuresharing;

import android.content.Context;
import android.util.Log;

public class SecureSharing {

    private static final String TAG = SecureSharing.class.getSimpleName();

    private static final String APPS = "apps_entry_zqw";
    private static final String STORE_FILE = "_cst005";
    private static final String STORE_FOLDER = "csrstr";
    private static final String STORE_FILE_EXTENSION = ".str";

    private static SecureSharing mInstance;

    private boolean mIsInit;
    private String mPackageName;
    private SecureSharingStorage mSecureSharingStorage;

    private SecureSharing(){

    }

    public boolean init(final Context context, final String seedKey, final String seedStore) {

        try {

            String store = seedStore + STORE_FILE;
            // For seedStore "abc", the text "abc_cst005" is hashed with SHA-256 to 64 uppercase
            // hex characters, and ".str" is appended to form the file name.
            store = EncryptUtils.toHexString(EncryptUtils.digest(EncryptUtils.SHA_256, store));
            mSecureSharingStorage = new SecureSharingStorageConceal(context, seedKey, STORE_FOLDER, store + STORE_FILE_EXTENSION);

            // register this app among those sharing the store
            Storage apps = readApps();
            mPackageName = context.getPackageName();

            // The registry is rewritten only when this package is new, so repeated init calls add
            // no duplicates.
            if (!apps.containsKey(mPackageName)) {

                apps.put(mPackageName, "_");

                mSecureSharingStorage.put(APPS, apps.toString(), null);
            }

            mIsInit = true;

        } catch (Exception e) {

            Log.e(TAG, e.getMessage(), e);
            mIsInit = false;
        }

        // An exception anywhere in the steps above leaves mIsInit false, so later calls fail in
        // checkInit.
        return mIsInit;


    }

    public static synchronized SecureSharing getInstance() {
                    if (mInstance == null) {
                    mInstance = new SecureSharing();
                    }
                            return mInstance;
                            }

    public void setSecureSharingStorage(SecureSharingStorage secureSharingStorage) {
        // Replacing the storage leaves mIsInit as it was, so it does not by itself allow calls
        // before init.
        this.mSecureSharingStorage = secureSharingStorage;
    }

    public boolean isInit() {
        return mIsInit;
    }

    public boolean put(String key, String value) {
        return put(key, value, null);
    }

    public boolean put(String key, String value, String iv) {

        checkInit();

        // The registry key is reserved: putting or removing it returns false, though get and
        // contains still accept it.
        if (APPS.equals(key)) {

            Log.e(TAG, "Key [" + key + "] is reserved");
            return false;

        } else {
            return mSecureSharingStorage.put(key, value, iv);
        }
    }

    public String get(String key) {
        return get(key, null, null);
    }

    public String get(String key, String def) {
        return get(key, def, null);
    }

    public String get(String key, String def, String iv) {
        checkInit();

        return mSecureSharingStorage.get(key, def, iv);
    }

    public boolean remove(String key) {

        checkInit();

        if (APPS.equals(key)) {

            Log.e(TAG, "Key [" + key + "] is reserved");
            return false;

        } else {
            return mSecureSharingStorage.remove(key);
        }
    }

    public boolean contains(String key) {

        checkInit();

        return mSecureSharingStorage.contains(key);
    }

    public void clean() {

        checkInit();

        Storage apps = readApps();
        apps.remove(mPackageName);
        mSecureSharingStorage.put(APPS, apps.toString(), null);
        // The flag passed is true when other packages remain registered after this one is removed.
        mSecureSharingStorage.clean(!apps.isEmpty());
        mIsInit = false;
    }

    private void checkInit() {
        if (!mIsInit) {
            throw new RuntimeException("Secure Sharing is not init");
        }
    }

    private Storage readApps() {
        return Storage.fromRaw(mSecureSharingStorage.get(APPS, "", null));
    }
}
