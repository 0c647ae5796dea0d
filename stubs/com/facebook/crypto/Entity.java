/*
 * Stand-in for Facebook Conceal (com.facebook.conceal:conceal). Maven Central serves it only as an AAR whose ciphers are native Android libraries, which the JVM host cannot load; this does real AES-GCM with the JDK.
 */
package com.facebook.crypto;

import java.nio.charset.StandardCharsets;

/**
 * The name data is encrypted under: it is authenticated with the data, so data decrypts only
 * under the entity it was encrypted for.
 */
public final class Entity {

    private final byte[] bytes;

    private Entity(String name) {
        this.bytes = name.getBytes(StandardCharsets.UTF_8);
    }

    public static Entity create(String name) {
        return new Entity(name);
    }

    byte[] getBytes() {
        return bytes.clone();
    }
}
