/*
 * Mutable, serializable record of a contracting in progress. Each field starts null and is set
 * only through its setter, so screens can fill it step by step and read it back later. The profile
 * is the Perfil enum of the common API, and the rest are text. numeroCuenta, fechaContratacion and
 * fechaModificacion have setters but no getters, so nothing outside the class reads them back.
 */
package dorvara.aplicaciones.bmovil.classes.model;

import evtabex.api.common.commons.Constants.Perfil;

/**
 * Data of a bmovil contracting in progress: phone and company, card, CVV and NIP, password, email, profile, security instrument and its status, alerts status.
 */
public class Contratacion implements java.io.Serializable {

	/**
	 * Fixed id: adding a field, as sms was added, keeps earlier serialized forms readable, and the
	 * new field comes back null.
	 */
	private static final long serialVersionUID = 1L;

	private String numCelular;

	private String companiaCelular;

	private String numeroTarjeta;

	private String cvv;

	private String nip;

	private String contrasena;

	private String emailCliente;

	/**
	 * Unlike the instrument and status values, which are text, this is held as the Perfil enum, so
	 * a profile code read as text from a reply has to be turned into a Perfil before it is set.
	 */
	private Perfil perfil;

	private String tipoInstrumento;

	private String estatusInstrumento;

	private String estatusAlertas;

	public String getNumCelular() {
		return numCelular;
	}

	public void setNumCelular(String numCelular) {
		this.numCelular = numCelular;
	}

	public String getCompaniaCelular() {
		return companiaCelular;
	}

	public void setCompaniaCelular(String companiaCelular) {
		this.companiaCelular = companiaCelular;
	}

	public String getNumeroTarjeta() {
		return numeroTarjeta;
	}

	public void setNumeroTarjeta(String numeroTarjeta) {
		this.numeroTarjeta = numeroTarjeta;
	}

	public String getCvv() {
		return cvv;
	}

	public void setCvv(String cvv) {
		this.cvv = cvv;
	}

	public String getNip() {
		return nip;
	}

	public void setNip(String nip) {
		this.nip = nip;
	}

	public String getContrasena() {
		return contrasena;
	}

	public void setContrasena(String contrasena) {
		this.contrasena = contrasena;
	}

	public String getEmailCliente() {
		return emailCliente;
	}

	public void setEmailCliente(String emailCliente) {
		this.emailCliente = emailCliente;
	}

	public Perfil getPerfil() {
		return perfil;
	}

	public void setPerfil(Perfil perfil) {
		this.perfil = perfil;
	}

	public String getTipoInstrumento() {
		return tipoInstrumento;
	}

	public void setTipoInstrumento(String tipoInstrumento) {
		this.tipoInstrumento = tipoInstrumento;
	}

	public String getEstatusInstrumento() {
		return estatusInstrumento;
	}

	public void setEstatusInstrumento(String estatusInstrumento) {
		this.estatusInstrumento = estatusInstrumento;
	}

	public String getEstatusAlertas() {
		return estatusAlertas;
	}

	public void setEstatusAlertas(String estatusAlertas) {
		this.estatusAlertas = estatusAlertas;
	}

	private String numeroCuenta;

	private String fechaContratacion;

	private String fechaModificacion;

	public void setNumeroCuenta(String numeroCuenta) {
		this.numeroCuenta = numeroCuenta;
	}

	public void setFechaContratacion(String fechaContratacion) {
		this.fechaContratacion = fechaContratacion;
	}

	public void setFechaModificacion(String fechaModificacion) {
		this.fechaModificacion = fechaModificacion;
	}

	/** Key a digital account's client received by SMS (contratación of the enrolment screen). */
	private String sms;

	/**
	 * Null until setSms is called; nothing here checks its length or format.
	 */
	public String getSms() {
		return sms;
	}

	public void setSms(String sms) {
		this.sms = sms;
	}
}
