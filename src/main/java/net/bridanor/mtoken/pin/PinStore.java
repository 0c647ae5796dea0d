/*
 * Keeps a 32-byte secret wrapped under two PIN slots, the primary at index 1 and the backup at
 * index 0, each holding the secret XORed with a PIN-derived mask and a 2-byte check value. A
 * matching PIN unwraps the secret into memory, where crypt turns it into AES key and IV and
 * newSlot can rewrap it under new PINs. Failures are counted per slot, and at the limit the
 * wrapped bytes are randomized and the count set to 255, which locks the slot. Store data loads
 * from the 135-byte v1 or the MAC-protected 158-byte v2 layout and is always saved as v2.
 */
package net.bridanor.mtoken.pin;

import net.bridanor.mtoken.KeyEngine;
import net.bridanor.mtoken.crypto.AesCipher;
import net.bridanor.mtoken.crypto.BlockModeCipher;
import net.bridanor.mtoken.crypto.Hmac;
import net.bridanor.mtoken.crypto.Pbkdf2;
import net.bridanor.mtoken.crypto.RandomPadding;
import net.bridanor.mtoken.crypto.SecureRandom;
import net.bridanor.mtoken.crypto.Sha1;
import net.bridanor.mtoken.util.Util;

public final class PinStore {

    /**
     * Version 1 slots come only from the old layout and use the older check and unwrap
     * derivations; 255 in attempts marks the slot locked.
     */
    private static final class Slot {

        protected int version;
        protected byte[] check;
        protected byte[] salt;
        protected byte[] wrapped;
        protected int attempts;

        private Slot() {}
    }

    private static long ttlMillis = 60000;
    /**
     * getClass is called on the name string, so these are the bytes of String's class name; they
     * bracket every MAC input, and changing them makes stored v2 data fail to parse.
     */
    private static byte[] label = PinStore.class.getName().
            getClass().getName().getBytes();
    private KeyEngine keySource;
    private long keyExpiry = 0;
    private byte[] keyA, keyB;
    /**
     * Random for each instance and passed to Util.dynamicXor whenever the secret is wrapped,
     * unwrapped or turned into cipher key material.
     */
    private int nonce;
    /**
     * Null until store data is parsed or initSlots runs; isLocked and the other slot queries need
     * it set.
     */
    private Slot[] slots;
    private byte[] secret;

    public PinStore(KeyEngine keySource, byte[] storeData)
            throws IllegalArgumentException {
        this.keySource = keySource;
        nonce = SecureRandom.nextInt();
        if (storeData == null) {
            return;
        }
        // Big-endian header: 0x100 selects the v1 layout, 0x200 the v2 layout, and any other
        // value, including -1 for input shorter than two bytes, throws.
        switch (PinStore.readVersion(storeData)) {
            case 0x100:
                this.parseV1(storeData);
                return;
            case 0x200:
                this.parseV2(storeData);
                return;
        }
        throw (new IllegalArgumentException());
    }

    public static int readVersion(byte[] input) {
        if (input.length < 2) {
            return (-1);
        }
        return (((input[0] & 255) << 8) | (input[1] & 255));
    }

    /**
     * Writes a 20-byte HMAC-SHA1 keyed with keyB over label, the first dataLength bytes of data,
     * and label again.
     */
    private void applyMac(byte[] data, int dataLength, byte[] output, int outputOffset) {
        byte[] key;
        Hmac mac;
        key = this.getKeyB();
        mac = new Hmac(new Sha1());
        mac.initKey(key, 0, key.length);
        mac.reset();
        mac.update(PinStore.label);
        mac.update(data, 0, dataLength);
        mac.update(PinStore.label);
        mac.doFinal(output, outputOffset);
    }

    /**
     * The PBKDF2 salt is keyB XOR the slot salt, so the check depends on the KeyEngine key as well
     * as the PIN; keyB must have at least 32 bytes.
     */
    private final byte[] deriveKey(char[] chars, byte[] salt) {
        byte[] main, derived;
        Pbkdf2 pbkdf2;
        main = this.getKeyB();
        derived = new byte[32];
        Util.applyXor(main, 0, salt, 0, derived, 0, derived.length);
        pbkdf2 = new Pbkdf2();
        try {
            return (pbkdf2.deriveKey(derived, chars, 64, 2));
        } finally {
            pbkdf2.clear();
            Util.shred(derived);
        }
    }

    private final void parseV1(byte[] input)
            throws IllegalArgumentException {
        int n;
        // 2 header bytes, two 66-byte slots (32 salt, 2 check, 32 wrapped) and one status byte: 2
        // + 132 + 1 = 135.
        if (input.length != 135) {
            throw (new IllegalArgumentException());
        }
        this.slots = new Slot[2];
        n = 2;
        for (int i = 0; i < 2; i++) {
            this.slots[i] = new Slot();
            this.slots[i].version = 1;
            this.slots[i].salt = new byte[32];
            System.arraycopy(input, n, this.slots[i].salt, 0, 32);
            n += 32;
            this.slots[i].check = new byte[2];
            System.arraycopy(input, n, this.slots[i].check, 0, 2);
            n += 2;
            this.slots[i].wrapped = new byte[32];
            System.arraycopy(input, n, this.slots[i].wrapped, 0, 32);
            n += 32;
        }
        // The last byte holds the primary attempt count, or from 0xfc up
        // marks the primary slot as locked and carries the backup count.
        n = input[n] & 255;
        // E.g. 0x05 gives the primary 5 attempts and the backup 0; 0xfd locks the primary and
        // gives the backup 1; 0xff skips the subtraction and locks both.
        if (n < 0xfc) {
            this.slots[1].attempts = n;
            this.slots[0].attempts = 0;
            return;
        }
        this.slots[1].attempts = 255;
        if (n < 0xff) {
            n -= 0xfc;
        }
        this.slots[0].attempts = n;
    }

    /**
     * The secret is rebuilt only after the check matches: the PIN-derived mask goes through the
     * nonce step and is XORed with the wrapped bytes, in the reverse order of newSlot's wrapping.
     */
    private final boolean checkAndUnlock(char[] chars, Slot slot) {
        if (!this.verifySlot(chars, slot)) {
            return (false);
        }
        if (slot.version == 1) {
            Pbkdf2 pbkdf2 = new Pbkdf2();
            this.secret = pbkdf2.deriveKey(slot.salt, chars, 32, 32);
            pbkdf2.clear();
        } else {
            this.secret = this.deriveMask(chars, slot.salt);
        }
        Util.dynamicXor(this.nonce, this.secret);
        Util.applyXor(slot.wrapped, 0, this.secret, 0, this.secret, 0,32);
        return (true);
    }

    /**
     * Version 1 checks are an HMAC-SHA1 keyed with the salt over keyA, the UTF-16 PIN and keyA;
     * only the first two computed bytes are compared with the stored check.
     */
    private final boolean verifySlot(char[] chars, Slot slot) {
        byte[] computedCheck;
        Hmac mac;
        byte[] data;
        boolean ret;
        computedCheck = null;
        if (slot.version == 1) {
            byte[] salt = slot.salt;
            mac = new Hmac(new Sha1());
            mac.initKey(salt, 0, salt.length);
            mac.reset();
            mac.update(this.getKeyA());
            data = Util.charToUTF16(chars);
            mac.update(data);
            Util.shred(data);
            mac.update(this.getKeyA());
            computedCheck = new byte[mac.getDigestSize()];
            mac.doFinal(computedCheck, 0);
            mac.clear();
        } else {
            computedCheck = this.deriveKey(chars, slot.salt);
        }
        ret = Util.compareBytes(computedCheck, 0, slot.check, 0, 2) == 0;
        return(ret);
    }

    /**
     * Old key arrays are shredded before replacement, and both keys are refetched in the same call
     * once keyExpiry has passed.
     */
    private void refreshKeys() {
        long cur;
        cur = System.currentTimeMillis();
        if (cur > this.keyExpiry) {
            Util.shred(this.keyA);
            Util.shred(this.keyB);
            this.keyA = this.keySource.getKey();
            this.keyB = this.keySource.getDerivedKey(-21L);
            this.keyExpiry = cur + PinStore.ttlMillis;
        }
    }

    private byte[] getKeyA() {
        this.refreshKeys();
        return (this.keyA);
    }

    private byte[] getKeyB() {
        this.refreshKeys();
        return (this.keyB);
    }

    public final void setPrimary(char[] pin) {
        if (pin == null) {
            throw (new NullPointerException());
        }
        if (!this.hasKey()) {
            throw (new IllegalStateException());
        }
        this.slots[1] = this.newSlot(pin);
    }

    /**
     * Allowed only before any slots exist: a random secret is wrapped for both PINs, and a null
     * backup gives a locked backup slot.
     */
    public final void initSlots(char[] primary, char[] backup) {
        if (primary == null) {
            throw (new NullPointerException());
        }
        if (this.hasSlots()) {
            throw (new IllegalStateException());
        }
        this.secret = new byte[32];
        SecureRandom.getNext(this.secret, 0, this.secret.length);
        this.slots = new Slot[2];
        this.slots[0] = this.newSlot(backup);
        this.slots[1] = this.newSlot(primary);
    }

    public final boolean hasSlots() {
        return (this.slots != null);
    }

    /**
     * A locked store returns false without counting. With maxAttempts 3, the third consecutive
     * failure randomizes the wrapped secret and sets 255, after which only recover can restore a
     * primary; a success resets the count and leaves the secret unlocked.
     */
    public final boolean checkPin(char[] pin, int maxAttempts) {
        if (this.isLocked()) {
            return (false);
        }
        if (this.checkAndUnlock(pin, this.slots[1])) {
            this.slots[1].attempts = 0;
            return (true);
        }
        this.slots[1].attempts++;
        if (this.slots[1].attempts >= maxAttempts) {
            SecureRandom.getNext(this.slots[1].wrapped, 0, 32);
            this.slots[1].attempts = 255;
        }
        return (false);
    }

    /**
     * Needs the secret set; the nonce step yields 32 bytes, the first half used as the IV and the
     * second half as the AES key, and offset is passed on as the length. All temporaries and
     * cipher objects are cleared in finally, even if processing throws.
     */
    private final byte[] crypt(boolean mode, byte[] data, int offset) {
        AesCipher cipher;
        BlockModeCipher combo;
        byte[] key, iv, ek;
        cipher = null;
        combo = null;
        key = iv = ek = null;
        try {
            // The unmasked secret is split into the IV and the cipher key.
            key = new byte[32];
            Util.dynamicXor(this.nonce, this.secret, 0, key, 0, key.length);
            iv = new byte[16];
            System.arraycopy(key, 0, iv, 0, 16);
            ek = new byte[16];
            System.arraycopy(key, 16, ek, 0, 16);
            cipher = new AesCipher(mode);
            cipher.setKey(ek);
            combo = new BlockModeCipher(cipher, RandomPadding.INSTANCE);
            combo.setIv(iv);
            return (combo.process(data, 0, offset));
        } finally {
            Util.shred(iv);
            Util.shred(ek);
            Util.shred(key);
            if (combo != null) {
                combo.clear();
            }
            if (cipher != null) {
                cipher.clear();
            }
        }
    }

    public final byte[] encrypt(byte[] plain, int length) {
        return (this.crypt(true, plain, length));
    }

    public final void setBackup(char[] pin) {
        if (!this.hasKey()) {
            throw (new IllegalStateException());
        }
        this.slots[0] = this.newSlot(pin);
    }

    public final boolean hasKey() {
        return (this.secret != null);
    }

    /**
     * Works only while the primary is locked and the backup is not. A correct backup PIN resets
     * its count, writes a new primary from primaryPin and then wipes the secret, so hasKey is
     * false afterward; three consecutive backup failures lock the backup.
     */
    public final boolean recover(char[] backupPin, char[] primaryPin) {
        if (this.isFullyLocked() || !this.isLocked()) {
            return (false);
        }
        if (this.checkAndUnlock(backupPin, this.slots[0])) {
            this.slots[0].attempts = 0;
            this.slots[1] = this.newSlot(primaryPin);
            this.wipeKey();
            return (true);
        }
        this.slots[0].attempts++;
        if (this.slots[0].attempts >= 3) {
            this.slots[0].attempts = 255;
            SecureRandom.getNext(this.slots[0].wrapped, 0, 32);
        }
        return (false);
    }

    public final byte[] decrypt(byte[] encrypted, int length) {
        return (this.crypt(false, encrypted, length));
    }

    public final void setSlots(char[] primary, char[] backup) {
        if (!this.hasKey()) {
            throw (new IllegalStateException());
        }
        this.slots[0] = this.newSlot(backup);
        this.slots[1] = this.newSlot(primary);
    }

    public final boolean isLocked() {
        return (this.slots[1].attempts == 255);
    }

    public final boolean verify(char[] pin) {
        if (!this.hasKey()) {
            throw (new IllegalStateException());
        }
        return (this.verifySlot(pin, slots[1]));
    }

    public final boolean isFullyLocked() {
        return (this.isLocked() && this.slots[0].attempts == 255);
    }

    public final void wipeKey() {
        Util.shred(this.secret);
        this.secret = null;
    }

    /**
     * Same salt as deriveKey but with every bit inverted (0x0F becomes 0xF0), so the mask and
     * check derivations use different PBKDF2 salts.
     */
    private final byte[] deriveMask(char[] chars, byte[] salt) {
        byte[] main, derived;
        int i;
        Pbkdf2 pbkdf2;
        main = this.getKeyB();
        derived = new byte[32];
        Util.applyXor(main, 0, salt, 0, derived, 0, derived.length);
        i = 0;
        while (i < derived.length) {
            derived[i] = (byte) (derived[i] ^ 0xFFFFFFFF);
            i++;
        }
        pbkdf2 = new Pbkdf2();
        try {
            return (pbkdf2.deriveKey(derived, chars, 64, 32));
        } finally {
            pbkdf2.clear();
            Util.shred(derived);
        }
    }

    private final void parseV2(byte[] input)
            throws IllegalArgumentException {
        int n;
        byte[] check;
        // The MAC over the first 138 bytes must match the last 20 before any slot is read, so data
        // MACed under a different keyB throws.
        if (input.length != 158) {
            throw (new IllegalArgumentException());
        }
        n = input.length - 20;
        check = new byte[20];
        this.applyMac(input, n, check, 0);
        for (int i = 0; i < 20; i++, n++) {
            if (check[i] != input[n]) {
                throw (new IllegalArgumentException());
            }
        }
        this.slots = new Slot[2];
        n = 2;
        // Slots are stored backup first, each as version byte, salt, check, wrapped and attempt
        // byte, 68 bytes in all.
        for (int i = 0; i < 2; i++) {
            this.slots[i] = new Slot();
            this.slots[i].version = input[n++];
            this.slots[i].salt = new byte[32];
            System.arraycopy(input, n, this.slots[i].salt, 0, 32);
            n += 32;
            this.slots[i].check = new byte[2];
            System.arraycopy(input, n, this.slots[i].check, 0, 2);
            n += 2;
            this.slots[i].wrapped = new byte[32];
            System.arraycopy(input, n, this.slots[i].wrapped, 0, 32);
            n += 32;
            this.slots[i].attempts = input[n++] & 255;
        }
    }

    /**
     * Check and mask come from two PBKDF2 runs on one fresh salt; wrapped is the secret XOR the
     * mask, then passed through the nonce step that checkAndUnlock applies to the mask. A non-null
     * PIN requires the secret to be set.
     */
    private final Slot newSlot(char[] pin) {
        Slot slot;
        slot = new Slot();
        slot.version = 2;
        slot.salt = new byte[32];
        SecureRandom.getNext(slot.salt, 0, 32);
        if (pin != null) {
            slot.check = this.deriveKey(pin, slot.salt);
            slot.wrapped = this.deriveMask(pin, slot.salt);
            Util.applyXor(this.secret, 0, slot.wrapped, 0,
                    slot.wrapped, 0, 32);
            Util.dynamicXor(this.nonce, slot.wrapped);
            slot.attempts = 0;
        } else {
            // Without a PIN the slot gets random contents and starts locked.
            slot.check = new byte[2];
            SecureRandom.getNext(slot.check, 0, slot.check.length);
            slot.wrapped = new byte[32];
            SecureRandom.getNext(slot.wrapped, 0, 32);
            slot.attempts = 255;
        }
        return (slot);
    }

    /**
     * The v2 layout is always written: header 0x0200, 68 bytes per slot, then the 20-byte HMAC at
     * offset 138, for 158 in total. Version 1 slots keep their version byte, so needsUpgrade stays
     * true until they are replaced.
     */
    public final byte[] serialize() {
        byte[] output;
        int n;
        output = new byte[158];
        output[0] = 2;
        output[1] = 0;
        n = 2;
        for (int i = 0; i < 2; i++) {
            output[n++] = (byte) this.slots[i].version;
            System.arraycopy(this.slots[i].salt, 0, output, n, 32);
            n += 32;
            System.arraycopy(this.slots[i].check, 0, output, n, 2);
            n += 2;
            System.arraycopy(this.slots[i].wrapped, 0, output, n, 32);
            n += 32;
            output[n++] = (byte) this.slots[i].attempts;
        }
        this.applyMac(output, 138, output, 138);
        return (output);
    }

    public final boolean needsUpgrade() {
        return (this.slots[1].version != 2 || this.slots[0].version != 2);
    }

    public final boolean hasAttemptsLeft() {
        return (this.slots[0].attempts < 255);
    }

    @Override
    protected final void finalize() throws Throwable {
        Util.shred(this.keyA);
        Util.shred(this.keyB);
        super.finalize();
    }

}
