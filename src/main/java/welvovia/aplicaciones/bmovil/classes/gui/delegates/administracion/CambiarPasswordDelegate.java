/*
 * Drives the change-password flow. validaPasswordNuevo checks the three fields and alerts on the
 * first failure. cambiarPassword then builds operation 10 in one of two formats, chosen by
 * ARQSERVICE, and sends it through the app that owns the change-password screen. analyzeResponse
 * keeps the folio, title and message for the result screen, which reads them through the getters,
 * and showMenu later returns to the main menu. setCambiarPasswordViewController must be called
 * before validation, sending or response handling, since all of them dereference that controller.
 * initUpdateBiometricSignature starts biometric enrollment and relies on setViewController
 * instead.
 */
package welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion;

import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import evtabex.api.common.fabric.HelperFabricCrashlytics;

import com.evtabex.base.SuiteApp;
import com.evtabex.biometricenrollapi.commons.BiometricCallback;
import com.evtabex.biometricenrollapi.implementations.InitBiometricEnroll;
import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.BmovilViewsController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.CambiarPasswordResultadoViewController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.CambiarPasswordViewController;
import welvovia.aplicaciones.bmovil.classes.model.administracion.CambiarPasswordData;
import welvovia.classes.gui.controllers.administracion.BaseViewController;
import welvovia.classes.gui.delegates.administracion.BaseDelegate;

import dorvara.aplicaciones.bmovil.classes.common.Encripcion;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.Server;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

public class CambiarPasswordDelegate extends BaseDelegate {
	// #region Variables.

	/**
	 * Delegate identifier.
	 */
	public static final long CAMBIAR_PASSWORD_DELEGATE_ID = 2221458541688981937L;
	/**
	 * Only showMenu reads this field. The change-password controller below is used by validation,
	 * the request, the response and showResultado.
	 */
	CambiarPasswordResultadoViewController cambiarPasswordResultadoViewController;
	CambiarPasswordViewController cambiarPasswordViewController;

	/**
	 * Titulo resultado.
	 */
	String tituloResultado;

	/**
	 * Mensaje resultado.
	 */
	String mensajeResultado;

	/**
	 * Numero de folio de operacion.
	 */
	String folioOperacion;

	/**
	 * The view controller associated to this delegate, which will be notified
	 * for delegate specific calls.
	 */
	private BaseViewController viewController;
	// #endregion

	Session PerfilUsuario;
	// #region Methods.
	/**
	 * Sets the view controller.
	 *
	 * @param viewController
	 *            The view controller to set.
	 */
	public void setViewController(BaseViewController viewController) {
		this.viewController = viewController;
	}

	public void setCambiarPasswordViewController(
			CambiarPasswordViewController viewController) {
		cambiarPasswordViewController = viewController;
	}

	public void setCambiarPasswordResultadoViewController(
			CambiarPasswordResultadoViewController viewController) {
		cambiarPasswordResultadoViewController = viewController;
	}

	public void cambiarPassword() {

		final Session session = Session
				.getInstance(SuiteAppAdmonApi.appContext);
		PerfilUsuario = session;
		String unifica;

		// A campaignSSO value of "1" gives unifica "true", and any other value gives "false". The
		// equals call throws if the field is null.
		if (SuiteAppAdmonApi.campaignSSO.equals("1")) {
			unifica = "true";
		} else {
			unifica = "false";
		}
		final Hashtable<String, String> params = new Hashtable<String, String>();

		// Without ARQSERVICE the request uses short keys, encrypts both passwords and sends isJson
		// false. With it the request uses named keys, plain values and isJson true.
		if (!ServerCommons.ARQSERVICE) {

			params.put("NT", session.getUsername()); // Nombre
														// de
														// Usuario
			params.put("NP", cambiarPasswordViewController
					.getContrasenaActualText().getText().toString()); // Password.
			params.put("IU", session.getIum());
			params.put("NN", cambiarPasswordViewController
					.getContrasenaNuevaText().getText().toString()); // New
																		// Password.
			params.put("EN", ""); // Empty new password.

			// The context is set before encryption. NP and NN are the only keys whose values are
			// handed to encriptarPeticionString.
			Encripcion.setContext(SuiteAppAdmonApi.appContext);
			Encripcion.encriptarPeticionString(params,
					Arrays.asList("NP", "NN"),
					"*", "",
					"*");

			// Lists the field sequence NT, NP, IU, NN, EN, separated by "*".
			params.put(
					"order",
					"NT*NP*IU*NN*EN");

			// CambiarPasswordData parses the reply, and analyzeResponse later reads the folio from
			// it.
			doNetworkOperation(10, params, false,
					new CambiarPasswordData(), cambiarPasswordViewController);

		} else {
			Log.e("Single sing on", " true");

			// Fixed value sent on every JSON request.
			params.put("cadenaAutenticacion", "10000");
			params.put("cveAcceso", cambiarPasswordViewController
					.getContrasenaActualText().getText().toString()); // Password.
			params.put("ium", session.getIum());
			params.put("newpass", cambiarPasswordViewController
					.getContrasenaNuevaText().getText().toString());
			// Set from campaignSSO at the top of the method.
			params.put("unifica", unifica);
			doNetworkOperation(10, params, true,
					new CambiarPasswordData(), cambiarPasswordViewController);

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * welvovia.classes.gui.delegates.administracion.
	 * BaseDelegate#doNetworkOperation(int, java.util.Hashtable,
	 * boolean, dorvara.aplicaciones.bmovil.classes.io.ParsingHandler,
	 * welvovia.classes.gui.controllers.
	 * administracion.BaseViewController)
	 */
	@Override
	public void doNetworkOperation(final int operationId,
			final Hashtable<String, ?> params, final boolean isJson,
			final ParsingHandler handler,
			final BaseViewController caller) {
		((BmovilViewsController) cambiarPasswordViewController
				.getParentViewsController()).getBmovilApp().invokeNetworkOperation(
				operationId, params, isJson, handler, caller);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * welvovia.classes.gui.delegates.administracion.BaseDelegate#analyzeResponse
	 * (int,
	 * dorvara.aplicaciones.bmovil.classes.io.ServerResponse)
	 */
	@Override
	public void analyzeResponse(final int operationId,
			final ServerResponse response) {
		// On success the folio comes from getPage of the parsed data and the texts come from
		// resources. They are stored before showResultado so the result screen can read them.
		if (response.getStatus() == ServerResponse.OPERATION_SUCCESSFUL) {
			folioOperacion = ((CambiarPasswordData) response.getResponse())
					.getPage();
			tituloResultado = cambiarPasswordViewController
					.getString(R.string.administrar_cambiarpassword_operacion_exitosaTitle);
			mensajeResultado = cambiarPasswordViewController
					.getString(R.string.administrar_cambiarpassword_operacion_exitosaMsg);

			showResultado();
		} else if ("68".equals(response.getMessageCode())) {
			// Reached only when the status is not successful. Message code "68" shows the alert
			// text from tsec_caducado_session, and confirming it closes the session through the
			// shared callback.
			cambiarPasswordViewController.showInformationAlert(
					cambiarPasswordViewController.getString(R.string.tsec_caducado_session),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogo, int id) {

							if (ServerCommons.ALLOW_LOG)
								Log.d("SessionnTSEC",
										"Se cierra sesion por TSEC caducado ");
							SuiteApp.getCallBackBConnect().cierraSesion();
						}
					});
		} else if (response.getStatus() == ServerResponse.OPERATION_WARNING) {
			// A warning clears the stored texts, shows the server's own message and tracks the
			// failure. Any other status that is not success and has no code "68" is ignored.
			tituloResultado = "";
			mensajeResultado = "";
			cambiarPasswordViewController.showInformationAlert(response
					.getMessageText());

			HashMap<String, String> mapTracking = creaMapTracking(response);
			HelperFabricCrashlytics.getInstance().TrackCambiarPassword(mapTracking);
		}
	}

	/**
	 * Valida el password nuevo.
	 */
	public boolean validaPasswordNuevo() {

		// idMensaje holds a string resource id and is used only when esValida is false.
		int idMensaje;
		boolean esValida;

		final String oldPass = cambiarPasswordViewController
				.getContrasenaActualText().getText().toString();
		final String newPass = cambiarPasswordViewController
				.getContrasenaNuevaText().getText().toString();
		final String cofirmPass = cambiarPasswordViewController
				.getContrasenaConfirmacion().getText().toString();

		// Checks run in a fixed order. The old password length is tested first, so a 5-character
		// old password fails with the too-short message whatever the new fields hold. Next, a new
		// password equal to the old one is rejected, and last the confirmation must match the new
		// password.
		if (oldPass.length() >= 6 && oldPass.length() != 7) {
			if (oldPass.equals(newPass)) {
				idMensaje = R.string.error_NewPasswordCannotEqualOld;
				esValida = false;
			} else if (!newPass.equals(cofirmPass)) {
				idMensaje = R.string.error_BadConfirmationPassword;
				esValida = false;
			} else {
				if (Server.ALLOW_LOG)
					Log.d("CambiarPasswordDelegate", "contrasenas VALIDAS!!");
				esValida = true;
				idMensaje = 0;
			}
		} else {
			idMensaje = R.string.changePassword_OldPasswordTooShort6to10;
			esValida = false;
		}

		// At most one alert is shown, and only on failure. The 0 set on success is never shown.
		if (!esValida)
			cambiarPasswordViewController.showInformationAlert(idMensaje);

		return esValida;
	}

	/**
	 * @return the tituloResultado
	 */
	public String getTituloResultado() {
		return tituloResultado;
	}

	/**
	 * @return the mensajeResultado
	 */
	public String getMensajeResultado() {
		return mensajeResultado;
	}

	/**
	 * @return the folioOperacion
	 */
	public String getFolioOperacion() {
		return folioOperacion;
	}

	/**
	 * Instructs the view controllers to present the main menu.
	 */
	public void showMenu() {
		((BmovilViewsController) cambiarPasswordResultadoViewController
				.getParentViewsController()).showMenuPrincipal();
	}

	/**
	 * Called only from analyzeResponse after a successful response has filled the result fields.
	 */
	void showResultado() {
		((BmovilViewsController) cambiarPasswordViewController
				.getParentViewsController()).showCambiarPasswordResultado();
	}

	/**
	 * Starts the biometric enrollment process to update the signature.
	 *
	 * @param activity
	 *            Activity that receives the biometric callbacks
	 * @param isFrontal
	 *            Flag passed on to the biometric enrollment
	 */
	public void initUpdateBiometricSignature(
			final AppCompatActivity activity, final boolean isFrontal) {
		// A fresh operation delegate is created for each enrollment.
		final DelegateBaseOperacion delegateBaseOperacion = new DelegateBaseOperacion();
		// The activity must implement BiometricCallback, otherwise this cast throws
		// ClassCastException.
		final BiometricCallback callback = (BiometricCallback) activity;
		final InitBiometricEnroll mInitBiometricEnrollEnroll = InitBiometricEnroll
				.getInstance(
						callback,
						viewController,
						delegateBaseOperacion,
						Session.getInstance(viewController),
						isFrontal,
						Server.DEVELOPMENT,
						Server.SIMULATION,
						Server.EMULATOR,
						Server.ALLOW_LOG);

		// The parent views controller is marked as changing activity before determinateInit starts
		// the enrollment.
		viewController.getParentViewsController().setActivityChanging(true);
		mInitBiometricEnrollEnroll.determinateInit();
	}

	/**
	 * Builds the same five keys as the activation delegate and uses "_" for null values. For
	 * example, a warning with no message code gives CodigoMensaje "_" and EstatusCodigo as the
	 * status number in text.
	 */
	private HashMap<String, String> creaMapTracking(ServerResponse response){
		final Session userSession = Session.getInstance(SuiteAppAdmonApi.appContext);
		HashMap<String,String> map = new HashMap<String, String>();

		String codigoMensaje = response.getMessageCode() == null?"_":response.getMessageCode();
		map.put("CodigoMensaje", codigoMensaje);

		String estatusCodigo = String.valueOf(response.getStatus());
		map.put("EstatusCodigo", estatusCodigo);

		String estatusInstrumento = userSession.getEstatusIS() == null?"_":userSession.getEstatusIS();
		map.put("EstatusInstrumento", estatusInstrumento);

		String numCelular = userSession.getUsername() == null?"_":userSession.getUsername();
		map.put("NumCelular", numCelular);

		String tipoInstrumento = userSession.getSecurityInstrument() == null?"_":userSession.getSecurityInstrument();
		map.put("TipoInstrumento",tipoInstrumento);

		return map;
	}
	// #endregion
}
