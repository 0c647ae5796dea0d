package com.rensatec.bbvasecuresharing;

/**
 * The encrypted key-value store behind SecureSharing: values are encrypted under their key and a
 * password (the store's own when none is given).
 */
public interface SecureSharingStorage {

    boolean put(String key, String value, String password);

    String get(String key, String defaultValue, String password);

    boolean remove(String key);

    boolean contains(String key);

    /**
     * Deletes the internal backup only, or the backup and the shared store.
     */
    boolean clean(boolean onlyInternal);
}
