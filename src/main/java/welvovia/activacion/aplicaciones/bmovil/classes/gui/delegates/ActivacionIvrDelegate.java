package welvovia.activacion.aplicaciones.bmovil.classes.gui.delegates;

import com.evtabex.base.callback.CallBackBConnect;
import com.evtabex.mbanking.activacion.SuiteApp;

import java.util.Hashtable;

import welvovia.activacion.classes.gui.delegates.BaseDelegate;

import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;

/**
 * Activation confirmed by the bank's voice call (IVR) instead of an SMS code: it finishes the
 * activation (operation 181) with no code. The caller's screen receives the reply and hands it
 * back to analyzeResponse.
 */
public class ActivacionIvrDelegate extends BaseDelegate {

	private static final int OP_FINALIZA_ACTIVACION = 181;

	private final BaseViewControllerCommons controller;
	private final ConsultaEstatus consultaEstatus;

	public ActivacionIvrDelegate(BaseViewControllerCommons controller, ConsultaEstatus consultaEstatus) {
		this.controller = controller;
		this.consultaEstatus = consultaEstatus;
	}

	/**
	 * Finishes the activation of the phone; the code is empty when the call confirmed it.
	 */
	public void startOperationFinalice(String numCelular, String codigoActivacion) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("cellphoneNumber", numCelular == null ? "" : numCelular);
		params.put("phoneCompany", consultaEstatus == null || consultaEstatus.getCompaniaCelular() == null
				? "" : consultaEstatus.getCompaniaCelular());
		params.put("activationCode", codigoActivacion == null ? "" : codigoActivacion);
		params.put("password", "");
		SuiteApp.getInstance().getBmovilApplication().invokeNetworkOperation(OP_FINALIZA_ACTIVACION,
				params, true, null, controller, true);
	}

	@Override
	public void analyzeResponse(int operationId, ServerResponse response) {
		if (OP_FINALIZA_ACTIVACION != operationId) {
			return;
		}
		if (response.getStatus() == ServerResponse.OPERATION_SUCCESSFUL) {
			CallBackBConnect callback = SuiteApp.getShowReactivacion();
			if (callback != null) {
				callback.setAplicationEstatus(true);
			}
		} else {
			controller.showInformationAlert(response.getMessageText());
		}
	}
}
