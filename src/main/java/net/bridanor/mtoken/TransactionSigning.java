/*
 * Turns a list of transaction parameter types into a challenge string built from their values. The
 * types come either from a decimal number that encodes nibbles or from a SigningMessage. Both
 * constructors fill types and paramCount and then run validateParamOrder. A caller then moves
 * through the parameters with next() and gives each one a value with setParamValue, which appends
 * that value's digits or hex form to the challenge that getChallenge returns.
 */
package net.bridanor.mtoken;

import net.bridanor.mtoken.util.Util;

public final class TransactionSigning {
	public static final int PARAM_CURRENCY = 0x00;
	public static final int PARAM_AMOUNT = 0x01;
	public static final int PARAM_ACCOUNT = 0x02;
	public static final int PARAM_FROM_ACCOUNT = 0x03;
	public static final int PARAM_TO_ACCOUNT = 0x04;
	public static final int PARAM_QUANTITY = 0x05;
	public static final int PARAM_TIMESTAMP = 0x06;
	public static final int PARAM_REFERENCE = 0x07;
	public static final int PARAM_FOLIO = 0x80;
	/**
	 * A SigningMessage is accepted only if it carries this id and expectedVersion.
	 */
	private static int expectedId = 0x7473;
	private static int expectedVersion = 0x00;
	private String[] values;
	private int position;
	private int[] types;
	private int paramCount;
	private StringBuffer challenge;
	/**
	 * Length of the challenge when next() was last called; setParamValue truncates back to it, so
	 * setting the same parameter twice replaces its text instead of appending it again.
	 */
	private int challengeLength;

	private TransactionSigning() {
		values = new String[16];
		position = -1;
		types = new int[0x10];
		paramCount = 0;
		challenge = new StringBuffer();
		challengeLength = 0;
	}

	public TransactionSigning(String encodedTypes) throws Exception {
		this();
		long num = Long.parseLong(encodedTypes);
		if (num < 0x10) {
			throw new Exception();
		}

		int multiplier = 60;
		long pivot;

		// Steps down from the top nibble until the first nonzero one; that nibble becomes the
		// pivot, and every later nibble is XORed with it.
		do {
			pivot = num >>> multiplier;
			multiplier -= 4;
		} while (pivot == 0L);

		while (multiplier >= 0) {
			// For example, "272" is 0x110: the pivot is 1, the next nibble gives 1^1... wait,
			// 0x1^1=0 (currency), and the last gives 0^1=1 (amount).
			int currentValue = (int) ((num >> multiplier ^ pivot) & 15L);
			multiplier -= 4;
			// A decoded nibble with its top bit set is the high half of a two-nibble type, so 8
			// followed by 0 gives PARAM_FOLIO (0x80).
			if ((currentValue & 0x8) != 0) {
				if (multiplier < 0) {
					throw new Exception();
				}
				currentValue <<= 4;
				currentValue |= (int) ((num >> multiplier ^ pivot) & 15L);
				multiplier -= 4;
			}

			if (paramCount >= types.length) {
				throw new Exception();
			}

			if ((currentValue < PARAM_CURRENCY || currentValue > PARAM_REFERENCE)
					&& (currentValue != PARAM_FOLIO)) {
				throw new Exception();
			}

			types[paramCount] = currentValue;
			paramCount += 1;
		}

		validateParamOrder();
	}

	public TransactionSigning(byte[] message) throws Exception {
		this();
		SigningMessage signingMessage = new SigningMessage(message);
		if (signingMessage.getId() == expectedId
				&& signingMessage.getVersion() == expectedVersion
				&& signingMessage.getParamCount() > 0 && signingMessage.getParamCount() <= 16) {
			paramCount = signingMessage.getParamCount();

			for (int i = 0; i < paramCount; ++i) {
				types[i] = signingMessage.getParam(i).getType();
			}

			validateParamOrder();
			for (int i = 0; i < paramCount; ++i) {
				next();
				String value = signingMessage.getParam(i).getValue();
				if (this.getParamType() == PARAM_CURRENCY && value.length() != 4) {
					throw new IllegalArgumentException(
							"Invalid currency size: " + value.length()
									+ ". Must be 4-digit length.");
				}
				if (this.getParamType() == PARAM_QUANTITY && !Util.isNumber(value)) {
					throw new IllegalArgumentException(
							"Invalid quantity format. Must be of number format.");
				}
				setParamValue(value);
			}
		} else {
			throw new Exception("Invalid message");
		}
	}

	/**
	 * Folio and types 0x02–0x07 may appear anywhere, but the first currency must come before the
	 * first amount whenever both are present.
	 */
	private void validateParamOrder() throws IllegalArgumentException {
		int currencyPos = Integer.MAX_VALUE;
		int amountPos = Integer.MAX_VALUE;
		for (int i = 0; i < paramCount; ++i) {
			final int arrValue = types[i];
			if (arrValue != PARAM_FOLIO) {
				switch (arrValue) {
				case PARAM_CURRENCY:
					currencyPos = Math.min(currencyPos, i);
					break;
				case PARAM_AMOUNT:
					amountPos = Math.min(amountPos, i);
					break;
				case PARAM_ACCOUNT:
				case PARAM_FROM_ACCOUNT:
				case PARAM_TO_ACCOUNT:
				case PARAM_QUANTITY:
				case PARAM_TIMESTAMP:
				case PARAM_REFERENCE:
					break;
				default:
					throw new IllegalArgumentException("Invalid parameter");
				}
			}
		}
		if (currencyPos != Integer.MAX_VALUE && amountPos != Integer.MAX_VALUE
				&& currencyPos > amountPos) {
			throw new IllegalArgumentException(
					"currency present in wrong order.");
		}
	}

	/**
	 * Strips leading zeros but keeps at least decimals+1 characters, then left-pads with zeros up
	 * to that length; "0005" with 2 gives "005", and "5" with 2 gives "005".
	 */
	public final static String fixDecimalPlaces(String number, int decimals) {
		int topZeroes = 0;
		for (topZeroes = 0; topZeroes < number.length() - decimals - 1; topZeroes++) {
			if (number.charAt(topZeroes) != '0') {
				break;
			}
		}

		if (topZeroes > 0) {
			number = number.substring(topZeroes);
		}

		if (number.length() > decimals) {
			return number;
		}
		StringBuffer buf = new StringBuffer();
		for (int i = 1 + decimals; i > number.length(); i--) {
			buf.append('0');
		}
		buf.append(number);

		return buf.toString();
	}

	public final String getChallenge() {
		return challenge.toString();
	}

	public final int getParamCount() {
		return paramCount;
	}

	public final int getParamType() {
		return types[position];
	}

	public final int getParamType(int pos) {
		return types[pos];
	}

	public final String getValue(int pos) {
		return values[pos];
	}

	/**
	 * Records the challenge length before advancing, because position starts at -1 and
	 * getParamType and setParamValue are valid only after a call here.
	 */
	public final boolean next() {
		if (types != null) {
			challengeLength = challenge.length();
			position++;
			return position < paramCount;
		} else {
			return false;
		}
	}

	public final void setParamValue(String value)
			throws IllegalArgumentException {
		values[position] = value;
		Util.isValidString(value);
		if (getParamType() == PARAM_CURRENCY && value.length() != 4) {
			throw new IllegalArgumentException(
					"Invalid currency size. Must be 4-digit length.");
		}
		challenge.setLength(challengeLength);
		String hexVal = value;
		// Numeric values go into the challenge as they are; any other value is replaced by its hex
		// form.
		if (!Util.isNumber(value)) {
			hexVal = Util.getStringAsHexa(value);
		}
		// A leading '0' keeps each appended piece at an even length.
		if ((hexVal.length() & 0x01) != 0) {
			challenge.append('0');
		}
		challenge.append(hexVal);
	}
}
