/*
 * Adapts a MassStorage instance to the SharedStorage interface. Each method forwards to the
 * delegate and turns a MassException into a StorageException carrying an error code, a message
 * with the cause's text, and the cause. The constructor builds the delegate, and every later call
 * goes through that one instance.
 */
package com.rensatec.sl.ar.android.welvinia.storage.mass.shared;

import android.content.Context;

import com.rensatec.sl.ar.android.welvinia.exception.InitializationException;
import com.rensatec.sl.ar.android.welvinia.exception.StorageException;
import com.rensatec.sl.ar.android.storage.mass.exception.MassException;

import welvinia.MassStorage;
import welvinia.StorageApi;

/**
 * Implementation of a shared storage using the MASS shared storage.
 *
 */
public class MassSharedStorage implements SharedStorage {

    /**
     * The wrapped instance of StorageApi implementation.
     */
    StorageApi delegate;

    /**
     * Constructor method.
     *
     * @param context Application context.
     * @throws InitializationException If an error occurs.
     */
    public MassSharedStorage(Context context) throws InitializationException {
        try {

            // The delegate is set only here, so every method uses the storage created from this
            // context.
            delegate = new MassStorage(context);

        } catch (MassException e) {
            // Unlike the other methods, the MassException is not attached here, and its message is
            // not included.
            throw new InitializationException("welvinia_storage_shared_init", "Error initializing shared storage implementation.");
        }
    }

    @Override
    public void cleanAll() throws StorageException {
        try {

            // Clears the whole delegate storage, not only the keys this class has written.
            delegate.clear();

        } catch (MassException e) {
            throw new StorageException("welvinia_storage_cleanall", "Error calling clean method from the shared storage: " + e.getMessage(), e);
        }
    }

    @Override
    public boolean contains(String key) throws StorageException {
        try {

            // The delegate's answer is returned unchanged.
            return delegate.contains(key);

        } catch (MassException e) {
            throw new StorageException("welvinia_storage_contains", "Error calling contains method from the shared storage: " + e.getMessage(), e);
        }
    }

    @Override
    public String get(String key) throws StorageException {
        try {

            return delegate.get(key);

        } catch (MassException e) {
            throw new StorageException("welvinia_storage_get", "Error calling get method from the shared storage: " + e.getMessage(), e);
        }
    }

    @Override
    public void put(String key, String value) throws StorageException {
        try {

            // A put with an existing key goes to the delegate as is; this class adds no check of
            // its own.
            delegate.put(key, value);

        } catch (MassException e) {
            throw new StorageException("welvinia_storage_put", "Error calling put method from the shared storage: " + e.getMessage(), e);
        }
    }

    @Override
    public void remove(String key) throws StorageException {
        try {

            delegate.remove(key);

        } catch (MassException e) {
            // As in the other methods, the error code names the operation that failed.
            throw new StorageException("welvinia_storage_remove", "Error calling remove method from the shared storage: " + e.getMessage(), e);
        }
    }

}
