package welvovia.aplicaciones.bmovil.classes.model.administracion;

import java.io.Serializable;

/**
 * The statement delivery choice the screen keeps: the account and the delivery status chosen.
 */
public class EstatusEnvioEC implements Serializable {

	private static final long serialVersionUID = 1L;

	private String numeroCuenta;

	private String estadoEnvio;


	public String getNumeroCuenta() {
		return numeroCuenta;
	}

	public void setNumeroCuenta(String numeroCuenta) {
		this.numeroCuenta = numeroCuenta;
	}

	public String getEstadoEnvio() {
		return estadoEnvio;
	}

	public void setEstadoEnvio(String estadoEnvio) {
		this.estadoEnvio = estadoEnvio;
	}
}
