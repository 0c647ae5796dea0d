package com.rensatec.sl.ar.android.welvinia.storage.mass.shared;

import android.content.Context;

import com.rensatec.sl.ar.android.welvinia.exception.InitializationException;
import com.rensatec.sl.ar.android.welvinia.exception.StorageException;
import com.rensatec.sl.ar.android.storage.mass.exception.MassException;

import welvinia.MassStorage;
import welvinia.StorageApi;

/**
 * Adapts StorageApi to SharedStorage. Each call turns a MassException into a checked SDK exception
 * with a fixed code per operation.
 */
public class MassSharedStorage implements SharedStorage {

    StorageApi delegate;

    public MassSharedStorage(Context context) throws InitializationException {
        try {
            // Only MassException is translated here. Unchecked exceptions pass through unchanged.
            this.delegate = new MassStorage(context);
        } catch (MassException e) {
            throw new InitializationException("welvinia_storage_shared_init", "Error initializing shared storage implementation.");
        }
    }

    /**
     * Get a record from the shared storage based on the key.
     *
     * @param key to get the desired record from the storage.
     * @return the decoded string.
     * @throws StorageException if Mass throws an exception.
     * {@see com.rensatec.sl.ar.android.welvinia.storage.mass.shared.SharedStorage#get(String)}
     */
    @Override
    public String get(String key) throws StorageException {
        try {
            return this.delegate.get(key);
        } catch (MassException e) {
            // The cause is kept and its message is appended, so both codes show. For example, Mass
            // code "M1" with message "x" gives "[welvinia_storage_get]: Error calling get method
            // from the shared storage: [M1]: x".
            throw new StorageException("welvinia_storage_get", "Error calling get method from the shared storage: " + e.getMessage(), e);
        }
    }

    /**
     * Put a record in the shared storage based on the key and the value.
     *
     * @param key identify the value stored.
     * @param value the data to be stored.
     * @throws StorageException if Mass throws an exception.
     * {@see com.rensatec.sl.ar.android.welvinia.storage.mass.shared.SharedStorage#put(String, String)}
     */
    @Override
    public void put(String key, String value) throws StorageException {
        try {
            this.delegate.put(key, value);
        } catch (MassException e) {
            // The same wrapping is used with code "welvinia_storage_put", and the same pattern holds
            // for contains and remove below.
            throw new StorageException("welvinia_storage_put", "Error calling put method from the shared storage: " + e.getMessage(), e);
        }
    }

    /**
     * Check if shared storage contains the key.
     *
     * @param key to check in the storage.
     * @return {@code true} if it's contained or {@code false} if it isn´t.
     * @throws StorageException if Mass throws an exception.
     * {@see com.rensatec.sl.ar.android.welvinia.storage.mass.shared.SharedStorage#contains(String)}
     */
    @Override
    public boolean contains(String key) throws StorageException {
        try {
            return this.delegate.contains(key);
        } catch (MassException e) {
            throw new StorageException("welvinia_storage_contains", "Error calling contains method from the shared storage: " + e.getMessage(), e);
        }
    }

    /**
     * Removes a record from the storage based on the key.
     *
     * @param key to remove from the storage.
     * @throws StorageException if Mass throws an exception.
     * {@see com.rensatec.sl.ar.android.welvinia.storage.mass.shared.SharedStorage#remove(String)}
     */
    @Override
    public void remove(String key) throws StorageException {
        try {
            this.delegate.remove(key);
        } catch (MassException e) {
            throw new StorageException("welvinia_storage_remove", "Error calling remove method from the shared storage: " + e.getMessage(), e);
        }
    }

    /**
     * Removes all values from the storage.
     *
     * @throws StorageException if Mass throws an exception.
     * {@see com.rensatec.sl.ar.android.welvinia.storage.mass.shared.SharedStorage#cleanAll()}
     */
    @Override
    public void cleanAll() throws StorageException {
        try {
            // cleanAll is implemented by clear on the delegate.
            this.delegate.clear();
        } catch (MassException e) {
            throw new StorageException("welvinia_storage_cleanall", "Error calling clean method from the shared storage: " + e.getMessage(), e);
        }
    }
}
