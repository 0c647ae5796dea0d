/*
 * A mutable bean of seven credential flags for one profile. Each flag is read and written only
 * through its own getter and setter, with no checks, so a new instance asks for nothing: every
 * boolean is false and the token is null until set.
 */
package evtabex.api.common.model;

import evtabex.api.common.commons.Constants.TipoOtpAutenticacion;

/**
 * Credentials an operation asks for in one profile: password, one-time password kind, CVV2, NIP, registration, and whether it can be operated and is visible.
 */
public class PerfilAutenticacion implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private boolean contrasena;

	/**
	 * Null until setToken is called, so readers must handle a profile that names no one-time
	 * password kind.
	 */
	private TipoOtpAutenticacion token;

	private boolean cvv2;

	private boolean nip;

	private boolean registro;

	private boolean operar;

	private boolean visible;

	public boolean isContrasena() {
		return contrasena;
	}

	public void setContrasena(boolean contrasena) {
		this.contrasena = contrasena;
	}

	public TipoOtpAutenticacion getToken() {
		return token;
	}

	public void setToken(TipoOtpAutenticacion token) {
		this.token = token;
	}

	public boolean isCvv2() {
		return cvv2;
	}

	public void setCvv2(boolean cvv2) {
		this.cvv2 = cvv2;
	}

	public boolean isNip() {
		return nip;
	}

	public void setNip(boolean nip) {
		this.nip = nip;
	}

	public boolean isRegistro() {
		return registro;
	}

	public void setRegistro(boolean registro) {
		this.registro = registro;
	}

	public boolean isOperar() {
		return operar;
	}

	public void setOperar(boolean operar) {
		this.operar = operar;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
