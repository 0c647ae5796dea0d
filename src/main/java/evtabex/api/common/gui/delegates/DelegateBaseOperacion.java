package evtabex.api.common.gui.delegates;

import evtabex.api.common.commons.Constants;

/**
 * What the API modules (biometric enrolment) ask of the host's operation delegate: the OTP of the
 * softtoken, generated locally or requested from the shared softtoken service.
 */
public interface DelegateBaseOperacion {

	/**
	 * @param tipoOtpAutenticacion the kind of OTP wanted
	 * @param delegate the delegate whose account number seeds a registro OTP
	 * @return the OTP, or null if it could not be generated
	 */
	String loadOtpFromSofttoken(Constants.TipoOtpAutenticacion tipoOtpAutenticacion, DelegateBaseOperacion delegate);

	/** Requests the OTP from the shared softtoken service; it arrives later. */
	void getOtpFromV();

	/** @return the account number a registro OTP is generated for */
	String getNumeroCuentaParaRegistroOperacion();
}
