package net.bridanor.mtoken;

/**
 * Class used to represent a token serial and its activation.
 */

public final class SerialActivation {
	/**
	 * Length of the activation.
	 */
	public static final int ACTIVATION_LENGTH = 10;

	/**
	 * Length of the serial.
	 */
	public static final int SERIAL_LENGTH = 8;

	/**
	 * Internal list of bytes storing the activation and the serial.
	 */
	private byte[] data;

	/**
	 * Constructs a {@code SerialActivation} instance.
	 */
	public SerialActivation() {
		// The buffer holds 18 bytes: serial characters at 0 to 7 and activation characters at 8 to
		// 17.
		data = new byte[SERIAL_LENGTH + ACTIVATION_LENGTH];
	}

	/**
	 * Verifies that the consistency check digit is correct
	 * 
	 * @param str
	 *            Digits to be verified
	 * @param length
	 *            Expected length of the string
	 * @param buffer
	 *            Buffer receiving the characters
	 * @param start
	 *            Starting position in the buffer
	 * @return True if the string respects the CCD rule
	 */
	private static boolean validateWithCheckDigit(String str, int length,
			byte[] buffer, int start) {
		// A wrong length is rejected before the buffer is written. A failed check digit still
		// leaves the new characters in the buffer.
		if (str.length() != length) {
			return false;
		}

		int preData = 0;
		int i;

		// Weighted sum of all digits but the last one, which is the check digit
		for (i = 0; i < length - 1; i++) {
			buffer[start] = (byte) (str.charAt(i) & 0xff);
			// Each character is cut to its low byte and weighted by position + 1. Non-digit
			// characters are not rejected.
			preData += ((buffer[start++] & 0xff) - 0x30) * (1 + i);
		}

		buffer[start] = (byte) (str.charAt(i) & 0xff);

		// For "1234567?" the sum is 1+4+9+16+25+36+49 = 140, and 140 % 11 = 8, so "12345678" is
		// valid. A remainder of 10 gives check digit 0.
		final byte cd = (byte) ((preData % 11) % 10 + 0x30);

		// Verify check digit
		return buffer[start] == cd;
	}

	/**
	 * Packs serial or activation digits into a buffer.
	 * 
	 * @param digitList
	 *            {@code digitList} string with serial/activation digits
	 * @param start
	 *            Starting position for serial/activation digits
	 * @return Three bytes, each packing two digits
	 */
	private static byte[] packDigits(final byte[] digitList, int start) {
		byte[] buf = new byte[3];

		for (int i = 0; i < buf.length; i++) {
			// Two digit characters are packed into one byte, high nibble first, so "123456"
			// becomes 0x12 0x34 0x56.
			buf[i] = (byte) ((((digitList[start] - 0x30) & 0x0f) << 4) | ((digitList[start + 1] - 0x30) & 0x0f));
			start += 2;
		}

		return buf;
	}

	/**
	 * Retrieves the internal list of bytes without parsing.
	 *
	 * @return Internal byte array
	 */
	protected final byte[] getData() {
		return data;
	}

	/**
	 * Converts the serial string into an array of bytes.
	 * 
	 * @return An array of bytes representing the serial number.
	 */
	protected final byte[] getSerialBytes() {
		return packDigits(data, 0);
	}

	/**
	 * Converts the activation code into an array of bytes.
	 * 
	 * @return An array of bytes representing the activation code.
	 */
	protected final byte[] getActivationBytes() {
		// Offset 11 packs activation characters 3 to 8, skipping the first three and the check
		// digit at 17.
		return packDigits(data, SERIAL_LENGTH + 3);
	}

	/**
	 * Obtains the seventh serial character followed by the first three
	 * activation characters.
	 * 
	 * @return Four bytes taken from the serial and activation
	 */
	protected final byte[] getCheckBytes() {
		// The length is 18 - 14 = 4: data[6], followed by the first 3 activation characters (10 -
		// 8 + 1).
		byte[] buf = new byte[SERIAL_LENGTH + ACTIVATION_LENGTH - 14];

		buf[0] = data[SERIAL_LENGTH - 2];
		System.arraycopy(data, SERIAL_LENGTH, buf, 1,
				ACTIVATION_LENGTH - SERIAL_LENGTH + 1);

		return buf;
	}

	/**
	 * Obtains the serial number as an integer.
	 * 
	 * @return The serial number as an integer
	 */
	protected final int getSerialNumber() {
		int sum = 0;
		// The first six serial digits are read as a decimal number. The maximum is 999999, which
		// fits in an int.
		for (int i = 0; i < SERIAL_LENGTH - 2; i++) {
			final int numDigit = data[i] - 0x30;
			sum = sum * 10 + numDigit;
		}
		return sum;
	}

	public final boolean isOffLine() {
		// setSerial rejects a first character above '6', so '6' is the highest serial class.
		return data[0] == '6';
	}

	/**
	 * Sets the activation code from a string, the {@code activation}
	 * parameter length must be {@link #ACTIVATION_LENGTH} chars long.
	 * 
	 * @param activation
	 *            The string representation of the activation code
	 * @return {@code true} if the activation data is valid
	 */
	public final boolean setActivation(String activation) {
		return validateWithCheckDigit(activation, ACTIVATION_LENGTH, data,
				SERIAL_LENGTH);
	}

	/**
	 * Sets serial from a string, the {@code serial} parameter length must be
	 * {@link #SERIAL_LENGTH} chars length.
	 * 
	 * @param serial
	 *            The string representation of the serial
	 * @return {@code true} if the serial data is valid
	 */
	public final boolean setSerial(String serial) {
		// The first-character check runs after the buffer is written, so a rejected serial still
		// overwrites it.
		return validateWithCheckDigit(serial, SERIAL_LENGTH, data, 0)
				&& ((data[0] & 0xff) <= '6');
	}
}
