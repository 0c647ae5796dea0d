package welvovia.aplicaciones.softtoken.classes.model.token;

import java.io.IOException;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;

/**
 * Reply of the activation key resend (operation 291): the state and the message the bank sends
 * ("SE REENVIO CORRECTAMENTE EL MENSAJE" when the SMS went out).
 * Its fields are the top-level keys of the operation's JSON reply; a missing one stays null.
 */
public class ReenvioClaveActivacion implements ParsingHandler {

	private static final long serialVersionUID = 1L;

	private String estado;
	private String descripcionMensaje;

	@Override
	public void process(final Parser parser) throws IOException, ParsingException {
	}

	@Override
	public void process(final ParserJSON parser) throws IOException, ParsingException {
		estado = parser.parseNextValue("estado", false);
		descripcionMensaje = parser.parseNextValue("descripcionMensaje", false);
	}

	public String getEstado() {
		return estado;
	}

	public String getDescripcionMensaje() {
		return descripcionMensaje;
	}
}
