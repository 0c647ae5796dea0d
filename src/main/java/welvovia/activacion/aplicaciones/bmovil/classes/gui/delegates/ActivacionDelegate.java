package welvovia.activacion.aplicaciones.bmovil.classes.gui.delegates;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtabex.base.callback.CallBackBConnect;
import com.evtabex.mbanking.activacion.SuiteApp;

import java.util.Hashtable;

import welvovia.activacion.aplicaciones.bmovil.classes.gui.controllers.ActivacionViewController;
import welvovia.activacion.classes.gui.delegates.BaseDelegate;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;
import dorvara.aplicaciones.bmovil.classes.model.Reactivacion;
import dorvara.classes.common.PropertiesManager;

/**
 * Delegate of the activation-code screen. It keeps the status of the user being activated (and
 * the reactivation data or password the activation comes from), sends the code received by SMS
 * to finish the activation (operation 181; the phone is then recorded as activated), and asks for
 * a new code (operation 51). Registered under ACTIVACION_DELEGATE_ID in the activation module's
 * views controller.
 */
public class ActivacionDelegate extends BaseDelegate {

	public static final long ACTIVACION_DELEGATE_ID = -5967914594309368287L;

	/** Operation that finishes the activation with the code received by SMS. */
	private static final int OP_FINALIZA_ACTIVACION = 181;

	/** Operation that sends a new activation code by SMS. */
	private static final int OP_ENVIO_CLAVE_ACTIVACION = 51;

	private ConsultaEstatus cEstatus;
	private Reactivacion reactivacion;
	private String password;
	private ActivacionViewController viewController;

	public ActivacionDelegate(ConsultaEstatus consulta, String contratacion) {
		this.cEstatus = consulta;
		this.password = contratacion;
	}

	public ActivacionDelegate(ConsultaEstatus consulta, Reactivacion reactivacion) {
		this.cEstatus = consulta;
		this.reactivacion = reactivacion;
	}

	@Override
	public long getDelegateIdentifier() {
		return ACTIVACION_DELEGATE_ID;
	}

	public void setViewController(ActivacionViewController viewController) {
		this.viewController = viewController;
	}

	public ConsultaEstatus getcEstatus() {
		return cEstatus;
	}

	/**
	 * The reactivation data the activation comes from; without it, one is built from the status.
	 */
	public Reactivacion getReactivacion() {
		if (reactivacion == null && cEstatus != null) {
			reactivacion = new Reactivacion();
			reactivacion.setEstatus(cEstatus.getEstatus());
			reactivacion.setPerfil(cEstatus.getPerfil());
			reactivacion.setPerfilAST(cEstatus.getPerfilAST());
			reactivacion.setNumCelular(cEstatus.getNumCelular());
			reactivacion.setCompaniaCelular(cEstatus.getCompaniaCelular());
			reactivacion.setNumCliente(cEstatus.getNumCliente());
		}
		return reactivacion;
	}

	/**
	 * Forgets the activation code kept for this flow ("type", "code", "codeUsed" and the resend
	 * timer of the "bmovil_preferences" store).
	 */
	public void deleteData() {
		SharedPreferences.Editor editor = SuiteApp.appContext
				.getSharedPreferences("bmovil_preferences", Context.MODE_PRIVATE).edit();
		editor.remove("type");
		editor.remove("code");
		editor.remove("codeUsed");
		editor.remove("timer_activation_code");
		editor.remove("timer_activation_complete");
		editor.commit();
	}

	/**
	 * The code on screen is taken when it has the length of a code received by SMS (the same
	 * rule the screen applies to a code it reads on start).
	 */
	public boolean validaDatos(String codigo) {
		if (codigo == null || codigo.length() < 10) {
			viewController.showCodigoIncorrecto();
			return false;
		}
		return true;
	}

	/**
	 * Sends the code on screen to finish the activation of the user's phone.
	 */
	public void realizaActivacion() {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("cellphoneNumber", numCelular());
		params.put("phoneCompany", compania());
		params.put("activationCode", viewController.getClaveActivacion());
		params.put("password", password == null ? "" : password);
		SuiteApp.getInstance().getBmovilApplication().invokeNetworkOperation(OP_FINALIZA_ACTIVACION,
				params, true, null, viewController, true);
	}

	/**
	 * The user's phone company changed or the code never arrived: a new code is sent.
	 */
	public void confirmacionCambioCompania(Reactivacion reactivacion) {
		generarNuevoCodigo(reactivacion);
	}

	/**
	 * Asks the bank to send a new activation code to the phone of the reactivation data.
	 */
	public void generarNuevoCodigo(Reactivacion reactivacion) {
		if (reactivacion != null) {
			this.reactivacion = reactivacion;
		}
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("numeroTelefono", numCelular());
		params.put("companiaCelular", compania());
		params.put("numeroCliente", this.reactivacion == null || this.reactivacion.getNumCliente() == null
				? "" : this.reactivacion.getNumCliente());
		SharedPreferences.Editor edits = SuiteApp.appContext
				.getSharedPreferences("bmovil_preferences", Context.MODE_PRIVATE).edit();
		edits.putString("type", "cd");
		edits.putString("bmovil_time", String.valueOf(System.currentTimeMillis()));
		edits.apply();
		SuiteApp.getInstance().getBmovilApplication().invokeNetworkOperation(OP_ENVIO_CLAVE_ACTIVACION,
				params, true, null, viewController, true);
	}

	@Override
	public void analyzeResponse(int operationId, ServerResponse response) {
		if (response.getStatus() == ServerResponse.OPERATION_SUCCESSFUL) {
			if (OP_FINALIZA_ACTIVACION == operationId) {
				deleteData();
				// The phone is activated for this user: the session, its seed and the applications' status keep it.
				Session session = Session.getInstance(SuiteApp.appContext);
				if (session.getSeed() == 0) {
					session.setSeed(System.currentTimeMillis());
				}
				session.setUsername(numCelular());
				session.setApplicationActivated(true);
				PropertiesManager.getCurrent().setBmovilActivated(true);
				session.saveRecordStore();
				CallBackBConnect callback = SuiteApp.getShowReactivacion();
				if (callback != null) {
					callback.setAplicationEstatus(true);
				}
				viewController.finish();
			} else if (OP_ENVIO_CLAVE_ACTIVACION == operationId) {
				viewController.showInformationAlert(response.getMessageText() == null
						? viewController.getString(com.evtabex.mbanking.activacion.R.string.enviar_nuevamente_codigo_activacion)
						: response.getMessageText());
			}
		} else if (OP_FINALIZA_ACTIVACION == operationId) {
			viewController.showCodigoIncorrecto();
		} else {
			viewController.showInformationAlert(response.getMessageText());
		}
	}

	private String numCelular() {
		if (reactivacion != null && reactivacion.getNumCelular() != null) {
			return reactivacion.getNumCelular();
		}
		return cEstatus == null || cEstatus.getNumCelular() == null ? "" : cEstatus.getNumCelular();
	}

	private String compania() {
		if (reactivacion != null && reactivacion.getCompaniaCelular() != null) {
			return reactivacion.getCompaniaCelular();
		}
		return cEstatus == null || cEstatus.getCompaniaCelular() == null ? "" : cEstatus.getCompaniaCelular();
	}
}
