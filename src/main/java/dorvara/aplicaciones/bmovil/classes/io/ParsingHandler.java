package dorvara.aplicaciones.bmovil.classes.io;

/**
 * Interface through which model objects read themselves from a server reply, with the
 * {@link Parser} of the text format or the {@link ParserJSON} of the JSON format: the Cronto
 * module's ParsingHandler (the same interface under another package), which declares both.
 */
public interface ParsingHandler extends com.evtabex.mbanking.apicronto.io.ParsingHandler {
}
