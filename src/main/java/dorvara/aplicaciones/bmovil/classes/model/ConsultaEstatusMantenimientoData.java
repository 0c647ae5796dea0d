/*
 * Holds the nine text values of the maintenance status reply, filled only by the JSON process
 * method, which assigns each field from its own key. The text-format process does nothing, so a
 * reply read with Parser leaves every getter returning null on a fresh object. Parsing is the only
 * way the fields get set, because the class exposes getters and no setters.
 */
package dorvara.aplicaciones.bmovil.classes.model;

import java.io.IOException;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;

/**
 * Reply of the service status query for maintenance (operation 45): service status, client, phone company, email, profile, alerts and security instrument. Read from the JSON reply, one key per field (a missing key leaves the field null).
 */
public class ConsultaEstatusMantenimientoData implements ParsingHandler {

	private static final long serialVersionUID = 1L;

	private String estatusServicio;

	private String nombreCliente;

	private String numeroCliente;

	private String companiaCelular;

	private String emailCliente;

	private String perfilCliente;

	private String estatusAlertas;

	private String tipoInstrumento;

	private String estatusInstrumento;

	/**
	 * Empty: a text-format reply leaves all fields at their earlier values, which are null on a
	 * fresh object.
	 */
	@Override
	public void process(final Parser parser) throws IOException, ParsingException {
	}

	/**
	 * Each call assigns all nine fields again, so reusing one object for a second reply keeps
	 * nothing from the first.
	 */
	@Override
	public void process(final ParserJSON parser) throws IOException, ParsingException {
		// Every key here is read with false as the second argument, as in the other JSON handlers
		// of this package.
		estatusServicio = parser.parseNextValue("estatusServicio", false);
		nombreCliente = parser.parseNextValue("nombreCliente", false);
		numeroCliente = parser.parseNextValue("numeroCliente", false);
		companiaCelular = parser.parseNextValue("companiaCelular", false);
		emailCliente = parser.parseNextValue("emailCliente", false);
		perfilCliente = parser.parseNextValue("perfilCliente", false);
		estatusAlertas = parser.parseNextValue("estatusAlertas", false);
		tipoInstrumento = parser.parseNextValue("tipoInstrumento", false);
		estatusInstrumento = parser.parseNextValue("estatusInstrumento", false);
	}

	public String getEstatusServicio() {
		return estatusServicio;
	}

	public String getNombreCliente() {
		return nombreCliente;
	}

	public String getNumeroCliente() {
		return numeroCliente;
	}

	public String getCompaniaCelular() {
		return companiaCelular;
	}

	public String getEmailCliente() {
		return emailCliente;
	}

	public String getPerfilCliente() {
		return perfilCliente;
	}

	public String getEstatusAlertas() {
		return estatusAlertas;
	}

	public String getTipoInstrumento() {
		return tipoInstrumento;
	}

	public String getEstatusInstrumento() {
		return estatusInstrumento;
	}
}
