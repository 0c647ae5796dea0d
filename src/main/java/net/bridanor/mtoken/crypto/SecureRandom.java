/*
 * Supplies random bytes from one class-wide pool: a 20-byte buffer is handed out until used up,
 * then refilled by hashing a time-based counter, the previous buffer and a seed with Sha1. The
 * seed is read from /dev/random at most once per five minutes, falling back to
 * java.security.SecureRandom when that read fails. The methods touching the pool are static
 * synchronized, so threads share it one at a time.
 */
package net.bridanor.mtoken.crypto;

import java.io.FileInputStream;

import net.bridanor.mtoken.util.Util;

public final class SecureRandom {
  private static Sha1 entropyPool = new Sha1();
  private static long nextReseedTime = 0;
  private static byte[] buffer = new byte[20];
  private static byte[] seed = new byte[20];
  private static byte[] counter = new byte[8];
  /**
   * Starts at buffer.length so the first request reseeds before copying.
   */
  private static int bufferPos = buffer.length;
  private static long timeCounter = System.currentTimeMillis();

  private SecureRandom() {
  }

  private static synchronized int copyFromBuffer(byte[] output, int outPos,
      int count) {
    advanceCounter(count);

    if (bufferPos == buffer.length) {
      reseed();
    }

    // Returns at most what is left in the buffer; getNext loops to gather the rest.
    int n = Math.min(count, buffer.length - bufferPos);
    System.arraycopy(buffer, bufferPos, output, outPos, n);
    bufferPos += n;
    return n;
  }

  private static synchronized void seedFromDevice() {
    try {
      FileInputStream in = new FileInputStream("/dev/random");
      try {
        in.read(seed);
      } finally {
        in.close();
      }
    } catch (Exception ex) {
      // Device missing or unreadable: take the seed from the platform generator instead.
      new java.security.SecureRandom().nextBytes(seed);
    }
  }

  private static synchronized void advanceCounter(long count) {
    timeCounter += count;
  }

  private static synchronized void reseed() {
    long now = System.currentTimeMillis();

    // nextReseedTime starts at 0, so the first reseed always reads the device.
    if (now > nextReseedTime) {
      // Only read from /dev/random once every 5 minutes.
      seedFromDevice();
      nextReseedTime = now + 5 * 60 * 1000;
    }

    // update the counter
    advanceCounter(now);
    for (int i = 0; i < 8; i++) {
      counter[i] = (byte) ((timeCounter >> (i * 8)) & 0xff);
    }

    // update the entropy pool
    entropyPool.reset();
    entropyPool.update(counter);
    entropyPool.update(buffer);
    entropyPool.update(seed);
    entropyPool.doFinal(buffer, 0);

    bufferPos = 0;
  }

  /**
   * Fills output[start .. start + bytesNeeded); with bytesNeeded 0 the loop still runs once and
   * copies nothing.
   */
  public static final synchronized void getNext(byte[] output, int start,
      int bytesNeeded) {
    advanceCounter(start + bytesNeeded);

    int n;
    do {
      n = copyFromBuffer(output, start, bytesNeeded);
      bytesNeeded -= n;
      start += n;
    } while (bytesNeeded > 0);
  }

  public static int nextInt() {
    advanceCounter(1);
    byte[] bytes = new byte[4];
    getNext(bytes, 0, bytes.length);
    return Util.bytesToInt32BE(bytes, 0);
  }

  public static long nextLong() {
    advanceCounter(1);
    byte[] bytes = new byte[8];
    getNext(bytes, 0, bytes.length);
    return Util.bytesToInt64BE(bytes, 0);
  }
}
