package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/**
 * Cipher back end a configuration may name. The SDK's own operations use CipherUtil.
 */
public interface CryptoProvider {
}
