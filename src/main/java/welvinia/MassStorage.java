/*
 * Adapts a KeyValueRepository, backed by SessionKeyValueStorage, to the StorageApi interface. Each
 * operation forwards to the delegate and turns a KeyValueStorageException into a MassException
 * subtype with a fixed code and message. The caught exception is not attached, so callers see only
 * the code and the text.
 */
package welvinia;

import android.content.Context;
import android.util.Log;

import com.rensatec.sl.ar.android.storage.mass.exception.MassException;
import com.rensatec.sl.ar.android.storage.mass.exception.MassInitException;
import com.rensatec.sl.ar.android.storage.mass.exception.MassStorageException;
import com.rensatec.sl.ar.android.storage.pss.exception.KeyValueStorageException;

/**
 * Stores key-value pairs through the shared key-value storage.
 */
public class MassStorage implements StorageApi {

    private static final String TAG = MassStorage.class.getSimpleName();
    /**
     * Set once in the constructor. Every operation depends on it being non-null, which holds
     * whenever construction succeeds.
     */
    private KeyValueRepository delegate;

    /**
     * Creates a Mass storage connection to the shared storage.
     * 
     * @param context
     *            the application context
     * 
     * @throws MassException
     *             If there is a problem on the storage, the operation will throw this exception.
     */
    public MassStorage(Context context) throws MassException {
        super();
        try {
            // A failure to open the shared storage surfaces as MassInitException, so a MassStorage
            // object never exists without a delegate.
            this.delegate = new SessionKeyValueStorage(context);
        } catch (KeyValueStorageException ex) {
            throw new MassInitException("mass_init_prosharingstorage", "Could not init Shared Storage");
        }
    }


    @Override
    public String get(String key) throws MassException {
        try {
            return this.delegate.get(key);
        } catch (KeyValueStorageException ksse) {
            throw new MassStorageException("mass_storage_get", "Error getting value");
        }
    }

    /**
     * Uses the mass_storage_remove code, the same one as remove. The debug line is written before
     * the attempt, so it appears even when clearing fails.
     */
    @Override
    public void clear() throws MassException {
        Log.d(TAG, "Performing a repository clean.");
        try {
            this.delegate.clear();
        } catch (KeyValueStorageException ksse) {
            throw new MassStorageException("mass_storage_remove", "Error cleaning repository");
        }
    }

    @Override
    public void put(String key, String value) throws MassException {
        try {
            this.delegate.put(key, value);
        } catch (KeyValueStorageException ksse) {
            throw new MassStorageException("mass_storage_put", "Error putting value");
        }
    }

    /**
     * Uses the mass_storage_get code, the same one as get, so the code alone does not tell these
     * two failures apart.
     */
    @Override
    public boolean contains(String key) throws MassException {
        try {
            return this.delegate.contains(key);
        } catch (KeyValueStorageException e) {
            throw new MassStorageException("mass_storage_get", "Error in contains operation");
        }
    }

    @Override
    public void remove(String key) throws MassException {
        try {
            this.delegate.remove(key);
        } catch (KeyValueStorageException ksse) {
            throw new MassStorageException("mass_storage_remove", "Error removing value");
        }
    }
}
