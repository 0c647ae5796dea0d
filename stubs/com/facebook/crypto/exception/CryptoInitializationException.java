/*
 * Stand-in for Facebook Conceal (com.facebook.conceal:conceal). Maven Central serves it only as an AAR whose ciphers are native Android libraries, which the JVM host cannot load; this does real AES-GCM with the JDK.
 */
package com.facebook.crypto.exception;

/** The cipher could not be set up. */
public class CryptoInitializationException extends Exception {

    public CryptoInitializationException(Throwable cause) {
        super(cause);
    }
}
