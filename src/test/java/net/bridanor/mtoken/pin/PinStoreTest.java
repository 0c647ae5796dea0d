/*
 * Drives a PinStore through the full PIN and PUK cycle: it creates both slots, logs in with the
 * PIN to load the key, and seals data. Three wrong PINs then block the store, and a PUK reset sets
 * a new PIN while earlier sealed data stays readable. The store is then rebuilt from its
 * serialized form. The second test checks that wrong PUKs typed before a successful recovery do
 * not count toward a later block. FixedDevice returns constant identity values, so a second store
 * built over another FixedDevice sees the same device.
 */
package net.bridanor.mtoken.pin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.bridanor.mtoken.KeyEngine;

import org.junit.Test;

/** PIN login/logout, blocking after the allowed errors, PUK reset, and the store's sealing. */
public class PinStoreTest {

    /** A fixed device for the key engine (the real one reads the device's fingerprint). */
    private static final class FixedDevice extends KeyEngine {
        FixedDevice() {
            super(1);
        }

        @Override
        public byte[] getDeviceId() {
            return "device-1".getBytes();
        }

        @Override
        public byte[] getFingerprint(long keyFlags) {
            return new byte[] {1, 2, 3, 4};
        }

        @Override
        public long getMask() {
            return 3L;
        }
    }

    @Test
    public void loginBlockAndPukReset() throws Exception {
        // A null stored form gives a store with no slots yet.
        PinStore store = new PinStore(new FixedDevice(), null);
        store.initSlots("1234".toCharArray(), "87654321".toCharArray());
        assertTrue(store.hasSlots());
        // Wiping the key right after setup shows that the following checkPin is what loads it
        // again.
        store.wipeKey();
        assertFalse(store.hasKey());

        // The 3 passed here is the error limit; the loop at 93 makes exactly that many wrong
        // attempts.
        assertTrue(store.checkPin("1234".toCharArray(), 3));
        assertTrue(store.hasKey());
        byte[] sealed = store.encrypt("seed".getBytes(), 4);
        store.wipeKey();

        for (int i = 0; i < 3; i++) {
            assertFalse(store.checkPin("0000".toCharArray(), 3));
        }
        assertTrue(store.isLocked());
        // Once locked, even the right PIN is refused.
        assertFalse(store.checkPin("1234".toCharArray(), 3));

        assertTrue(store.recover("87654321".toCharArray(), "5678".toCharArray()));
        assertFalse(store.isLocked());
        store.wipeKey();
        assertTrue(store.checkPin("5678".toCharArray(), 3));
        // Data sealed before the reset still opens, so the PUK reset kept the same key.
        assertArrayEquals("seed".getBytes(), store.decrypt(sealed, sealed.length));

        // the stored form reloads with the same PIN
        PinStore reloaded = new PinStore(new FixedDevice(), store.serialize());
        // A new instance over the serialized bytes accepts the new PIN, not the one set at
        // creation.
        assertTrue(reloaded.checkPin("5678".toCharArray(), 3));
    }

    @Test
    public void aRecoveryForgetsTheWrongPuksTypedBeforeIt() throws Exception {
        PinStore store = new PinStore(new FixedDevice(), null);
        store.initSlots("1234".toCharArray(), "87654321".toCharArray());
        store.wipeKey();
        for (int i = 0; i < 3; i++) {
            store.checkPin("0000".toCharArray(), 3);
        }
        assertFalse(store.recover("11111111".toCharArray(), "5678".toCharArray()));
        // Two wrong PUKs here, then the right one still succeeds below.
        assertFalse(store.recover("11111111".toCharArray(), "5678".toCharArray()));
        assertTrue(store.recover("87654321".toCharArray(), "5678".toCharArray()));

        // blocked again later, one mistyped PUK leaves the PUK usable
        for (int i = 0; i < 3; i++) {
            store.checkPin("0000".toCharArray(), 3);
        }
        // After a second block, a single wrong PUK still leaves the right one accepted.
        assertFalse(store.recover("11111111".toCharArray(), "2468".toCharArray()));
        assertTrue(store.recover("87654321".toCharArray(), "2468".toCharArray()));
        assertTrue(store.checkPin("2468".toCharArray(), 3));
    }
}
