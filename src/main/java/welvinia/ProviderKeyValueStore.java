/*
 * Stores string values under string keys in this app's SharedProvider content provider. Each value
 * is encrypted with AesStringCipher under the DeviceKeyProvider key before it is written and
 * decrypted on read, while keys are stored in plain form. The constructor resolves the provider
 * authority and builds the client, cipher and key provider, and every operation goes through
 * KeyValueClient. Writes are serialized on one process-wide lock.
 */
package welvinia;

import android.content.Context;
import android.util.Log;

import com.rensatec.sl.ar.android.storage.pss.exception.KeyValueStorageException;
import com.rensatec.sl.ar.android.storage.pss.provider.SharedProvider;

public class ProviderKeyValueStore implements KeyValueRepository {

    private static final String TAG = ProviderKeyValueStore.class.getSimpleName();

    /**
     * Static, so all instances in the process share it. Only put, clear and remove take it; get
     * and contains read without it.
     */
    private static Object LOCK = new Object();

    Context context;

    String authority;
    KeyValueClient dao;
    AesStringCipher cipher;
    KeyProvider keyProvider;

    public ProviderKeyValueStore(final Context context) throws KeyValueStorageException  {
        super();

        ParamChecks.requireNonNull(context, "context");

        this.context = context;

        // Construction fails when this app declares no SharedProvider, rather than leaving a null
        // authority for later calls.
        authority = ProviderLookup.findAuthority(context, SharedProvider.class);
        if (authority == null) {
            Log.e(TAG, "Could not find required provider authority");
            throw new KeyValueStorageException(ErrorCode.ERR_UNDEFINED_PROVIDER, "Could not find required provider authority");
        }

        Log.v(TAG, "Local authority: " + authority);

        dao = new KeyValueClient(context, authority);
        cipher = new AesStringCipher();
        keyProvider = new DeviceKeyProvider(this.context);
    }

    @Override
    public String get(final String key) throws KeyValueStorageException {
        ParamChecks.requireNonBlank(key, "key");

        Log.d(TAG, "Getting key [" + key + "]");
        final KeyValueEntry keyEntry = dao.findById(key);
        if (keyEntry == null) {
            return null;
        } else {
            // The stored text is the Base64 ciphertext written by put, so it has to be decrypted
            // with the same device key.
            return cipher.decrypt(keyEntry.getValue(), keyProvider.getKey());
        }
    }

    @Override
    public void clear() throws KeyValueStorageException {
        Log.d(TAG, "Removing all keys");

        synchronized (LOCK) {
            dao.deleteAll();
        }
    }

    @Override
    public void put(final String key, final String value) throws KeyValueStorageException {
        ParamChecks.requireNonBlank(key, "key");
        ParamChecks.requireNonNull(value, "value");

        Log.d(TAG, "Saving key [" + key + "]");

        // Encrypting before taking the lock keeps the cipher work outside the critical section.
        String encryptedValue = cipher.encrypt(value, keyProvider.getKey());

        // The lookup and the update or insert that follows run under one lock, so two puts of a
        // new key in this process cannot both insert.
        synchronized (LOCK) {
            KeyValueEntry keyEntry = dao.findById(key);
            if (keyEntry != null) {
                keyEntry.setValue(encryptedValue);
                dao.update2(keyEntry);
            } else {
                // A new entry gets the same time for both timestamps. An existing entry keeps the
                // object returned by findById, with only its value replaced.
                long current = System.currentTimeMillis();
                keyEntry = new KeyValueEntry(key, encryptedValue, current, current);
                dao.insert2(keyEntry);
            }
        }
    }

    @Override
    public boolean contains(final String key) throws KeyValueStorageException {
        ParamChecks.requireNonBlank(key, "key");
        // Checks presence only, without reading or decrypting the value.
        return (dao.exists(key));
    }

    @Override
    public void remove(final String key) throws KeyValueStorageException {
        ParamChecks.requireNonBlank(key, "key");
        Log.d(TAG, "Deleting key [" + key + "]");
        synchronized (LOCK) {
            dao.deleteById(key);
        }
    }
}
