/*
 * Holds the eight text values of the card query of a contracting, filled only by the JSON process
 * method, which assigns each field from its own key. The text-format process is empty.
 * Contratacion has setters with the same names for the instrument, the account and both dates.
 */
package dorvara.aplicaciones.bmovil.classes.model;

import java.io.IOException;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;

/**
 * Reply of the card query of a contracting: account, security instrument and its status, contracting and modification dates, person type and alerts validation. Read from the JSON reply, one key per field (a missing key leaves the field null).
 */
public class ConsultaTarjetaContratacionData implements ParsingHandler {

	private static final long serialVersionUID = 1L;

	private String numeroCuenta;

	private String tipoInstrumento;

	private String estatusInstrumento;

	private String fechaContratacion;

	private String fechaModificacion;

	private String tipoPersona;

	private String validacionAlertas;

	private String tipoTarjeta;

	/**
	 * Empty: a reply read with Parser leaves every field null on a fresh object.
	 */
	@Override
	public void process(final Parser parser) throws IOException, ParsingException {
	}

	/**
	 * Each call assigns all eight fields again, so a reused object holds only the latest reply's
	 * values.
	 */
	@Override
	public void process(final ParserJSON parser) throws IOException, ParsingException {
		numeroCuenta = parser.parseNextValue("numeroCuenta", false);
		tipoInstrumento = parser.parseNextValue("tipoInstrumento", false);
		estatusInstrumento = parser.parseNextValue("estatusInstrumento", false);
		fechaContratacion = parser.parseNextValue("fechaContratacion", false);
		fechaModificacion = parser.parseNextValue("fechaModificacion", false);
		tipoPersona = parser.parseNextValue("tipoPersona", false);
		validacionAlertas = parser.parseNextValue("validacionAlertas", false);
		tipoTarjeta = parser.parseNextValue("tipoTarjeta", false);
	}

	public String getNumeroCuenta() {
		return numeroCuenta;
	}

	public String getTipoInstrumento() {
		return tipoInstrumento;
	}

	public String getEstatusInstrumento() {
		return estatusInstrumento;
	}

	public String getFechaContratacion() {
		return fechaContratacion;
	}

	public String getFechaModificacion() {
		return fechaModificacion;
	}

	public String getTipoPersona() {
		return tipoPersona;
	}

	public String getValidacionAlertas() {
		return validacionAlertas;
	}

	/**
	 * Card type, read from the tipoTarjeta key. It is one of three values of this reply, with
	 * tipoPersona and validacionAlertas, that Contratacion has no field for.
	 */
	public String getTipoTarjeta() {
		return tipoTarjeta;
	}
}
