package net.bridanor.mtoken;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class EncodedStringTable {

	private String[] strings;

	/**
	 * Decode the string table; the table stays null if decoding fails.
	 */
	public EncodedStringTable(String encodedString) {

		// A fresh key stream per table, so bytes must be consumed in exactly the order the encoder
		// produced them.
		KeyStream keyStream = new KeyStream();

		try {
			// On any failure, including a negative count or short data, strings stays null and
			// getString throws NullPointerException.
			strings = readStringTable(encodedString, keyStream);
		} catch (Exception e) {
			// Decoding failures are ignored
		}
	}

	/**
	 * Read the string table from stream
	 */
	private static String[] readStringTable(String encodedString,
			KeyStream keyStream) throws java.io.IOException {

		// Parse binary data in the encoded string
		DataInputStream dataInputStream = new DataInputStream(
				new ByteArrayInputStream(decodeBytes(encodedString, keyStream)));

		// Read in the first integer it will contain the highest index + 1
		int numberOfStrings = dataInputStream.readInt();

		// Allocate our array
		String[] strings = new String[numberOfStrings];

		// Read in our encoded strings
		for (int n = 0; n < numberOfStrings; n++) {
			strings[n] = dataInputStream.readUTF();
		}

		dataInputStream.close();
		return strings;
	}

	/**
	 * Each character carries six bits; every full byte is masked with the key
	 * stream.
	 */
	private static byte[] decodeBytes(String bytesString, KeyStream keyStream) {

		int b = 0;
		int i = 0;
		int cursor = bytesString.length();
		int bits = bytesString.length() * 6;
		// Leftover bits are dropped: 5 characters give 30 bits, so 3 bytes.
		byte[] out = new byte[bits / 8];
		int x = 0;
		int y = 0;

		while (i < cursor) {
			// Only the low 14 bits of x are ever read, so bits shifted out of the int do no harm.
			x = x << 6 | bytesString.charAt(i) - 35 & 63;
			y += 6;
			i++;
			while (y >= 8) {
				y -= 8;
				out[b] = (byte) (((x >> y) ^ keyStream.nextByte()) & 255);
				b++;
			}
		}

		return out;
	}

	public final String getString(int index) {
		return strings[index];
	}

	public static final class KeyStream {
		private long seed;
		private long A;
		private long C;
		private long state;

		public KeyStream() {
			seed = (long) 485591096667L;
			A = (long) 4866481L;
			C = (long) 5706329L;
			state = seed;
		}

		public final int nextByte() {
			// State stays within 40 bits; each output byte is bits 24 to 31 of it.
			state = A * state + C & (long) 1099511627775L;
			return (int) (state >>> 24 & 255L);
		}
	}
}
