/*
 * Mutable holder of a reactivation's data, with one plain getter and setter per field and no
 * checks, so any field stays null until its setter is called; Java serialization carries all six
 * fields together.
 */
package dorvara.aplicaciones.bmovil.classes.model;

import evtabex.api.common.commons.Constants.Perfil;

/**
 * Data of a service reactivation, taken from the status query.
 */
public class Reactivacion implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String estatus;

	/**
	 * The profile is held twice, as a Perfil here and as free text in perfilAST; no setter keeps
	 * the two in step.
	 */
	private Perfil perfil;

	private String perfilAST;

	private String numCelular;

	private String companiaCelular;

	private String numCliente;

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
}
