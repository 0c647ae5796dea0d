package com.rensatec.sl.ar.android.secureelement;

import com.rensatec.sl.ar.android.secureelement.exception.SecureElementException;

import java.security.KeyPair;

import javax.crypto.SecretKey;

/**
 * Defines the API methods to interact with a secure element.
 *
 */
public interface SecureElement {

    /**
     * Stores symmetric key data under an alias and a password.
     *
     * @param alias The alias.
     * @param key The key data.
     * @param keyLength The key length.
     * @param password The password.
     * @throws SecureElementException If an error occurs.
     */
    void putKey(String alias, byte[] key, int keyLength, String password) throws SecureElementException;

    /**
     * Gets the symmetric key data stored under an alias and a password.
     *
     * @param alias The alias.
     * @param keyLength The key length.
     * @param password The password.
     * @return The key data.
     * @throws SecureElementException If an error occurs.
     */
    byte[] getKey(String alias, int keyLength, String password) throws SecureElementException;

    /**
     * Checks if the SE contains a Key associated to the alias, protected by the password.
     *
     * @param alias The alias.
     * @param password The password.
     * @return True if the alias exists and the password matches.
     * @throws SecureElementException If an error occurs.
     */
    boolean containsKey(String alias, String password) throws SecureElementException;

    /**
     * Erases from the SE a previously stored Key associated to the alias, protected by the password.
     *
     * @param alias The alias.
     * @param password The password.
     * @throws SecureElementException If an error occurs.
     */
    void deleteKey(String alias, String password) throws SecureElementException;

    /**
     * Stores a symmetric private key protected by a password, under an alias.
     *
     * @param alias The alias.
     * @param secretKey The key.
     * @param password The password.
     * @throws SecureElementException If an error occurs.
     */
    void putSecretKey(String alias, SecretKey secretKey, String password) throws SecureElementException;

    /**
     * Gets the symmetric key data stored under an alias and a password.
     *
     * @param alias The alias.
     * @param password The password.
     * @return The key data.
     * @throws SecureElementException If an error occurs.
     */
    SecretKey getSecretKey(String alias, String password) throws SecureElementException;

    /**
     * Stores a pair of keys (PrivateKey and the respective public key) which validity depends on the password given.
     *
     * @param alias The alias.
     * @param keyPair The keys.
     * @param password The password.
     * @throws SecureElementException If an error occurs.
     */
    void putKeyPair(String alias, KeyPair keyPair, String password) throws SecureElementException;

    /**
     * Gets the key stored under an alias and a password.
     *
     * @param alias The alias.
     * @param password The password.
     * @return The key.
     * @throws SecureElementException If an error occurs.
     */
    KeyPair getKeyPair(String alias, String password) throws SecureElementException;

    /**
     * Deletes the data stored under an alias and a password.
     *
     * @param alias The alias.
     * @param password The password.
     * @throws SecureElementException If an error occurs.
     */
    void deleteData(String alias, String password) throws SecureElementException;

    /**
     * Checks if data is stored under an alias and a password.
     *
     * @param alias The alias.
     * @param password The password.
     * @return True if the data exists.
     * @throws SecureElementException If an error occurs.
     */
    boolean containsData(String alias, String password) throws SecureElementException;

    /**
     * Stores generic data protected by a password, under an alias.
     *
     * @param alias The alias.
     * @param data The data.
     * @param password The password.
     * @throws SecureElementException If an error occurs.
     */
    void putData(String alias, String data, String password) throws SecureElementException;

    /**
     * Gets the generic data stored under an alias and a password.
     *
     * @param alias The alias.
     * @param password The password.
     * @return The data.
     * @throws SecureElementException If an error occurs.
     */
    String getData(String alias, String password) throws SecureElementException;
}
