package evtabex.api.common.io;

import java.io.IOException;

/**
 * Parser of the server replies in the tagged text format (TAGvalue*TAGvalue*...).
 */
public interface Parser {

	/** Reads the status, code and message at the start of the reply. */
	Result parseResult() throws IOException, ParsingException;

	/** Reads the next entity, or null at the end of the input. */
	String parseNextEntity() throws IOException, ParsingException;

	/** Reads the next entity; at the end of the input throws when throwOnEnd is set. */
	String parseNextEntity(boolean throwOnEnd) throws IOException, ParsingException;

	/** Reads the next entity as a value. */
	String parseNextValue() throws IOException, ParsingException;

	/** Reads the value of the next entity, which must have the tag. */
	String parseNextValue(String tag) throws IOException, ParsingException;

	/** Reads the value of the next entity with the tag; an optional tag that is not next gives null. */
	String parseNextValue(String tag, boolean mandatory) throws ParsingException, IOException;

	/** Value of an entity that starts with the tag, else null. */
	String entityValue(String entity, String tag) throws IOException;

	/** The value as an int, or the default when it is not a number. */
	int valueAsInt(String value, int defaultValue);
}
