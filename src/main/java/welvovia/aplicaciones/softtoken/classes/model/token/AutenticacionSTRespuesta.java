package welvovia.aplicaciones.softtoken.classes.model.token;

import java.io.IOException;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;

/**
 * Reply of the soft token authentication with card, NIP and CVV (operation 57): the type, the name
 * and the serial of the token the bank assigned.
 * Its fields are the top-level keys of the operation's JSON reply; a missing one stays null.
 */
public class AutenticacionSTRespuesta implements ParsingHandler {

	private static final long serialVersionUID = 1L;

	private String tipoToken;
	private String nombreToken;
	private String numeroSerie;

	@Override
	public void process(final Parser parser) throws IOException, ParsingException {
	}

	@Override
	public void process(final ParserJSON parser) throws IOException, ParsingException {
		tipoToken = parser.parseNextValue("tipoToken", false);
		nombreToken = parser.parseNextValue("nombreToken", false);
		numeroSerie = parser.parseNextValue("numeroSerie", false);
	}

	public String getTipoToken() {
		return tipoToken;
	}

	public String getNombreToken() {
		return nombreToken;
	}

	public String getNumeroSerie() {
		return numeroSerie;
	}
}
