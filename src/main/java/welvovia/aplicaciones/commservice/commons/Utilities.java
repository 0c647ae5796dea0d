package welvovia.aplicaciones.commservice.commons;

/**
 * Helpers of the communication layer.
 */
public final class Utilities {

	private Utilities() {
	}

	/**
	 * The text of a reply without its control characters (the line breaks were already dropped
	 * while reading), so the parsers get one clean line.
	 */
	public static String replaceSpecialCharacters(final CharSequence text) {
		final StringBuilder result = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			result.append(Character.isISOControl(c) ? ' ' : c);
		}
		return result.toString();
	}
}
