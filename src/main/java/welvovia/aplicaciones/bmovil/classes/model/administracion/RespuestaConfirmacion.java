/*
 * Bundles what the user typed on a confirmation screen. The values are fixed at construction,
 * since the class has no setters.
 */
package welvovia.aplicaciones.bmovil.classes.model.administracion;

import java.io.Serializable;

/**
 * What the user typed on a confirmation screen: OTP, CVV, password, NIP and card digits.
 */
public class RespuestaConfirmacion implements Serializable {

	private static final long serialVersionUID = 1L;

	private String otp;

	private String cvv;

	private String pwd;

	private String nip;

	private String numTarjeta;

	/**
	 * All five arguments are Strings, so a call that swaps two of them still compiles; keep the
	 * order otp, cvv, pwd, nip, numTarjeta.
	 */
	public RespuestaConfirmacion(String otp, String cvv, String pwd, String nip, String numTarjeta) {
		this.otp = otp;
		this.cvv = cvv;
		this.pwd = pwd;
		this.nip = nip;
		this.numTarjeta = numTarjeta;
	}

	public String getOtp() {
		return otp;
	}

	public String getCvv() {
		return cvv;
	}

	public String getPwd() {
		return pwd;
	}

	public String getNip() {
		return nip;
	}

	public String getNumTarjeta() {
		return numTarjeta;
	}
}
