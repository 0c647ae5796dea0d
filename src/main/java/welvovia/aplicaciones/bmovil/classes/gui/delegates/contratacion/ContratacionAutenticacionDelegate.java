/*
 * Authentication step of the contract. The constructor copies, once, from the contratación
 * delegate which fields to ask for (password, NIP, CVV, card) and which token to show, and maps
 * the session's security instrument to an instrument type. The view controller must be set before
 * the terms of use are requested, because it is passed as the caller of that network operation. A
 * successful terms query is shown here; every other answer goes back to the contratación delegate.
 */
package welvovia.aplicaciones.bmovil.classes.gui.delegates.contratacion;

import android.text.Html;

import com.evtabex.mbanking.contratacion.SuiteAppContratacion;

import java.util.Hashtable;

import evtabex.api.common.commons.Constants;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.contratacion.ContratacionAutenticacionViewController;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.reactivacion.DelegateBaseAutenticacion;
import welvovia.aplicaciones.bmovil.classes.model.login.ConsultaTerminosDeUsoData;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

/**
 * Authentication step of the contratación in the results module's screen: which fields the
 * contract asks for (taken once from the contratación delegate), the client's security instrument,
 * the terms of use (50); the answers of the contract go back to the contratación delegate.
 */
public class ContratacionAutenticacionDelegate extends DelegateBaseAutenticacion {

	public static final long CONTRATACION_AUTENTICACION_DELEGATE_ID = -7121810938164838842L;

	private final ContratacionDelegate operationDelegate;
	/**
	 * These flags and the token are final copies taken at construction, so a later change of the
	 * contract's profile in the contratación delegate is not seen by this delegate.
	 */
	private final boolean debePedirContrasena;
	private final boolean debePedirNip;
	private final boolean debePedirCVV;
	private final boolean debePedirTarjeta;
	private final Constants.TipoOtpAutenticacion tokenAMostrar;
	private final Constants.TipoInstrumento tipoInstrumentoSeguridad;
	private ContratacionAutenticacionViewController contratacionAutenticacionViewController;

	public ContratacionAutenticacionDelegate(ContratacionDelegate operationDelegate) {
		this.operationDelegate = operationDelegate;
		debePedirContrasena = operationDelegate.mostrarContrasenia();
		debePedirNip = operationDelegate.mostrarNIP();
		debePedirCVV = operationDelegate.mostrarCVV();
		debePedirTarjeta = operationDelegate.mostrarCampoTarjeta();
		tokenAMostrar = operationDelegate.tokenAMostrar();
		String instrumento = Session.getInstance(SuiteAppContratacion.appContext).getSecurityInstrument();
		// Mapping of the instrument: "T3" gives DP270, "T6" gives OCRA, and the soft token codes
		// S1, S2 and T7 give SoftToken. Any other value, including null, gives sinInstrumento.
		if ("T3".equals(instrumento)) {
			tipoInstrumentoSeguridad = Constants.TipoInstrumento.DP270;
		} else if ("T6".equals(instrumento)) {
			tipoInstrumentoSeguridad = Constants.TipoInstrumento.OCRA;
		} else if (Constants.TYPE_SOFTOKEN.S1.value.equals(instrumento) || Constants.TYPE_SOFTOKEN.S2.value.equals(instrumento)
				|| Constants.TYPE_SOFTOKEN.T7.value.equals(instrumento)) {
			tipoInstrumentoSeguridad = Constants.TipoInstrumento.SoftToken;
		} else {
			tipoInstrumentoSeguridad = Constants.TipoInstrumento.sinInstrumento;
		}
	}

	/**
	 * Until this is called, consultarTerminosDeUso passes a null caller to the network operation.
	 */
	public void setcontratacionAutenticacionViewController(ContratacionAutenticacionViewController controller) {
		this.contratacionAutenticacionViewController = controller;
	}

	public ContratacionDelegate consultaOperationsDelegate() {
		return operationDelegate;
	}

	public boolean consultaDebePedirContrasena() {
		return debePedirContrasena;
	}

	public boolean consultaDebePedirNIP() {
		return debePedirNip;
	}

	public boolean consultaDebePedirCVV() {
		return debePedirCVV;
	}

	public Constants.TipoOtpAutenticacion consultaInstrumentoSeguridad() {
		return tokenAMostrar;
	}

	public Constants.TipoInstrumento consultaTipoInstrumentoSeguridad() {
		return tipoInstrumentoSeguridad;
	}

	@Override
	public Constants.TipoOtpAutenticacion tokenAMostrar() {
		return tokenAMostrar;
	}

	@Override
	public boolean mostrarCampoTarjeta() {
		return debePedirTarjeta;
	}

	/** Terms of use of the client's profile (50). */
	public void consultarTerminosDeUso() {
		Hashtable<String, String> params = new Hashtable<String, String>();
		// The profile is read from the contratación delegate's Contratacion when the query is
		// sent, not at construction, so it follows the current profile.
		params.put("perfilCliente", Tools.determinarPerfil(operationDelegate.getContratacion().getPerfil()));
		SuiteAppContratacion.getInstance().getBmovilApplication().invokeNetworkOperation(
				ContratacionDelegate.OP_TERMINOS, params, true, new ConsultaTerminosDeUsoData(),
				contratacionAutenticacionViewController);
	}

	@Override
	public void analyzeResponse(int operationId, ServerResponse response) {
		// Only a successful terms query (50) is handled here. A failed terms query and any other
		// operation go to the contratación delegate, which shows the error or continues the
		// contract.
		if (response.getStatus() == ServerResponse.OPERATION_SUCCESSFUL && ContratacionDelegate.OP_TERMINOS == operationId) {
			ConsultaTerminosDeUsoData data = (ConsultaTerminosDeUsoData) response.getResponse();
			// The alert goes to the app's current view controller, not to the stored one.
			// Html.fromHtml turns the terms' HTML into plain text for the alert.
			SuiteAppContratacion.getInstance().getBmovilApplication().getBmovilViewsController()
					.getCurrentViewControllerApp().showInformationAlert(Html.fromHtml(data.getTerminosHtml()).toString());
		} else {
			operationDelegate.analyzeResponse(operationId, response);
		}
	}
}
