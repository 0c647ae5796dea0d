package welvinia;

/**
 * Source of the key that ProviderKeyValueStore encrypts and decrypts values with.
 */
public interface KeyProvider {

    String getKey();
}
