/*
 * Supplies the crypto library's keys from a password. The cipher key is derived once, on first
 * use, as the SHA-256 of the password copy and then cached. The MAC key returns those same bytes.
 * IVs come from one shared SecureRandom. destroyKeys wipes the cache, and the next call derives
 * the key again from the kept password.
 */
package com.rensatec.bbvasecuresharing;

import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.keychain.KeyChain;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Key chain of a secure store: the cipher key is the SHA-256 of the store's (or a value's)
 * password; each encryption gets a fresh random IV.
 */
public class SecureSharingBackedKeyChain implements KeyChain {

    private final byte[] password;
    private final SecureRandom random = new SecureRandom();
    private byte[] cipherKey;

    public SecureSharingBackedKeyChain(byte[] password) {
        // Cloned so that later changes to the caller's array do not change the derived key.
        this.password = password.clone();
    }

    @Override
    public synchronized byte[] getCipherKey() throws KeyChainException {
        if (cipherKey == null) {
            try {
                cipherKey = MessageDigest.getInstance(EncryptUtils.SHA_256).digest(password);
            } catch (NoSuchAlgorithmException e) {
                throw new KeyChainException("Cannot derive the cipher key", e);
            }
        }
        // Returns a copy, so a caller that wipes its key does not wipe the cache.
        return cipherKey.clone();
    }

    @Override
    public byte[] getMacKey() throws KeyChainException {
        return getCipherKey();
    }

    @Override
    public byte[] getNewIV() {
        byte[] iv = new byte[12];
        random.nextBytes(iv);
        return iv;
    }

    @Override
    public synchronized void destroyKeys() {
        if (cipherKey != null) {
            Arrays.fill(cipherKey, (byte) 0);
            cipherKey = null;
        }
    }
}
