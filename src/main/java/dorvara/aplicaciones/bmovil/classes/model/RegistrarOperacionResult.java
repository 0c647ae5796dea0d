package dorvara.aplicaciones.bmovil.classes.model;

import java.io.IOException;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;

/**
 * Objeto RegistrarOperacionResult - Respuesta del servidor al registrar una operacion;
 * no guarda ningun campo.
 */
public class RegistrarOperacionResult implements ParsingHandler {
	
	
	/**
	 *  Constructor
	 */
	public RegistrarOperacionResult(){
	}
	
	/**
	 * Reads nothing from the parser; this result has no fields to fill.
	 */
	@Override
	public void process(Parser parser) throws IOException, ParsingException {
	}


	/**
	 * The JSON path likewise consumes nothing.
	 */
	@Override
	public void process(ParserJSON parser) throws IOException, ParsingException {
		
	}

}
