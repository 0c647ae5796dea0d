/*
 * Stand-in for Facebook Conceal (com.facebook.conceal:conceal). Maven Central serves it only as an AAR whose ciphers are native Android libraries, which the JVM host cannot load; this does real AES-GCM with the JDK.
 */
package com.facebook.android.crypto.keychain;

import com.facebook.crypto.Crypto;
import com.facebook.crypto.keychain.KeyChain;

/** Entry point: the default (AES-256-GCM) crypto over a key chain. */
public final class AndroidConceal {

    private static final AndroidConceal INSTANCE = new AndroidConceal();

    private AndroidConceal() {
    }

    public static AndroidConceal get() {
        return INSTANCE;
    }

    public Crypto createDefaultCrypto(KeyChain keyChain) {
        return new Crypto(keyChain);
    }
}
