package net.bridanor.mtoken;

import net.bridanor.mtoken.crypto.Sha256;
import net.bridanor.mtoken.util.Util;

/**
 * Source of the device-bound keys: a subclass supplies the device id, the fingerprint values
 * selected by a filter and the mask of the values present; the keys are SHA-256 over the device
 * id, the fingerprint and a seed, so they change when the device does.
 */
public abstract class KeyEngine {
    protected final int pdMode;

    protected KeyEngine(int pdMode) {
        this.pdMode = pdMode;
    }

    public abstract byte[] getDeviceId();

    public abstract byte[] getFingerprint(long keyFlags);

    /** Bit i set when fingerprint value i is present. */
    public abstract long getMask();

    public final long getPDFilter() {
        return getMask();
    }

    public final byte[] getFingerprint() {
        return getFingerprint(getMask());
    }

    /** Seed -1 gives the default key. */
    public final byte[] deriveKey(long seed) {
        Sha256 sha256 = new Sha256();
        sha256.reset();
        sha256.update(getDeviceId());
        byte[] fingerprint = getFingerprint();
        sha256.update(fingerprint);
        byte[] seedBytes = new byte[8];
        Util.int64ToBytesBE(seed, seedBytes, 0);
        sha256.update(seedBytes);
        byte[] key = new byte[sha256.getDigestSize()];
        sha256.doFinal(key, 0);
        sha256.clear();
        Util.shred(fingerprint);
        return key;
    }

    public final byte[] getKey() {
        return deriveKey(-1L);
    }

    public final byte[] getDerivedKey(long seed) {
        return deriveKey(seed);
    }
}
