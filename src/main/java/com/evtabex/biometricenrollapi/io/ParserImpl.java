/*
 * Reads a character stream as a series of entities, each ended by '*' and starting with a short
 * tag such as "ES" or "CO", and builds a Result from the status entities. parseNextEntity does the
 * raw reading: it drops line breaks, turns tabs into spaces and decodes '%' plus two hex digits
 * into one char. parseNextValue strips an expected tag from what parseNextEntity returns. When an
 * optional tag is absent, the entity just read is held so the following read returns it again
 * instead of consuming more input.
 */
package com.evtabex.biometricenrollapi.io;

import dorvara.aplicaciones.bmovil.classes.io.Result;
import evtabex.api.common.io.Parser;
import evtabex.api.common.io.ParsingException;

import java.io.IOException;
import java.io.Reader;

/**
 * A Parser implementation that reads '*'-separated, tagged entities from a
 * reader.
 */
public class ParserImpl implements Parser {

	/**
	 * Code result to show if the operation was 'OK'.
	 */
	public static final String STATUS_OK = "OK";

	/**
	 * Code result to show if the operation was 'OPTIONAL UPDATE'.
	 */
	public static final String STATUS_OPTIONAL_UPDATE = "AC";

	/**
	 * Code result to show if the operation was 'WARNING'.
	 */
	public static final String STATUS_WARNING = "AVISO";

	/**
	 * Code result to show if there was an error with the operation.
	 */
	public static final String STATUS_ERROR = "ERROR";
	
	private static final String CODE_TAG = "CO";

	private static final String STATUS_TAG = "ES";

	private static final String URL_TAG = "UR";
	
	private static final String MESSAGE_TAG = "ME";

	private static final char SEPARATOR_CHAR = '*';

	private static final char CODE_CHAR = '%';

	private static final int CODE_SIZE = 2;

	/**
	 * Set when an optional tag was not found. While true, parseNextEntity returns lastEntity
	 * without reading, and only a tag match in parseNextValue clears it.
	 */
	private boolean pauseReader = false;

	private String lastEntity = null;

	private Reader reader;

	/**
	 * Collects the chars of the entity being read and also serves as the lock for reading. It is
	 * emptied before and after each entity.
	 */
	private StringBuffer readBuffer;

	private StringBuffer codeBuffer;

	/**
	 * Initialize a new parser using a given Reader.
	 * 
	 * @param source
	 *            The source reader for the parser.
	 */
	public ParserImpl(Reader source) {
		this.reader = source;
		this.readBuffer = new StringBuffer();
		this.codeBuffer = new StringBuffer();
	}

	/** {@inheritDoc} */
	public Result parseResult() throws IOException, ParsingException {
		// The first entity must carry the ES tag, or a ParsingException is thrown. At end of input
		// this method returns null, as it does for any status other than the four constants.
		String statusStr = parseNextValue(STATUS_TAG);
		Result result = null;

		if (statusStr != null) {
			if (STATUS_OK.equals(statusStr)
					|| STATUS_OPTIONAL_UPDATE.equals(statusStr)) {

				result = new Result(statusStr, null, null);
				
			} else if (STATUS_WARNING.equals(statusStr)
					|| STATUS_ERROR.equals(statusStr)) {

				// An optional PE entity is consumed if present. If it is absent, the held entity
				// becomes the input of the CO lookup below, so "ESERROR*COX1*MEtext*" reads CO
				// right after ES.
				parseNextValue("PE", false);

				String errorCode = parseNextValue(CODE_TAG);
				String errorMessage = null;
				if (errorCode != null) {
					errorMessage = parseNextValue(MESSAGE_TAG);
				}
				// Only code MBANK1111 is followed by a UR entity, whose value goes into the
				// four-argument Result.
				if (errorCode != null && errorCode.equals("MBANK1111")) {
					String url = parseNextValue(URL_TAG);
					result = new Result(statusStr, errorCode, errorMessage,
							url);
				} else {
					result = new Result(statusStr, errorCode, errorMessage);
				}
			}
		}

		return result;
	}

	/** {@inheritDoc} */
	public String parseNextEntity() throws IOException, ParsingException {
		return parseNextEntity(false);
	}

	/** {@inheritDoc} */
	public String parseNextEntity(boolean failWhenEOF) throws IOException,
			ParsingException {
		String result;

		// The held entity is handed back unchanged, and pauseReader stays set, so repeated calls
		// keep returning it.
		if (pauseReader) {
			result = lastEntity;
		} else {
			synchronized (readBuffer) {
				readBuffer.setLength(0);

				boolean stop = false;
				boolean seenSeparator = false;
				char lastRead = ' ';
				int codePending = 0;

				do {
					int in = reader.read();

					if (in == -1) {
						stop = true;
						break;
					}

					char read = (char) in;
					if (read == SEPARATOR_CHAR) {
						if (read == SEPARATOR_CHAR && lastRead == '"') {
							// A '*' right after '"' belongs to the field and
							// is skipped instead of ending the entity.
						} else {
							seenSeparator = true;
							stop = true;
							break;
						}
					} else if (read != '\n' && read != '\r') {
						if (read == '\t') {
							read = ' ';
						}

						if (codePending > 0) {
							codeBuffer.append(read);
							codePending--;
							if (codePending == 0) {
								String code = codeBuffer.toString();
								codeBuffer.setLength(0);
								// Two hex digits give one char; for example, "%2A" becomes '*',
								// which stays inside the entity without ending it. A non-hex pair
								// makes parseInt throw a NumberFormatException out of this method.
								int value = Integer.parseInt(code, 16);
								readBuffer.append((char) value);
							}
						} else {
							if (read == CODE_CHAR) {
								lastRead = read;
								codeBuffer.setLength(0);
								codePending = CODE_SIZE;
								continue;
							}
							readBuffer.append(read);
						}
						// lastRead is the raw char, so a '"' produced by "%22" does not keep a
						// following '*' in the field. A dropped '\n' or '\r' leaves lastRead
						// unchanged.
						lastRead = read;
					}
				} while (!stop);

				// An empty entity between two separators, as in "**", returns "" rather than null.
				// Only end of input with nothing read counts as exhausted.
				if (readBuffer.length() > 0 || seenSeparator) {
					result = readBuffer.toString();
				} else if (failWhenEOF) {
					throw new ParsingException("End of input reached!");
				} else {
					result = null;
				}

				readBuffer.setLength(0);
			}
		}

		return result;
	}
	
	/** {@inheritDoc} */
	public String parseNextValue() throws IOException, ParsingException {
		return parseNextEntity();
	}

	/** {@inheritDoc} */
	public String parseNextValue(String tag) throws IOException,
			ParsingException {
		return parseNextValue(tag, true);
	}

	/** {@inheritDoc} */
	public String parseNextValue(String tag, boolean shouldBeThere)
			throws ParsingException, IOException {
		String result;

		String next = parseNextEntity();
		if (next != null) {
			if (tag == null) {
				throw new ParsingException("Invalid tag!");
			}
			// The tag must be a prefix of the whole entity: for tag "CO", the entity "COX1" yields
			// "X1".
			if (next.startsWith(tag)) {
				result = next.substring(tag.length());

				pauseReader = false;
				lastEntity = null;
			} else if (shouldBeThere) {
				throw new ParsingException(new StringBuffer("Tag ").append(tag)
						.append(" not found in ").append(next).toString());
			} else {
				// The mismatched entity is kept so the next lookup sees it again instead of the
				// input moving on.
				pauseReader = true;
				lastEntity = next;

				result = null;
			}
		} else {
			result = null;
		}

		return result;
	}

	/** {@inheritDoc} */
	public String entityValue(String entityContent, String entityTag)
			throws IOException {
		String result;

		if (entityContent != null && entityTag != null
				&& entityContent.startsWith(entityTag)) {
			result = entityContent.substring(entityTag.length());
		} else {
			result = null;
		}

		return result;
	}

	/** {@inheritDoc} */
	public int valueAsInt(String number, int defVal) {
		int result;

		if (number != null) {

			try {
				// Surrounding whitespace is trimmed; null or any non-integer text gives defVal.
				result = Integer.parseInt(number.trim());
			} catch (NumberFormatException ex) {
				result = defVal;
			}

		} else {
			result = defVal;
		}

		return result;
	}
}
