package welvinia;

/**
 * A row that AbstractStorageClient reads and writes. Its key is the value bound to the client's
 * selection: the "key" column of an entry, the authority of a provider info.
 */
public interface StorageEntry {

    default String getId() {
        return authorityName();
    }

    default String authorityName() {
        return getId();
    }

    default String getKey() {
        return getId();
    }
}
