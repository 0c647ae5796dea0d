/*
 * Builds and parses a byte sequence of records, each a 16-bit big-endian tag, a 16-bit big-endian
 * length and that many payload bytes. A single cursor, writePos, serves both writing and reading.
 * add and append write at the cursor and move end along with it. next reads a header at the cursor
 * and jumps past the payload, after which the getters and readInto describe that record. After
 * writing, the cursor equals end, so next returns false on the same instance until a new one wraps
 * the bytes.
 */
package net.bridanor.mtoken.net;

import net.bridanor.mtoken.util.Base2NCodec;
import net.bridanor.mtoken.util.Util;

public final class PacketBuffer {
    /**
     * Backing array, replaced by a larger one when a write would overrun it, so an array taken
     * from getBuffer can go stale after a later add or append.
     */
    private byte[] buffer;
    /**
     * Tag and payload length of the record last read by next; reset leaves both unchanged.
     */
    private int code;
    /**
     * Exclusive limit of valid bytes; writes advance it and next never parses past it.
     */
    private int end;
    private int length;
    private int start;
    private int writePos;

    public PacketBuffer() {
        this(new byte[256], 0, 0);
    }

    public PacketBuffer(byte[] buffer, int offset, int size) {
        this.buffer = buffer;
        this.writePos = offset;
        this.start = offset;
        this.end = this.start + size;
    }

    public static final boolean hasHighBit(int value) {
        // True when bit 15 is set, e.g. 0x8001 gives true and 0x7FFF gives false; other bits are
        // ignored.
        return (value & 0x8000) == 32768;
    }

    private final void ensureCapacity(int capacity) {
        byte[] current = this.buffer;
        if (capacity > current.length) {
            // Grows by at least 256 bytes: with 256 bytes held and 300 needed, the new array has
            // 512.
            byte[] grown = new byte[Math.max(capacity, current.length + 256)];
            System.arraycopy(current, 0, grown, 0, current.length);
            // The old array is shredded after the copy so its contents do not linger.
            Util.shred(this.buffer);
            this.buffer = grown;
        }
    }

    // Copies the payload of the record last parsed.
    public final int readInto(byte[] dest, int destOffset, int maxLength) {
        if (this.length == 0) {
            return 0;
        }
        int min = Math.min(this.length, maxLength);
        // After next the cursor sits just past the payload, so the payload begins length bytes
        // before it; at most maxLength bytes are copied and that count is returned.
        System.arraycopy(this.buffer, this.writePos - this.length, dest, destOffset, min);
        return min;
    }

    public final void reset() {
        // Only the cursors are cleared; the buffer's bytes, tag and length are kept, and later
        // writes overwrite from index 0.
        this.writePos = 0;
        this.end = 0;
        this.start = 0;
    }

    // Writes a record as a big-endian 16-bit code, a 16-bit length and the payload.
    public final void add(int code, byte[] data, int size) {
        if (data == null) {
            // A null payload is written as a bare header with length 0.
            size = 0;
        }
        // Four header bytes plus the payload; for tag 66 with 16 bytes, writePos goes from 0 to
        // 20.
        ensureCapacity(this.writePos + size + 4);
        Util.int16ToBytesBE((short) (code & 65535), this.buffer, this.writePos);
        this.writePos += 2;
        // Size is cut to 16 bits, so the length field matches the payload only for sizes up to
        // 65535.
        Util.int16ToBytesBE((short) (size & 65535), this.buffer, this.writePos);
        this.writePos += 2;
        if (size > 0) {
            System.arraycopy(data, 0, this.buffer, this.writePos, size);
            this.writePos += size;
        }
        this.end = this.writePos;
    }

    public final void append(byte[] data, int size) {
        // Raw bytes with no record header; next would read their first four bytes as a header.
        ensureCapacity(this.writePos + size);
        System.arraycopy(data, 0, this.buffer, this.writePos, size);
        this.writePos += size;
        this.end = this.writePos;
    }

    public final boolean next() {
        // Fewer than four bytes left means no further header can be read.
        if (this.writePos + 4 > this.end) {
            return false;
        }
        this.code = Util.bytesToInt16BE(this.buffer, this.writePos) & 65535;
        this.writePos += 2;
        this.length = Util.bytesToInt16BE(this.buffer, this.writePos) & 65535;
        // Skips the payload; the record is whole only if the jump stays within end, e.g. from
        // cursor 0 with length 16 and end 20 it lands on 20 and returns true.
        this.writePos += this.length + 2;
        return this.writePos <= this.end;
    }

    public final int getTag() {
        return this.code;
    }

    public final int getLength() {
        return this.length;
    }

    public final byte[] getValue() {
        int len = this.length;
        // An empty record gives null rather than an empty array.
        if (len > 0) {
            byte[] payload = new byte[len];
            readInto(payload, 0, payload.length);
            return payload;
        }
        return null;
    }

    public final int getValueOffset() {
        // Meaningful only after next, when the cursor sits just past the payload.
        return this.writePos - this.length;
    }

    public final byte[] getBuffer() {
        return this.buffer;
    }

    public final int getWritePos() {
        return this.writePos;
    }

    public final int getStart() {
        return this.start;
    }

    public final int getEnd() {
        return this.end;
    }

    public final int getSize() {
        return this.end - this.start;
    }

    public final void wipe() {
        Util.shred(this.buffer);
    }

    @Override
    public final String toString() {
        // Base64 of the bytes between start and end.
        return Base2NCodec.getBase64Codec().encode(this.buffer, this.start, getSize());
    }
}
