package welvovia.aplicaciones.softtoken.classes.gui.delegates.token;

/**
 * Receives the codes that GetOtpBmovil asks for from the application holding the soft token: one
 * method for each kind of request (time code, code from a QR, code for a challenge).
 */
public interface GetOtp {

	/** The time code asked for with GetOtpBmovil.generateOtpCodigo; null when none came. */
	void setOtpCodigo(String otp);

	/** The code for the QR given to GetOtpBmovil.generaOtpQR; null when none came. */
	void setOtpCodigoQR(String otp);

	/** The code for the challenge given to GetOtpBmovil.generateOtpRegistro; null when none came. */
	void setOtpRegistro(String otp);
}
