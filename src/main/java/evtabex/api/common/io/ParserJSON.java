package evtabex.api.common.io;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parser of the server replies in JSON format.
 */
public interface ParserJSON {

	/** Reads the status ("estado"), code and message of the reply. */
	Result parseResult() throws IOException, ParsingException;

	String parseNextValue(String tag) throws IOException, ParsingException;

	String parseNextValue(String tag, boolean mandatory) throws ParsingException, IOException;

	JSONArray parseNextValueWithArray(String tag) throws ParsingException, IOException;

	JSONArray parseNextValueWithArray(String tag, boolean mandatory) throws ParsingException, IOException;

	JSONObject parserNextObject(String tag) throws ParsingException, IOException;

	JSONObject parserNextObject(String tag, boolean mandatory) throws ParsingException, IOException;

	boolean hasValue(String tag) throws ParsingException, IOException;
}
