package dorvara.aplicaciones.bmovil.classes.io;

import java.io.IOException;
import java.io.Serializable;

/**
 * Interface through which model objects read themselves from a server reply, with the
 * {@link Parser} of the text format or the {@link ParserJSON} of the JSON format.
 */
public interface ParsingHandler extends Serializable {

	/**
	 * Processes the object using the specified parser.
	 * @param parser Parser to process the object.
	 * @throws IOException On I/O error.
	 * @throws ParsingException On parsing errors.
	 */
	void process(Parser parser) throws IOException, ParsingException;

	/**
	 * Processes the object using the JSON parser.
	 * @param parser Parser to process the object.
	 * @throws IOException On I/O error.
	 * @throws ParsingException On parsing errors.
	 */
	void process(ParserJSON parser) throws IOException, ParsingException;
}
