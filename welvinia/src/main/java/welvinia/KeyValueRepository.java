package welvinia;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rensatec.sl.ar.android.storage.pss.exception.KeyValueStorageException;

/**
 *
 * Interface for implementing repositories to share data among different applications in the same system.
 */
public interface KeyValueRepository {

    /**
     * Gets the value associated to a <code>key</code> as parameter. <code>null</code> will be return if
     * not value was found.
     *
     * @param key key (name) of the value to search
     * @return The value associated with <code>key</code> as key. If there is no value associated to a
     * record with the <code>key</code> name, null is returned.
     * @throws KeyValueStorageException in case of error with the storage.
     */
    @Nullable
    String get(@NonNull String key) throws KeyValueStorageException;

    /**
     * Saves a <code>key</code>, <code>value</code> pair into the sharing storage.
     *
     * @param key   key of the entry
     * @param value value to be associated to the <code>key</code>
     * @throws KeyValueStorageException in case of error with the repository
     */
    void put(@NonNull String key, @NonNull String value) throws KeyValueStorageException;

    /**
     * Checks if a <code>key</code> exists as key. <code>false</code> will be returned if the <code>key</code>
     * as key was not found
     *
     * @param key key to be searched as key
     * @return true if the key exists as key in the storage, otherwise false.
     * @throws KeyValueStorageException in case of errors with the storage
     */
    boolean contains(@NonNull String key) throws KeyValueStorageException;

    /**
     * Removes the value associated to a <code>key</code> from the sharing storage.
     *
     * @param key key of the entry to be removed
     * @throws KeyValueStorageException in case of error with the storage
     */
    void remove(@NonNull String key) throws KeyValueStorageException;

    /**
     * Removes all keys and values from the shared storage
     *
     * @throws KeyValueStorageException in case of error with the storage
     */
    void clear() throws KeyValueStorageException;
}
