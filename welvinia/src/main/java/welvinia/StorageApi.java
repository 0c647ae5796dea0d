/*
 * Key/value storage operations on string keys and values, each reporting failures as a
 * MassException, and implemented by MassStorage, which delegates to a KeyValueRepository.
 */
package welvinia;

import com.rensatec.sl.ar.android.storage.mass.exception.MassException;

public interface StorageApi {

    String get(final String key) throws MassException;

    void put(final String key, final String value) throws MassException;

    boolean contains(final String key) throws MassException;

    void remove(final String key) throws MassException;

    void clear() throws MassException;
}
