/*
 * Keeps string values encrypted in a content provider declared by this app. The constructor
 * resolves the authority of this package's SharedProvider and builds a client against it, a cipher
 * and a device key provider. get decrypts and put encrypts with the key fetched from keyProvider
 * on each call. put, remove and clear serialize on one static lock, while get and contains run
 * without it.
 */
package welvinia;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rensatec.sl.ar.android.storage.pss.exception.KeyValueStorageException;
import com.rensatec.sl.ar.android.storage.pss.provider.SharedProvider;

public class ProviderKeyValueStore implements KeyValueRepository {
    private static final String TAG = ProviderKeyValueStore.class.getSimpleName();
    /**
     * Being static, this monitor is shared by every instance in the process, not just one store.
     */
    private static Object LOCK = new Object();
    Context context;
    String authority;
    KeyValueClient dao;
    AesStringCipher cipher;
    KeyProvider keyProvider;

    public ProviderKeyValueStore(@NonNull Context context) throws KeyValueStorageException {
        ParamChecks.requireNonNull(context, "context");
        this.context = context;
        this.authority = ProviderLookup.findAuthority(context, SharedProvider.class);
        // findAuthority yields null when no provider in this package is named after
        // SharedProvider, so construction fails here.
        if (this.authority == null) {
            Log.e(TAG, "Could not find required provider authority");
            throw new KeyValueStorageException(ErrorCode.ERR_UNDEFINED_PROVIDER, "Could not find required provider authority");
        }
        Log.v(TAG, "Local authority: " + authority);
        dao = new KeyValueClient(context, authority);
        cipher = new AesStringCipher();
        this.keyProvider = new DeviceKeyProvider(this.context);
    }

    @Nullable
    @Override
    public String get(@NonNull String key) throws KeyValueStorageException {
        ParamChecks.requireNonNull(key, "key");
        Log.d(TAG, "Getting key [" + key + "]");
        KeyValueEntry entry = dao.findById(key);
        // An absent key returns null instead of throwing.
        return entry == null ? null : cipher.decrypt(entry.getValue(), keyProvider.getKey());
    }

    @Override
    public void put(@NonNull String key, @NonNull String value) throws KeyValueStorageException {
        ParamChecks.requireNonNull(key, "key");
        ParamChecks.requireNonNull(value, "value");
        Log.d(TAG, "Saving key [" + key + "]");
        // Encrypting before taking the lock keeps the critical section to the lookup and the
        // write.
        String encryptedValue = cipher.encrypt(value, keyProvider.getKey());
        synchronized (LOCK) {
            // The lookup and the write share one critical section, so two puts of the same new key
            // in this process cannot both insert.
            KeyValueEntry entry = dao.findById(key);
            if (entry != null) {
                entry.setValue(encryptedValue);
                dao.update(entry);
            }
            else {
                // A new entry gets one timestamp as both its created and modified times.
                long currentTime = System.currentTimeMillis();
                entry = new KeyValueEntry(key, encryptedValue, currentTime, currentTime);
                dao.insert(entry);
            }
        }
    }

    @Override
    public boolean contains(@NonNull String key) throws KeyValueStorageException {
        ParamChecks.requireNonNull(key, "key");
        return dao.exists(key);
    }

    @Override
    public void remove(@NonNull String key) throws KeyValueStorageException {
        ParamChecks.requireNonNull(key, "key");
        Log.d(TAG, "Deleting key [" + key + "]");
        synchronized (LOCK) {
            dao.deleteById(key);
        }
    }

    @Override
    public void clear() throws KeyValueStorageException {
        Log.d(TAG, "Removing all keys");
        synchronized (LOCK) {
            dao.deleteAll();
        }
    }
}
