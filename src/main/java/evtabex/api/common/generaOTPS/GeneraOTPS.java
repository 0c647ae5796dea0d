package evtabex.api.common.generaOTPS;

/**
 * Token OTP contract: time-based and challenge-based codes each come in an Api form and a plain
 * form.
 */
public interface GeneraOTPS {

	public void borrarDatosConAlerta();

	public String generarOtpTiempoApi();
	
	public String generarOtpChallengeApi(String type);

	public void validaDatos(String otp);

	/**
	 * Metodo para realizar el borrado del token.
	 */
	public boolean borraToken();

	/**
	 * Metodo para realizar la inicializacion del core
	 */
	public void inicializaCore();

	public String generaOTPTiempo();

	public String generaOTPChallenger(String type);
}
