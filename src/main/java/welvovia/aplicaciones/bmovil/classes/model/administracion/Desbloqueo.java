/*
 * Holds the data of a client unlock as plain fields, each with a getter and setter. Nothing here
 * checks or parses the values, so each stays null until its setter runs.
 */
package welvovia.aplicaciones.bmovil.classes.model.administracion;

import java.io.Serializable;

/**
 * The data of an unlock: the phone, the client's profile and the new password.
 */
public class Desbloqueo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String numCelular;

	/**
	 * Typed with Constants.Perfil, written with its full package name because the file has no
	 * import for it.
	 */
	private evtabex.api.common.commons.Constants.Perfil perfilCliente;

	private String contrasenaNueva;


	public String getNumCelular() {
		return numCelular;
	}

	public void setNumCelular(String numCelular) {
		this.numCelular = numCelular;
	}

	public evtabex.api.common.commons.Constants.Perfil getPerfilCliente() {
		return perfilCliente;
	}

	public void setPerfilCliente(evtabex.api.common.commons.Constants.Perfil perfilCliente) {
		this.perfilCliente = perfilCliente;
	}

	public String getContrasenaNueva() {
		return contrasenaNueva;
	}

	public void setContrasenaNueva(String contrasenaNueva) {
		this.contrasenaNueva = contrasenaNueva;
	}
}
