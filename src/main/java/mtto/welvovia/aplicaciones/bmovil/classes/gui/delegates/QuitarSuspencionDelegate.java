/*
 * Lets the screen that lifts a suspension ask only for the credentials the client's profile
 * requires, then sends the request and handles its reply. Every credential check goes through the
 * Autenticacion singleton with Operacion.suspenderCancelar and the profile held by the
 * ConsultaEstatus given at construction. validarOtp builds the request from the typed values and
 * sends operation 48 through the BmovilApp of the screen's parent controller. analyzeResponse then
 * either reports success to the screen or shows an error alert. setViewController must be called
 * before either of those two methods.
 */
package mtto.welvovia.aplicaciones.bmovil.classes.gui.delegates;

import evtabex.api.common.commons.Constants;
import evtabex.api.common.commons.Constants.Operacion;

import java.util.Hashtable;

import mtto.com.evtabex.mbanking.R;
import mtto.com.evtabex.mbanking.SuiteAppMtto;
import mtto.welvovia.aplicaciones.bmovil.classes.gui.controllers.BmovilViewsController;
import mtto.welvovia.aplicaciones.bmovil.classes.gui.controllers.QuitarSuspensionMttoViewController;
import mtto.welvovia.classes.gui.delegates.DelegateBaseAutenticacion;

import dorvara.aplicaciones.bmovil.classes.common.Autenticacion;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;

/**
 * Delegate of the lift of a suspension: the credentials the client's profile asks for the
 * suspend/cancel operation (password, CVV, NIP, card, code of the security instrument) and the
 * operation that lifts the suspension (op 48); on success the screen shows its done message.
 */
public class QuitarSuspencionDelegate extends DelegateBaseAutenticacion {

	/** Operation that lifts the suspension of the service. */
	public static final int OPERACION_QUITAR_SUSPENSION = 48;

	/**
	 * Supplies the profile for each credential check and the phone and client numbers for the
	 * request.
	 */
	private final ConsultaEstatus consultaEstatus;

	/**
	 * Left null until setViewController runs, and both validarOtp and analyzeResponse dereference
	 * it.
	 */
	private QuitarSuspensionMttoViewController viewController;

	public QuitarSuspencionDelegate(final ConsultaEstatus consultaEstatus) {
		this.consultaEstatus = consultaEstatus;
	}

	public void setViewController(final QuitarSuspensionMttoViewController viewController) {
		this.viewController = viewController;
	}

	@Override
	public boolean mostrarContrasenia() {
		return Autenticacion.getInstance().mostrarContrasena(Operacion.suspenderCancelar, consultaEstatus.getPerfil());
	}

	@Override
	public boolean mostrarCVV() {
		return Autenticacion.getInstance().mostrarCVV(Operacion.suspenderCancelar, consultaEstatus.getPerfil());
	}

	@Override
	public boolean mostrarNIP() {
		return Autenticacion.getInstance().mostrarNIP(Operacion.suspenderCancelar, consultaEstatus.getPerfil());
	}

	/**
	 * The card field is requested whenever either CVV or NIP is required.
	 */
	public boolean mostrarCampoTarjeta() {
		return mostrarCVV() || mostrarNIP();
	}

	public Constants.TipoOtpAutenticacion tokenAMostrar() {
		return Autenticacion.getInstance().tokenAMostrar(Operacion.suspenderCancelar, consultaEstatus.getPerfil());
	}

	/**
	 * The security instrument of the session's code: T3 is DP270, T6 OCRA, S1/S2/T7 the soft
	 * token; anything else none.
	 */
	public Constants.TipoInstrumento convertInstrumento(final String instrumento) {
		// Comparisons call equals on the constant, so a null code falls through to sinInstrumento.
		// For example, "T6" gives OCRA.
		if ("T3".equals(instrumento)) {
			return Constants.TipoInstrumento.DP270;
		} else if ("T6".equals(instrumento)) {
			return Constants.TipoInstrumento.OCRA;
		} else if (Constants.TYPE_SOFTOKEN.S1.value.equals(instrumento) || Constants.TYPE_SOFTOKEN.S2.value.equals(instrumento)
				|| Constants.TYPE_SOFTOKEN.T7.value.equals(instrumento)) {
			return Constants.TipoInstrumento.SoftToken;
		}
		return Constants.TipoInstrumento.sinInstrumento;
	}

	/**
	 * Sends the lift of the suspension with the credentials typed on the screen.
	 */
	public void validarOtp(final String contrasena, final String nip, final String otp, final String cvv, final String tarjeta) {
		final Hashtable<String, String> params = new Hashtable<String, String>();
		// getNumCelular must not return null, because Hashtable rejects null values. The other
		// entries replace null with "" for the same reason.
		params.put("numeroTelefono", consultaEstatus.getNumCelular());
		params.put("numeroCliente", consultaEstatus.getNumCliente() == null ? "" : consultaEstatus.getNumCliente());
		params.put("cveAcceso", contrasena == null ? "" : contrasena);
		params.put("codigoNIP", nip == null ? "" : nip);
		params.put("codigoOTP", otp == null ? "" : otp);
		params.put("codigoCVV2", cvv == null ? "" : cvv);
		// Spaces and dashes are stripped, then only the last five digits are kept: "4152 3131-2345
		// 6789" becomes 16 digits and ends up as "56789". Five digits or fewer are sent whole.
		final String digitos = tarjeta == null ? "" : tarjeta.replace(" ", "").replace("-", "");
		params.put("tarjeta5Dig", digitos.length() > 5 ? digitos.substring(digitos.length() - 5) : digitos);
		// Built from the same operation and profile used by the display checks above.
		params.put("cadenaAutenticacion", Autenticacion.getInstance().getCadenaAutenticacion(Operacion.suspenderCancelar,
				consultaEstatus.getPerfil()));
		((BmovilViewsController) viewController.getParentViewsController()).getBmovilApp()
				.invokeNetworkOperation(OPERACION_QUITAR_SUSPENSION, params, true, null, viewController);
	}

	@Override
	public void analyzeResponse(final int operationId, final ServerResponse response) {
		// Replies to any other operation are ignored.
		if (operationId != OPERACION_QUITAR_SUSPENSION) {
			return;
		}
		// Only OPERATION_SUCCESSFUL counts as success, and every other status goes to the alert
		// with the server's message text.
		if (response.getStatus() == ServerResponse.OPERATION_SUCCESSFUL) {
			viewController.operacionExitosa();
		} else {
			viewController.showInformationAlertEspecial(SuiteAppMtto.appContext.getString(R.string.label_error),
					response.getMessageText(), SuiteAppMtto.appContext.getString(R.string.common_accept), null);
		}
	}
}
