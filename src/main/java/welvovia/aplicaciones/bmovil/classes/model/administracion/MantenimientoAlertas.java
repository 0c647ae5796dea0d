/*
 * Carries an alerts maintenance request as plain fields, each with a getter and setter. No field
 * is checked or given a default, so each stays null until its setter runs.
 */
package welvovia.aplicaciones.bmovil.classes.model.administracion;

import java.io.Serializable;

/**
 * An alerts maintenance request: the operation to run, the card, the phone and its company and
 * the client's profile.
 */
public class MantenimientoAlertas implements Serializable {

	private static final long serialVersionUID = 1L;

	private String operacionEjecutar;

	private String numeroTarjeta;

	private String numCelular;

	private String companiaCelular;

	/**
	 * Typed with Constants.Perfil under its full package name, as the file has no import for it.
	 */
	private evtabex.api.common.commons.Constants.Perfil perfil;

	/**
	 * The profile again as text. It is set apart from perfil and nothing here keeps the two in
	 * step, so callers must set both when both are read.
	 */
	private String perfilString;


	public String getOperacionEjecutar() {
		return operacionEjecutar;
	}

	public void setOperacionEjecutar(String operacionEjecutar) {
		this.operacionEjecutar = operacionEjecutar;
	}

	public String getNumeroTarjeta() {
		return numeroTarjeta;
	}

	public void setNumeroTarjeta(String numeroTarjeta) {
		this.numeroTarjeta = numeroTarjeta;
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

	public evtabex.api.common.commons.Constants.Perfil getPerfil() {
		return perfil;
	}

	public void setPerfil(evtabex.api.common.commons.Constants.Perfil perfil) {
		this.perfil = perfil;
	}

	public String getPerfilString() {
		return perfilString;
	}

	public void setPerfilString(String perfilString) {
		this.perfilString = perfilString;
	}
}
