package com.rensatec.sl.ar.android.welvinia.storage.mass.shared;

import com.rensatec.sl.ar.android.welvinia.exception.StorageException;

/**
 * A key-value store of string values. Implementations report backend failures only as
 * StorageException, so callers never handle Mass exception types.
 */
public interface SharedStorage {

    /**
     * Get a record from the shared storage based on the key.
     *
     * @param   key to get the desired record from the storage.
     * @return  the decoded string.
     * @throws  StorageException if Mass throws an exception.
     */
    String get(String key) throws StorageException;

    /**
     * Put a record in the shared storage based on the key and the value.
     *
     * @param   key identify the value stored.
     * @param   value the data to be stored.
     * @throws  StorageException if Mass throws an exception.
     */
    void put(String key, String value) throws StorageException;

    /**
     * Check if shared storage contains the key.
     *
     * @param   key to check in the storage.
     * @return  {@code true} if it's contained or {@code false} if it isn´t.
     * @throws  StorageException if Mass throws an exception.
     */
    boolean contains(String key) throws StorageException;

    /**
     * Removes a record from the storage based on the key.
     *
     * @param   key to remove from the storage.
     * @throws  StorageException if Mass throws an exception.
     */
    void remove(String key) throws StorageException;

    /**
     * Removes all values from the storage.
     *
     * @throws  StorageException if Mass throws an exception.
     */
    void cleanAll() throws StorageException;
}
