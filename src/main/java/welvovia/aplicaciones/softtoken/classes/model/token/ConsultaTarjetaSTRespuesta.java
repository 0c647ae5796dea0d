/*
 * Keeps the card query reply as thirteen text fields that process(ParserJSON) sets together in one
 * pass; the getters only read them back, so each returns null until that call has run, and a
 * second call overwrites every field.
 */
package welvovia.aplicaciones.softtoken.classes.model.token;

import java.io.IOException;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;

/**
 * Reply of the card query of the soft token contracting (operation 56): the state of the
 * customer's mobile banking and security instrument for the card and phone given, the customer's
 * data and the alerts service.
 * Its fields are the top-level keys of the operation's JSON reply; a missing one stays null.
 */
public class ConsultaTarjetaSTRespuesta implements ParsingHandler {

	private static final long serialVersionUID = 1L;

	/**
	 * Values are kept exactly as text, so callers compare states and indicators as strings;
	 * nothing here turns them into numbers or booleans.
	 */
	private String estatusBmovil;
	private String tipoInstrumento;
	private String estatusDispositivo;
	private String numSerieToken;
	private String dispositivoFisico;
	private String switchEnrolamiento;
	private String indicadorContratacion;
	private String correoElectronico;
	private String companiaAlertas;
	private String numeroCliente;
	private String nombreCliente;
	private String validacionAlertas;
	private String numeroAlertas;

	/**
	 * Reading through the non-JSON parser sets nothing, so every getter would then return null.
	 */
	@Override
	public void process(final Parser parser) throws IOException, ParsingException {
	}

	@Override
	public void process(final ParserJSON parser) throws IOException, ParsingException {
		// Each assignment is tied to its own key, so adding a field takes a new field, a new line
		// here and a getter below.
		estatusBmovil = parser.parseNextValue("estatusBmovil", false);
		tipoInstrumento = parser.parseNextValue("tipoInstrumento", false);
		estatusDispositivo = parser.parseNextValue("estatusDispositivo", false);
		numSerieToken = parser.parseNextValue("numSerieToken", false);
		dispositivoFisico = parser.parseNextValue("dispositivoFisico", false);
		switchEnrolamiento = parser.parseNextValue("switchEnrolamiento", false);
		indicadorContratacion = parser.parseNextValue("indicadorContratacion", false);
		correoElectronico = parser.parseNextValue("correoElectronico", false);
		companiaAlertas = parser.parseNextValue("companiaAlertas", false);
		numeroCliente = parser.parseNextValue("numeroCliente", false);
		nombreCliente = parser.parseNextValue("nombreCliente", false);
		validacionAlertas = parser.parseNextValue("validacionAlertas", false);
		numeroAlertas = parser.parseNextValue("numeroAlertas", false);
	}

	/**
	 * Getters hand back the stored string as it was read, with no trimming or defaults, so an
	 * empty value and a missing one differ: "" against null.
	 */
	public String getEstatusBmovil() {
		return estatusBmovil;
	}

	public String getTipoInstrumento() {
		return tipoInstrumento;
	}

	public String getEstatusDispositivo() {
		return estatusDispositivo;
	}

	public String getNumSerieToken() {
		return numSerieToken;
	}

	public String getDispositivoFisico() {
		return dispositivoFisico;
	}

	public String getSwitchEnrolamiento() {
		return switchEnrolamiento;
	}

	public String getIndicadorContratacion() {
		return indicadorContratacion;
	}

	public String getCorreoElectronico() {
		return correoElectronico;
	}

	public String getCompaniaAlertas() {
		return companiaAlertas;
	}

	public String getNumeroCliente() {
		return numeroCliente;
	}

	public String getNombreCliente() {
		return nombreCliente;
	}

	public String getValidacionAlertas() {
		return validacionAlertas;
	}

	/**
	 * numeroAlertas stays text too; a caller that needs a count must parse it and handle null.
	 */
	public String getNumeroAlertas() {
		return numeroAlertas;
	}
}
