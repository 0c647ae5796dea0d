package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.os.Bundle;

import evtabex.api.common.commons.Constants;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.ConfirmacionAutenticacionDelegate;

import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

/**
 * The confirmation screen of an authenticated operation: the data to confirm and the fields the
 * operation asks for (password, NIP, security code, CVV, card digits); confirm hands them to
 * ConfirmacionAutenticacionDelegate, which re-enables the button once a validation alert is closed.
 * The service proxies also build one with new, without a window, to carry the delegate and the
 * parent views controller into realizaOperacion; its texts then come from the suite's context.
 */
public class ConfirmacionAutenticacionViewController extends ConfirmacionCamposViewController {

	private ConfirmacionAutenticacionDelegate delegate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		delegate = (ConfirmacionAutenticacionDelegate) iniciaConfirmacion(savedInstanceState, ConfirmacionAutenticacionDelegate.CONFIRMACION_AUTENTICACION_DELEGATE_ID);
		delegate.setConfirmacionAutenticacionViewController(this);
		muestraCampos(delegate.consultaDebePedirContrasena(), delegate.consultaDebePedirNIP(), delegate.consultaDebePedirCVV(),
				delegate.mostrarCampoTarjeta(), delegate.consultaInstrumentoSeguridad() != Constants.TipoOtpAutenticacion.ninguno);
		setTitle(delegate.consultaOperationsDelegate().getTextoEncabezado(), delegate.consultaOperationsDelegate().getNombreImagenEncabezado());
		delegate.consultaDatosLista();
	}

	/** Lets the user press confirm again. */
	public void habilitarBtnContinuar() {
		if (botonConfirmar != null) {
			botonConfirmar.setEnabled(true);
		}
	}

	@Override
	protected void confirma() {
		botonConfirmar.setEnabled(false);
		delegate.enviaPeticionOperacion();
	}

	@Override
	public void processNetworkResponse(int operationId, ServerResponse response) {
		// The one a proxy builds with new runs no onCreate: its delegate is the one set on it.
		((ConfirmacionAutenticacionDelegate) getDelegateApp()).analyzeResponse(operationId, response);
	}
}
