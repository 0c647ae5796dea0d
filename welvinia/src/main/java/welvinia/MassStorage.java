/*
 * Adapts a KeyValueRepository to the StorageApi interface, backed by a SessionKeyValueStorage
 * created in the constructor. Each operation forwards to the same delegate and turns a
 * KeyValueStorageException into a MassException subtype with an operation-specific key. Callers of
 * StorageApi therefore never see the repository's own exception type. The original exception is
 * not attached, so only the key and the message reach the caller.
 */
package welvinia;

import android.content.Context;
import android.util.Log;

import com.rensatec.sl.ar.android.storage.mass.exception.MassException;
import com.rensatec.sl.ar.android.storage.mass.exception.MassInitException;
import com.rensatec.sl.ar.android.storage.mass.exception.MassStorageException;
import com.rensatec.sl.ar.android.storage.pss.exception.KeyValueStorageException;

public class MassStorage implements StorageApi {

    private static final String TAG = MassStorage.class.getSimpleName();

    /**
     * Assigned only in the constructor, and a failure there throws MassInitException, so every
     * method works against an initialised delegate.
     */
    private KeyValueRepository delegate;

    public MassStorage(Context context) throws MassException {
        try {
            delegate = new SessionKeyValueStorage(context);
        } catch (KeyValueStorageException e) {
            throw new MassInitException("mass_init_prosharingstorage", "Could not init Shared Storage");
        }
    }

    @Override
    public String get(String key) throws MassException {
        try {
            return delegate.get(key);
        } catch (KeyValueStorageException e) {
            throw new MassStorageException("mass_storage_get", "Error getting value");
        }
    }

    @Override
    public void put(String key, String value) throws MassException {
        try {
            delegate.put(key, value);
        } catch (KeyValueStorageException e) {
            throw new MassStorageException("mass_storage_put", "Error putting value");
        }
    }

    @Override
    public boolean contains(String key) throws MassException {
        try {
            return delegate.contains(key);
        } catch (KeyValueStorageException e) {
            // contains reports failures under the same key as get, so a caller can tell the two
            // apart only by the message.
            throw new MassStorageException("mass_storage_get", "Error in contains operation");
        }
    }

    @Override
    public void remove(String key) throws MassException {
        try {
            delegate.remove(key);
        } catch (KeyValueStorageException e) {
            throw new MassStorageException("mass_storage_remove", "Error removing value");
        }
    }

    /**
     * Cleans storage repository.
     *
     * @throws MassException if there was an error trying to clean the repository.
     *        See {@link MassStorageException} subclasses for more details.
     */
    @Override
    public void clear() throws MassException {
        Log.d(TAG, "Performing a repository clean.");
        try {
            delegate.clear();
        } catch (KeyValueStorageException e) {
            // clear reports failures under the same key as remove.
            throw new MassStorageException("mass_storage_remove","Error cleaning repository");
        }
    }
}
