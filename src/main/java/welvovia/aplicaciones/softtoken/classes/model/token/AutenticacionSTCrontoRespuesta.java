package welvovia.aplicaciones.softtoken.classes.model.token;

import java.io.IOException;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;

/**
 * Reply of the authentication of a Cronto token (operations 201 and 288); the flow goes on from
 * the token data it already holds, so only the state of the reply is kept.
 * Its fields are the top-level keys of the operation's JSON reply; a missing one stays null.
 */
public class AutenticacionSTCrontoRespuesta implements ParsingHandler {

	private static final long serialVersionUID = 1L;

	private String estado;

	@Override
	public void process(final Parser parser) throws IOException, ParsingException {
	}

	@Override
	public void process(final ParserJSON parser) throws IOException, ParsingException {
		estado = parser.parseNextValue("estado", false);
	}

	public String getEstado() {
		return estado;
	}
}
