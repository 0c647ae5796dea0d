/*
 * Keeps a map of string entries in one file under external storage, encrypting the file as a whole
 * with a Crypto built from the keychain password and each value on its own with a Crypto built
 * from a per-call password. Every put, get, remove and contains holds one lock and reads the whole
 * map through readSecureStorage. put and remove then write it back through saveSecureStorage.
 * Before each write the external file and a matching path under the app's internal files directory
 * go to IOUtils.copy, and readSecureStorage falls back to that internal path when the external
 * file cannot be read.
 */
package com.rensatec.bbvasecuresharing;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.facebook.android.crypto.keychain.AndroidConceal;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.Entity;
import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

public class SecureSharingStorageConceal implements SecureSharingStorage {

    private static final String TAG = SecureSharing.class.getSimpleName();
    /**
     * Entity name for the file-level encryption; saveSecureStorage and readSecureStorage must pass
     * the same name, or the file written cannot be decrypted on read.
     */
    private static final String CONTENT = "content";
    private final File mInternalStorage;
    private final String mStorageFolder;
    private final String mStoreFilePath;
    private final Crypto mCrypto;
    private final String mKeyChainPassword;
    /**
     * Serializes the read-modify-write of put and remove against the other map calls; clean does
     * not take it.
     */
    private final Object lock = new Object();

    public SecureSharingStorageConceal(Context _appContext, String _keyChainPassword, String _storageFolder, String _storageFile) {
        this.mInternalStorage = _appContext.getFilesDir();
        this.mStorageFolder = _storageFolder;
        this.mStoreFilePath = _storageFile;
        this.mKeyChainPassword = _keyChainPassword;
        // The password bytes use the platform default charset; this Crypto encrypts the whole
        // file, not single values.
        SecureSharingBackedKeyChain keyChain = new SecureSharingBackedKeyChain(_keyChainPassword.getBytes());
        this.mCrypto = AndroidConceal.get().createDefaultCrypto(keyChain);
    }

    /**
     * Reads the whole map, stores the encrypted Base64 value under key (replacing any earlier
     * value), and rewrites the file; any failure, including the RuntimeException from
     * saveSecureStorage, is logged and gives false.
     */
    @Override
    public boolean put(final String key, final String value, final String password) {
        synchronized (lock){
            try{
                Storage storage = readSecureStorage();
                storage.put(key, encrypt(key, value, password));
                saveSecureStorage(storage);
            } catch (Exception e){
                Logger.e(TAG, e.getMessage());
                return false;
            }
            return true;
        }
    }

    @Override
    public String get(final String key, final String defaultValue, final String password) {
        synchronized (lock){
            try{
                Storage storage = readSecureStorage();
                String value = storage.get(key);
                if (value != null ){
                    return decrypt(key ,value, password);
                }
            } catch (Exception e){
                Logger.e(TAG, e.getMessage());
                return defaultValue;
            }
            return defaultValue;
        }
    }

    @Override
    public boolean remove(final String key) {
        synchronized (lock){
            try{
                Storage storage = readSecureStorage();
                storage.remove(key);
                saveSecureStorage(storage);
            } catch (Exception e){
                Logger.e(TAG, e.getMessage());
                return false;
            }
            return true;
        }
    }

    @Override
    public boolean contains(final String key) {
        synchronized (lock){
            try{
                Storage storage = readSecureStorage();
                return storage.containsKey(key);
            } catch (Exception e){
                Logger.e(TAG, e.getMessage());
            }
            return false;
        }
    }

    @Override
    public boolean clean(final boolean onlyInternal) {
        if(onlyInternal){
            return deleteInternalBackup();
        }else{
            return deleteInternalBackup() && deleteSecureStore();
        }
    }

    /**
     * Writes the text of storage.toString(), such as {k=v}, through CryptoAtomicFile; a failure is
     * rethrown as RuntimeException after failWrite.
     */
    private void saveSecureStorage(final HashMap<String, String> storage) {
        CryptoAtomicFile file = null;

        try {
            File secureStorage = getSecureStorage();
            File internalSecureStorage = getInternalSecureStorage();
            // Runs before the new content is written, so the internal path is handed the external
            // file as it was before this save.
            IOUtils.copy(secureStorage, internalSecureStorage);
            file = new CryptoAtomicFile(mCrypto, secureStorage);
            OutputStream outputStream = file.startWrite(CONTENT);
            outputStream.write(storage.toString().getBytes());
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
            if (file != null) {
                file.failWrite();
                // the failed write must not be committed in the finally block
                file = null;
            }
            throw new RuntimeException(e);
        } finally {
            if (file != null) {
                file.finishWrite();
            }
        }
    }

    /**
     * Entity.create(key) ties the ciphertext to the entry key, so decrypt must be given the same
     * key to succeed.
     */
    private String encrypt(final String key, final String value, final String password) throws KeyChainException, CryptoInitializationException, IOException{
        byte[] encrypted = createCrypto(password).encrypt(value.getBytes(), Entity.create(key));
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }
    /**
     * Reverses encrypt: Base64-decode, decrypt with the same key entity, then build a String in
     * the default charset.
     */
    private String decrypt(final String key, final String value, final String password) throws KeyChainException, CryptoInitializationException, IOException{
        byte[] decrypted = createCrypto(password).decrypt(Base64.decode(value, Base64.DEFAULT), Entity.create(key));
        return new String(decrypted);
    }

    private Crypto createCrypto(final String password){
        // A null password falls back to the keychain password, so a value put without a password
        // is read back without one.
        String passwordNotNull = (password == null)? mKeyChainPassword : password;
        SecureSharingBackedKeyChain keyChain = new SecureSharingBackedKeyChain(passwordNotNull.getBytes());
        return AndroidConceal.get().createDefaultCrypto(keyChain);
    }

    public Storage readSecureStorage() throws Exception {
        String key = mKeyChainPassword;

        if (key != null) {
            byte[] keyBytes = key.getBytes();
            // The keychain password must be exactly 32 bytes in the default charset; a
            // 16-character ASCII password gives 16 and every map call fails here before any file
            // is read.
            if (keyBytes.length!= 32) {
                Logger.e(TAG, "The password is incorrect:  Key should be 32 bytes long but is " + keyBytes.length);
                throw new Exception("The password is incorrect:  Key should be 32 bytes long but is " + keyBytes.length);
            }
        }

        try {
            return IOUtils.readSecureStorage(getSecureStorage(), mCrypto, CONTENT);
        } catch (SecurityException e) {
            Logger.e(TAG, "The password is incorrect", e);
            throw new Exception("The password is incorrect");
        } catch (Exception e){
            // Any other failure tries the internal copy. Only when that copy is not readable with
            // the key are both files deleted and the external path read again, so that store loses
            // all its entries; any other failure of the copy is thrown and both files are kept.
            try{
                Logger.e(TAG, ("Error:" + e.getMessage() + ", trying read internal storage file"), e);
                return IOUtils.readSecureStorage(getInternalSecureStorage(), mCrypto, CONTENT);
            } catch (SecurityException e2) {
                Logger.e(TAG, ("Error:" + e.getMessage() + ". The internal storage file can't be read"));
                // The result of the internal delete is ignored; only a failed external delete
                // stops the recovery.
                getInternalSecureStorage().delete();

                if(!getSecureStorage().delete()) {
                    throw new Exception("Cannot delete storage file");
                }
                return IOUtils.readSecureStorage(getSecureStorage(), mCrypto, CONTENT);
            }
        }
    }

    private File getSecureStorage() throws IOException {
        // External storage root plus folder and file name; the internal path below differs only in
        // its root.
        return IOUtils.openFile(Environment.getExternalStorageDirectory(), mStorageFolder, mStoreFilePath);

    }

    private File getInternalSecureStorage() throws IOException {
        return IOUtils.openFile(mInternalStorage, mStorageFolder, mStoreFilePath);
    }

    /**
     * Returns false when the file cannot be opened or deleted.
     */
    private boolean deleteSecureStore() {
        try {
            File secureStore = getSecureStorage();
            return secureStore.delete();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return false;
    }
    /**
     * Same as deleteSecureStore, for the internal copy.
     */
    private boolean deleteInternalBackup(){
        try{
            File secureStore = getInternalSecureStorage();
            return secureStore.delete();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return false;
    }
}
