package evtabex.api.common.io;

import java.io.IOException;
import java.io.Serializable;

/**
 * Interface through which model objects read themselves from a server reply.
 */
public interface ParsingHandler extends Serializable {

	void process(Parser parser) throws IOException, ParsingException;

	void process(ParserJSON parser) throws IOException, ParsingException;
}
