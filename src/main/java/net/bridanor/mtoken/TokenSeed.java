/*
 * Holds a version and two 64-bit key parts and converts them to and from a masked byte form.
 * toBytes writes 36 bytes with a 4-byte header, and the byte constructor also accepts a 32-byte
 * form without a header as version 0. Two random values stored alongside mask the parts, so each
 * toBytes call gives different bytes for the same seed.
 */
package net.bridanor.mtoken;

import net.bridanor.mtoken.crypto.SecureRandom;
import net.bridanor.mtoken.util.Util;

public final class TokenSeed {

	private int version;
	private long keyPartOne;
	private long keyPartTwo;

	/**
	 * Note the argument order: keyPartTwo comes before keyPartOne.
	 */
	public TokenSeed(int version, long keyPartTwo, long keyPartOne) {

		this.version = version;
		this.keyPartTwo = keyPartTwo;
		this.keyPartOne = keyPartOne;

		return;

	}

	public TokenSeed(byte[] keyData) {

		int len = 0;
		long keyPart1 = 0;
		long keyPart2 = 0;
		long keyPart3 = 0;
		long keyPart4 = 0;
		int base = 0;

		len = keyData.length;
		// For 36 bytes the first byte must be 0, byte 1 is the version, bytes 2 and 3 are not
		// checked, and the four 8-byte values start at offset 4.
		if(len == 0x20) {
			version = 0;
		} else if(len == 0x24) {
			if(keyData[0] != 0) {
				throw new IllegalArgumentException();
			}
			version = keyData[1] & 0xff;
			base += 4;
		} else {
			throw new IllegalArgumentException();
		}

		// The two key parts are stored masked with the first two values
		keyPart1 = Util.bytesToInt64BE(keyData, base);
		base += 8;
		keyPart2 = Util.bytesToInt64BE(keyData, base);
		base += 8;
		keyPart3 = Util.bytesToInt64BE(keyData, base);
		base += 8;
		keyPart4 = Util.bytesToInt64BE(keyData, base);
		// Addition binds tighter than XOR, so this is (keyPart2 + keyPart1) ^ keyPart3, undoing
		// toBytes; with masks 1 and 2 and keyPartTwo 5, keyPart3 is 3 ^ 5 = 6 and 3 ^ 6 gives back
		// 5.
		keyPartTwo = keyPart2 + keyPart1 ^ keyPart3;
		// XOR with both masks restores keyPartOne.
		keyPartOne = keyPart4 ^ (keyPart1 ^ keyPart2);

		return;

	}

	public final int getVersion() {

		return version;

	}

	public final long getKeyPartOne() {

		return keyPartOne;

	}

	public final long getKeyPartTwo() {

		return keyPartTwo;

	}

	public final byte[] toBytes() {

		byte[] keyData = new byte[36];

		// Mask both key parts with two fresh random values
		long keyPart1 = SecureRandom.nextLong();
		long keyPart2 = SecureRandom.nextLong();
		// Clears the top 16 bits of the first mask.
		keyPart1 >>>= 16;
		long keyPart3 = keyPart1 + keyPart2 ^ keyPartTwo;
		long keyPart4 = keyPart1 ^ keyPart2 ^ keyPartOne;

		keyData[0] = 0;
		// Only the low 8 bits of version are kept.
		keyData[1] = (byte)version;
		keyData[2] = 0;
		keyData[3] = 0;

		Util.int64ToBytesBE(keyPart1, keyData, 4);
		Util.int64ToBytesBE(keyPart2, keyData, 12);
		Util.int64ToBytesBE(keyPart3, keyData, 20);
		Util.int64ToBytesBE(keyPart4, keyData, 28);

		return keyData;

	}

}
