package welvovia.aplicaciones.bmovil.classes.model;

/**
 * An account of the account-statement delivery query: its number, delivery status and the flag the screen sets on it.
 */
public class CuentaEC implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String numeroCuenta;

	private String estadoEnvio;

	private boolean flag;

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

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
