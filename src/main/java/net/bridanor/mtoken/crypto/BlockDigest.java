/*
 * Buffers input into 64-byte blocks for a subclass compression function and applies length padding
 * at the end. update copies bytes into buffer and calls processBlock each time it fills. doFinal
 * appends 0x80, zero bytes and the 64-bit big-endian bit count, has the subclass write its state
 * out, then calls the overridable reset. Subclasses own the state array and restore their initial
 * words in reset; the constructor leaves state zeroed until reset first runs.
 */
package net.bridanor.mtoken.crypto;

import net.bridanor.mtoken.util.Util;

public abstract class BlockDigest extends Digest2 {
    private int bufferLength;
    /**
     * Total message length in bits, not bytes, as written into the final block.
     */
    private long byteCount;
    private byte[] buffer = new byte[64];
    protected int[] schedule = new int[80];
    protected int[] state;

    protected BlockDigest(int digestSize, int stateLength) {
        super(digestSize);
        this.state = new int[stateLength];
    }

    @Override
    public final void clear() {
        Util.shred(this.state);
        Util.shred(this.schedule);
    }

    @Override
    public final void doFinal(byte[] out, int offset) {
        byte[] block = this.buffer;
        // Example: with 55 bytes buffered the 0x80 marker lands at index 55 and bufferLength
        // becomes 56, which leaves bytes 56–63 for the length; with 56 buffered it becomes 57 and
        // a second block is needed.
        int position = this.bufferLength++;
        block[position] = Byte.MIN_VALUE;
        // no room left for the length: pad out this block and start another
        if (this.bufferLength > block.length - 8) {
            position = this.bufferLength;
            Util.fill(block, position, block.length - position, (byte)0);
            this.processBlock(this.buffer);
            this.bufferLength = 0;
        }

        position = this.bufferLength;
        Util.fill(block, position, block.length - position, (byte)0);
        Util.int64ToBytesBE(this.byteCount, block, block.length - 8);
        this.processBlock(this.buffer);
        this.bufferLength = 0;
        this.writeDigest(out, offset);
        // reset is virtual, so a subclass reset reloads its initial state and the digest is ready
        // for a new message.
        this.reset();
    }

    protected abstract void processBlock(byte[] block);

    @Override
    public void reset() {
        this.bufferLength = 0;
        this.byteCount = 0L;
    }

    @Override
    public final void update(byte[] input, int offset, int length) {
        // Counted before buffering, so the total includes bytes still waiting in buffer when
        // doFinal runs.
        this.byteCount += (long)(length * 8);
        while (length > 0) {
            int count = Math.min(length, this.buffer.length - this.bufferLength);
            System.arraycopy(input, offset, this.buffer, this.bufferLength, count);
            length -= count;
            this.bufferLength += count;
            offset += count;
            if (this.bufferLength == this.buffer.length) {
                this.processBlock(this.buffer);
                this.bufferLength = 0;
            }
        }

    }

    protected abstract void writeDigest(byte[] out, int offset);
}
