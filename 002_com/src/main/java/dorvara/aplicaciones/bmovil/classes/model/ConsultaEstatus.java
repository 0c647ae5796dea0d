package dorvara.aplicaciones.bmovil.classes.model;

import evtabex.api.common.commons.Constants.Perfil;

/**
 * Status of a client's service as the status query gives it: status, profile, security instrument, phone and client data.
 */
public class ConsultaEstatus implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String estatus;

	private Perfil perfil;

	private String perfilAST;

	private String instrumento;

	private String estatusInstrumento;

	private String estatusAlertas;

	private String numCelular;

	private String companiaCelular;

	private String numCliente;

	private String nombreCliente;

	private String emailCliente;

	private String numTarjeta;

	public String getEstatus() {
		return estatus;
	}

	public void setEstatus(String estatus) {
		this.estatus = estatus;
	}

	public Perfil getPerfil() {
		return perfil;
	}

	public void setPerfil(Perfil perfil) {
		this.perfil = perfil;
	}

	public String getPerfilAST() {
		return perfilAST;
	}

	public void setPerfilAST(String perfilAST) {
		this.perfilAST = perfilAST;
	}

	public String getInstrumento() {
		return instrumento;
	}

	public void setInstrumento(String instrumento) {
		this.instrumento = instrumento;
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

	public String getNumCliente() {
		return numCliente;
	}

	public void setNumCliente(String numCliente) {
		this.numCliente = numCliente;
	}

	public String getNombreCliente() {
		return nombreCliente;
	}

	public void setNombreCliente(String nombreCliente) {
		this.nombreCliente = nombreCliente;
	}

	public String getEmailCliente() {
		return emailCliente;
	}

	public void setEmailCliente(String emailCliente) {
		this.emailCliente = emailCliente;
	}

	public String getNumTarjeta() {
		return numTarjeta;
	}

	public void setNumTarjeta(String numTarjeta) {
		this.numTarjeta = numTarjeta;
	}
}
