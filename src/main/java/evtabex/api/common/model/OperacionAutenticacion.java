package evtabex.api.common.model;

import evtabex.api.common.commons.Constants.Operacion;

/**
 * An operation of the authentication catalog and the credentials it asks for in a profile.
 */
public class OperacionAutenticacion implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Operacion operacion;

	private PerfilAutenticacion credenciales;

	public OperacionAutenticacion(Operacion operacion) {
		this.operacion = operacion;
	}

	public Operacion getOperacion() {
		return operacion;
	}

	public PerfilAutenticacion getCredenciales() {
		return credenciales;
	}

	public void setCredenciales(PerfilAutenticacion credenciales) {
		this.credenciales = credenciales;
	}
}
