/*
 * Stand-in for Facebook Conceal (com.facebook.conceal:conceal). Maven Central serves it only as an AAR whose ciphers are native Android libraries, which the JVM host cannot load; this does real AES-GCM with the JDK.
 */
package com.facebook.crypto.cipher;

import java.io.IOException;

/** The GCM authentication of the data failed: another key or entity, or altered data. */
public class NativeGCMCipherException extends IOException {

    public NativeGCMCipherException(String message, Throwable cause) {
        super(message, cause);
    }
}
