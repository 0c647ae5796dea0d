/*
 * Encrypts or decrypts single 16-byte blocks with an AES-style round structure on four 32-bit
 * words, each packing four bytes little-endian. setKey must run before processBlock or clear: it
 * expands the key into roundKeys and, for decryption, pre-transforms the inner round keys so both
 * directions use the same substitute-shift-mix-add round shape. processBlock loads the block into
 * word0..word3 with loadState, runs the rounds with sBox or invSBox plus mixColumn or
 * invMixColumn, and writes the words back with storeState. The static tables are built once and
 * shared by all instances.
 */
package net.bridanor.mtoken.crypto;

import net.bridanor.mtoken.util.Base2NCodec;
import net.bridanor.mtoken.util.Util;

public final class AesCipher extends BaseCipher {
  /**
   * Round constants, indexed by i / nk - 1 during key expansion.
   */
  private static final byte[] rcon;
  private static final byte[] sBox;
  private static final byte[] invSBox;
  /**
   * rounds + 1 rows of four words, one row per round key; row 0 is used first in encryption and
   * last in decryption. Null until setKey runs.
   */
  private int[][] roundKeys;
  private int rounds;
  /**
   * Current cipher state, one column per word, shared by loadState, processBlock and storeState,
   * so one instance must not run processBlock from two threads at once.
   */
  private int word0;
  private int word1;
  private int word2;
  private int word3;

  static {
    rcon = Base2NCodec.getBase64Codec().decode(
        "AQIECBAgQIAbNmzYq02aL168Y8aXNWrUs33678WR");
    sBox = Base2NCodec
        .getBase64Codec()
        .decode(
            "Y3x3e/Jrb8UwAWcr/terdsqCyX36WUfwrdSir5ykcsC3/ZMmNj/3zDSl5fFx2DEVBMcjwxiWBZoHEoDi6yeydQmDLBobblqgUjvWsynjL4RT0QDtIPyxW2rLvjlKTFjP0O+q+0NNM4VF+QJ/UDyfqFGjQI+SnTj1vLbaIRD/89LNDBPsX5dEF8Snfj1kXRlzYIFP3CIqkIhG7rgU3l4L2+AyOgpJBiRcwtOsYpGV5HnnyDdtjdVOqWxW9Opleq4IunglLhymtMbo3XQfS72LinA+tWZIA/YOYTVXuYbBHZ7h+JgRadmOlJseh+nOVSjfjKGJDb/mQmhBmS0PsFS7Fg==");
    // Built so that invSBox[sBox[i] & 0xFF] == i, undoing each sBox lookup; masking the stored
    // byte keeps negative bytes from becoming negative indices.
    invSBox = new byte[sBox.length];

    for (int i = 0; i < sBox.length; i++) {
      invSBox[sBox[i] & 0xFF] = (byte) (i & 0xFF);
    }
  }

  /**
   * Applies sBox to each of the four bytes independently, keeping each byte in its own position.
   */
  private static final int subWord(int word) {
    int output = sBox[word & 0xFF] & 0xFF;
    output |= (sBox[word >> 8 & 0xFF] & 0xFF) << 8;
    output |= (sBox[word >> 16 & 0xFF] & 0xFF) << 16;
    // No & 0xFF is needed here: shifting left by 24 pushes any sign-extension bits of the byte out
    // of the int.
    output |= sBox[word >> 24 & 0xFF] << 24;
    return output;
  }

  /**
   * Because bytes are packed little-endian, rotating right by 8 moves byte k+1 into position k;
   * e.g. 0x44332211 (bytes 11 22 33 44) becomes 0x11443322 (bytes 22 33 44 11).
   */
  private static final int rotateRight(int x, int bits) {
    return x << (32 - bits) | x >>> bits;
  }

  /**
   * Packs 16 bytes from buf[inStart] into word0..word3 with the first byte of each group in the
   * low bits, so bytes 01 02 03 04 give word0 0x04030201. The early increment lets every later
   * line use inStart++.
   */
  private final void loadState(byte[] buf, int inStart) {
    inStart++;
    word0 = buf[inStart - 1] & 0xFF;
    word0 |= (buf[inStart++] & 0xFF) << 8;
    word0 |= (buf[inStart++] & 0xFF) << 16;
    word0 |= buf[inStart++] << 24;
    word1 = buf[inStart++] & 0xFF;
    word1 |= (buf[inStart++] & 0xFF) << 8;
    word1 |= (buf[inStart++] & 0xFF) << 16;
    word1 |= buf[inStart++] << 24;
    word2 = buf[inStart++] & 0xFF;
    word2 |= (buf[inStart++] & 0xFF) << 8;
    word2 |= (buf[inStart++] & 0xFF) << 16;
    word2 |= buf[inStart++] << 24;
    word3 = buf[inStart++] & 0xFF;
    word3 |= (buf[inStart++] & 0xFF) << 8;
    word3 |= (buf[inStart++] & 0xFF) << 16;
    word3 |= buf[inStart++] << 24;
  }

  // multiplies each of the four packed bytes by 2 in GF(2^8)
  private static final int mulTwo(int x) {
    // (x & 0x80808080) >>> 7 leaves a 1 in the low bit of each byte whose high bit was set, and
    // multiplying by 27 places 27 in exactly those bytes without carries; the other mask drops
    // those high bits so no bit spills into the next byte. Example: byte 0x80 gives 0x00 ^ 27 =
    // 0x1B, byte 0x57 gives 0xAE.
    return ((x & 0x80808080) >>> 7) * 27 ^ (x & 0x7F7F7F7F) << 1;
  }

  /**
   * Inverse of loadState: writes word0..word3 back as 16 little-endian bytes starting at
   * buf[outStart].
   */
  private final void storeState(byte[] buf, int outStart) {
    int i = outStart + 1;
    buf[i - 1] = (byte) word0;
    buf[i++] = (byte) (word0 >> 8);
    buf[i++] = (byte) (word0 >> 16);
    buf[i++] = (byte) (word0 >> 24);

    buf[i++] = (byte) word1;
    buf[i++] = (byte) (word1 >> 8);
    buf[i++] = (byte) (word1 >> 16);
    buf[i++] = (byte) (word1 >> 24);

    buf[i++] = (byte) word2;
    buf[i++] = (byte) (word2 >> 8);
    buf[i++] = (byte) (word2 >> 16);
    buf[i++] = (byte) (word2 >> 24);

    buf[i++] = (byte) word3;
    buf[i++] = (byte) (word3 >> 8);
    buf[i++] = (byte) (word3 >> 16);
    buf[i++] = (byte) (word3 >> 24);
  }

  /**
   * Result byte k is 2·a[k] ^ 3·a[k+1] ^ a[k+2] ^ a[k+3] (indices mod 4, products in GF(2^8)): the
   * 3·a[k+1] term comes from rotating col ^ doubled by one byte, the two plain terms from
   * rotations by two and three bytes.
   */
  private static final int mixColumn(int col) {
    int doubled = mulTwo(col);
    int result = doubled ^ rotateRight(col ^ doubled, 8);
    result ^= rotateRight(col, 16);
    result ^= rotateRight(col, 24);
    return result;
  }

  /**
   * Builds 9, 11, 13 and 14 times each byte from repeated doubling and XOR (9 = 8+1, 11 = 2+9, 13
   * = 4+9, 14 = 8+4+2), so result byte k is 14·a[k] ^ 11·a[k+1] ^ 13·a[k+2] ^ 9·a[k+3], which
   * undoes mixColumn.
   */
  private static final int invMixColumn(int col) {
    int x2 = mulTwo(col);
    int x4 = mulTwo(x2);
    int x8 = mulTwo(x4);
    int x9 = col ^ x8;
    int x14 = x8 ^ x2 ^ x4;
    int x11 = x2 ^ x9;
    int x13 = x4 ^ x9;
    return x14 ^ rotateRight(x11, 8) ^ rotateRight(x13, 16)
        ^ rotateRight(x9, 24);
  }

  public AesCipher(boolean encrypt) {
    super(encrypt);
    roundKeys = null;
  }

  /**
   * Requires setKey to have run, since roundKeys starts null; hands each round-key row to
   * Util.shred.
   */
  @Override
  public final void clear() {
    for (int i = 0; i < roundKeys.length; i++) {
      Util.shred(roundKeys[i]);
    }
  }

  public final void setKey(byte[] key) {
    // nk is the key length in 32-bit words; key.length must be a multiple of 4 and at least 4, or
    // the packing loop reads past the key or i % nk divides by zero.
    int nk = key.length / 4;

    // A 16-, 24- or 32-byte key gives nk 4, 6 or 8 and 10, 12 or 14 rounds; w holds rounds + 1
    // round keys, e.g. 11 rows (44 words) for a 16-byte key.
    rounds = 6 + nk;
    int[][] w = new int[rounds + 1][4];

    // Copies the key into the first nk words in row-major order, word i at row i >> 2 and column i
    // & 3; |= works because the new array is zero-filled.
    for (int i = 0, inPos = 0; inPos < key.length; inPos += 4) {
      w[i >> 2][i & 0x03] |= key[inPos] & 0xFF;
      w[i >> 2][i & 0x03] |= (key[inPos + 1] & 0xFF) << 8;
      w[i >> 2][i & 0x03] |= (key[inPos + 2] & 0xFF) << 16;
      w[i >> 2][i & 0x03] |= key[inPos + 3] << 24;
      i++;
    }

    // Each later word is the word nk back XOR a transform of the previous word. At every nk-th
    // word the previous word is rotated one byte, substituted and XORed with rcon[i / nk - 1]; for
    // a 16-byte key that is i = 4, 8, …, 40, using rcon[0] to rcon[9]. Keys longer than 24 bytes
    // also substitute the word four past each multiple of nk.
    for (int i = nk, n = w.length << 2; i < n; i++) {
      int temp = w[(i - 1) >> 2][(i - 1) & 0x03];
      if (i % nk == 0) {
        int val = rcon[i / nk - 1] & 0xFF;
        temp = subWord(rotateRight(temp, 8)) ^ val;
      } else if (nk > 6 && i % nk == 4) {
        temp = subWord(temp);
      }
      w[i >> 2][i & 0x03] = w[(i - nk) >> 2][(i - nk) & 0x03] ^ temp;
    }

    // decryption uses round keys passed through the inverse MixColumns
    if (!isEncrypting()) {
      // Rows 0 and rounds stay unchanged because the first and last key additions have no
      // MixColumns step beside them; transforming the inner keys lets decryption apply
      // invMixColumn before adding the key, mirroring the encryption round.
      for (int i = 1; i < rounds; i++) {
        for (int j = 0; j < 4; j++) {
          w[i][j] = invMixColumn(w[i][j]);
        }
      }
    }
    roundKeys = w;
  }

  @Override
  public final void processBlock(byte[] in, int inOff, byte[] out, int outOff) {
    int temp1 = 0;
    int temp2 = 0;
    int temp3 = 0;
    int temp4 = 0;
    int round = 1;
    int rnd = 0;

    boolean encrypt = isEncrypting();

    loadState(in, inOff);
    int[][] w = roundKeys;
    int wlimit = rounds - 1;

    if (encrypt) {
      word0 ^= w[0][0];
      word1 ^= w[0][1];
      word2 ^= w[0][2];
      word3 ^= w[0][3];

      // Two rounds per pass while round < wlimit, then one more full round and a final round with
      // w[round]; this lands on w[rounds] exactly when rounds is even. For 10 rounds the passes
      // cover 1–8, then round 9, then the final round with w[10].
      while (round < wlimit) {
        rnd = round; round++;
        // Each new column takes byte 0 from its own word, byte 1 from the next word, byte 2 from
        // two words on and byte 3 from three on: sBox lookups with the row shift folded in, then
        // mixColumn and the round key.
        temp1 = mixColumn(sBox[word0 & 0xFF] & 0xFF
          ^ (sBox[(word1 >> 8) & 0xFF] & 0xFF) << 8
          ^ (sBox[(word2 >> 16) & 0xFF] & 0xFF) << 16
          ^ sBox[(word3 >> 24) & 0xFF] << 24)
          ^ w[rnd][0];
        temp2 = mixColumn(sBox[word1 & 0xFF] & 0xFF
          ^ (sBox[(word2 >> 8) & 0xFF] & 0xFF) << 8
          ^ (sBox[(word3 >> 16) & 0xFF] & 0xFF) << 16
          ^ sBox[(word0 >> 24) & 0xFF] << 24)
          ^ w[rnd][1];
        temp3 = mixColumn(sBox[word2 & 0xFF] & 0xFF
          ^ (sBox[(word3 >> 8) & 0xFF] & 0xFF) << 8
          ^ (sBox[(word0 >> 16) & 0xFF] & 0xFF) << 16
          ^ sBox[(word1 >> 24) & 0xFF] << 24)
          ^ w[rnd][2];
        temp4 = mixColumn(sBox[word3 & 0xFF] & 0xFF
          ^ (sBox[(word0 >> 8) & 0xFF] & 0xFF) << 8
          ^ (sBox[(word1 >> 16) & 0xFF] & 0xFF) << 16
          ^ sBox[(word2 >> 24) & 0xFF] << 24)
          ^ w[rnd][3];

        // The second round of the pass reads temp1..temp4 back into word0..word3, so no copying
        // between rounds is needed.
        rnd = round; round++;
        word0 = mixColumn(sBox[temp1 & 0xFF] & 0xFF
          ^ (sBox[(temp2 >> 8) & 0xFF] & 0xFF) << 8
          ^ (sBox[(temp3 >> 16) & 0xFF] & 0xFF) << 16
          ^ sBox[(temp4 >> 24) & 0xFF] << 24)
          ^ w[rnd][0];
        word1 = mixColumn(sBox[temp2 & 0xFF] & 0xFF
          ^ (sBox[(temp3 >> 8) & 0xFF] & 0xFF) << 8
          ^ (sBox[(temp4 >> 16) & 0xFF] & 0xFF) << 16
          ^ sBox[(temp1 >> 24) & 0xFF] << 24)
          ^ w[rnd][1];
        word2 = mixColumn(sBox[temp3 & 0xFF] & 0xFF
          ^ (sBox[(temp4 >> 8) & 0xFF] & 0xFF) << 8
          ^ (sBox[(temp1 >> 16) & 0xFF] & 0xFF) << 16
          ^ sBox[(temp2 >> 24) & 0xFF] << 24)
          ^ w[rnd][2];
        word3 = mixColumn(sBox[temp4 & 0xFF] & 0xFF
          ^ (sBox[(temp1 >> 8) & 0xFF] & 0xFF) << 8
          ^ (sBox[(temp2 >> 16) & 0xFF] & 0xFF) << 16
          ^ sBox[(temp3 >> 24) & 0xFF] << 24)
          ^ w[rnd][3];
      }

      // Last full round (round 9 for 10 rounds); round is left pointing at the final key row.
      rnd = round; round++;
      temp1 = mixColumn(sBox[word0 & 0xFF] & 0xFF
        ^ (sBox[(word1 >> 8) & 0xFF] & 0xFF) << 8
        ^ (sBox[(word2 >> 16) & 0xFF] & 0xFF) << 16
        ^ sBox[(word3 >> 24) & 0xFF] << 24)
        ^ w[rnd][0];
      temp2 = mixColumn(sBox[word1 & 0xFF] & 0xFF
        ^ (sBox[(word2 >> 8) & 0xFF] & 0xFF) << 8
        ^ (sBox[(word3 >> 16) & 0xFF] & 0xFF) << 16
        ^ sBox[(word0 >> 24) & 0xFF] << 24)
        ^ w[rnd][1];
      temp3 = mixColumn(sBox[word2 & 0xFF] & 0xFF
        ^ (sBox[(word3 >> 8) & 0xFF] & 0xFF) << 8
        ^ (sBox[(word0 >> 16) & 0xFF] & 0xFF) << 16
        ^ sBox[(word1 >> 24) & 0xFF] << 24)
        ^ w[rnd][2];
      temp4 = mixColumn(sBox[word3 & 0xFF] & 0xFF
        ^ (sBox[(word0 >> 8) & 0xFF] & 0xFF) << 8
        ^ (sBox[(word1 >> 16) & 0xFF] & 0xFF) << 16
        ^ sBox[(word2 >> 24) & 0xFF] << 24)
        ^ w[rnd][3];

      // final round has no MixColumns
      word0 = sBox[temp1 & 0xFF] & 0xFF
        ^ (sBox[(temp2 >> 8) & 0xFF] & 0xFF) << 8
        ^ (sBox[(temp3 >> 16) & 0xFF] & 0xFF) << 16
        ^ sBox[(temp4 >> 24) & 0xFF] << 24
        ^ w[round][0];
      word1 = sBox[temp2 & 0xFF] & 0xFF
        ^ (sBox[(temp3 >> 8) & 0xFF] & 0xFF) << 8
        ^ (sBox[(temp4 >> 16) & 0xFF] & 0xFF) << 16
        ^ sBox[(temp1 >> 24) & 0xFF] << 24
        ^ w[round][1];
      word2 = sBox[temp3 & 0xFF] & 0xFF
        ^ (sBox[(temp4 >> 8) & 0xFF] & 0xFF) << 8
        ^ (sBox[(temp1 >> 16) & 0xFF] & 0xFF) << 16
        ^ sBox[(temp2 >> 24) & 0xFF] << 24
        ^ w[round][2];
      word3 = sBox[temp4 & 0xFF] & 0xFF
        ^ (sBox[(temp1 >> 8) & 0xFF] & 0xFF) << 8
        ^ (sBox[(temp2 >> 16) & 0xFF] & 0xFF) << 16
        ^ sBox[(temp3 >> 24) & 0xFF] << 24
        ^ w[round][3];
    } else {
      // Decryption starts from the last round key and steps round down from wlimit, two rounds per
      // pass, until round reaches 1; for 10 rounds the passes cover 9–2.
      word0 ^= w[rounds][0];
      word1 ^= w[rounds][1];
      word2 ^= w[rounds][2];
      word3 ^= w[rounds][3];

      // round keys are applied in reverse order
      round = wlimit;
      while (round > 1) {
        rnd = round; round--;
        // Byte k of each column comes from the word k positions earlier (word3 for byte 1 of
        // column 0), undoing the shift, then invSBox, invMixColumn and the pre-transformed round
        // key.
        temp1 = invMixColumn(invSBox[word0 & 0xFF] & 0xFF
          ^ (invSBox[(word3 >> 8) & 0xFF] & 0xFF) << 8
          ^ (invSBox[(word2 >> 16) & 0xFF] & 0xFF) << 16
          ^ invSBox[(word1 >> 24) & 0xFF] << 24)
          ^ w[rnd][0];
        temp2 = invMixColumn(invSBox[word1 & 0xFF] & 0xFF
          ^ (invSBox[(word0 >> 8) & 0xFF] & 0xFF) << 8
          ^ (invSBox[(word3 >> 16) & 0xFF] & 0xFF) << 16
          ^ invSBox[(word2 >> 24) & 0xFF] << 24)
          ^ w[rnd][1];
        temp3 = invMixColumn(invSBox[word2 & 0xFF] & 0xFF
          ^ (invSBox[(word1 >> 8) & 0xFF] & 0xFF) << 8
          ^ (invSBox[(word0 >> 16) & 0xFF] & 0xFF) << 16
          ^ invSBox[(word3 >> 24) & 0xFF] << 24)
          ^ w[rnd][2];
        temp4 = invMixColumn(invSBox[word3 & 0xFF] & 0xFF
          ^ (invSBox[(word2 >> 8) & 0xFF] & 0xFF) << 8
          ^ (invSBox[(word1 >> 16) & 0xFF] & 0xFF) << 16
          ^ invSBox[(word0 >> 24) & 0xFF] << 24)
          ^ w[rnd][3];

        rnd = round; round--;
        word0 = invMixColumn(invSBox[temp1 & 0xFF] & 0xFF
          ^ (invSBox[(temp4 >> 8) & 0xFF] & 0xFF) << 8
          ^ (invSBox[(temp3 >> 16) & 0xFF] & 0xFF) << 16
          ^ invSBox[(temp2 >> 24) & 0xFF] << 24)
          ^ w[rnd][0];
        word1 = invMixColumn(invSBox[temp2 & 0xFF] & 0xFF
          ^ (invSBox[(temp1 >> 8) & 0xFF] & 0xFF) << 8
          ^ (invSBox[(temp4 >> 16) & 0xFF] & 0xFF) << 16
          ^ invSBox[(temp3 >> 24) & 0xFF] << 24)
          ^ w[rnd][1];
        word2 = invMixColumn(invSBox[temp3 & 0xFF] & 0xFF
          ^ (invSBox[(temp2 >> 8) & 0xFF] & 0xFF) << 8
          ^ (invSBox[(temp1 >> 16) & 0xFF] & 0xFF) << 16
          ^ invSBox[(temp4 >> 24) & 0xFF] << 24)
          ^ w[rnd][2];
        word3 = invMixColumn(invSBox[temp4 & 0xFF] & 0xFF
          ^ (invSBox[(temp3 >> 8) & 0xFF] & 0xFF) << 8
          ^ (invSBox[(temp2 >> 16) & 0xFF] & 0xFF) << 16
          ^ invSBox[(temp1 >> 24) & 0xFF] << 24)
          ^ w[rnd][3];
      }

      // Round 1 is the last one with invMixColumn; the step below uses the untouched w[0].
      rnd = round;
      temp1 = invMixColumn(invSBox[word0 & 0xFF] & 0xFF
        ^ (invSBox[(word3 >> 8) & 0xFF] & 0xFF) << 8
        ^ (invSBox[(word2 >> 16) & 0xFF] & 0xFF) << 16
        ^ invSBox[(word1 >> 24) & 0xFF] << 24)
        ^ w[rnd][0];
      temp2 = invMixColumn(invSBox[word1 & 0xFF] & 0xFF
        ^ (invSBox[(word0 >> 8) & 0xFF] & 0xFF) << 8
        ^ (invSBox[(word3 >> 16) & 0xFF] & 0xFF) << 16
        ^ invSBox[(word2 >> 24) & 0xFF] << 24)
        ^ w[rnd][1];
      temp3 = invMixColumn(invSBox[word2 & 0xFF] & 0xFF
        ^ (invSBox[(word1 >> 8) & 0xFF] & 0xFF) << 8
        ^ (invSBox[(word0 >> 16) & 0xFF] & 0xFF) << 16
        ^ invSBox[(word3 >> 24) & 0xFF] << 24)
        ^ w[rnd][2];
      temp4 = invMixColumn(invSBox[word3 & 0xFF] & 0xFF
        ^ (invSBox[(word2 >> 8) & 0xFF] & 0xFF) << 8
        ^ (invSBox[(word1 >> 16) & 0xFF] & 0xFF) << 16
        ^ invSBox[(word0 >> 24) & 0xFF] << 24)
        ^ w[rnd][3];

      // Final inverse round: substitution and shift only, then the original first round key.
      word0 = invSBox[temp1 & 0xFF] & 0xFF
        ^ (invSBox[(temp4 >> 8) & 0xFF] & 0xFF) << 8
        ^ (invSBox[(temp3 >> 16) & 0xFF] & 0xFF) << 16
        ^ invSBox[(temp2 >> 24) & 0xFF] << 24
        ^ w[0][0];
      word1 = invSBox[temp2 & 0xFF] & 0xFF
        ^ (invSBox[(temp1 >> 8) & 0xFF] & 0xFF) << 8
        ^ (invSBox[(temp4 >> 16) & 0xFF] & 0xFF) << 16
        ^ invSBox[(temp3 >> 24) & 0xFF] << 24
        ^ w[0][1];
      word2 = invSBox[temp3 & 0xFF] & 0xFF
        ^ (invSBox[(temp2 >> 8) & 0xFF] & 0xFF) << 8
        ^ (invSBox[(temp1 >> 16) & 0xFF] & 0xFF) << 16
        ^ invSBox[(temp4 >> 24) & 0xFF] << 24
        ^ w[0][2];
      word3 = invSBox[temp4 & 0xFF] & 0xFF
        ^ (invSBox[(temp3 >> 8) & 0xFF] & 0xFF) << 8
        ^ (invSBox[(temp2 >> 16) & 0xFF] & 0xFF) << 16
        ^ invSBox[(temp1 >> 24) & 0xFF] << 24
        ^ w[0][3];
    }

    // out may be the same array as in, because loadState has already copied the whole block into
    // the words.
    storeState(out, outOff);
  }
}
