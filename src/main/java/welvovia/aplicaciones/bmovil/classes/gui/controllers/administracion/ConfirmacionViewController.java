package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.os.Bundle;

import evtabex.api.common.commons.Constants;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.ConfirmacionDelegate;

import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

/**
 * The confirmation screen of an operation: the data to confirm and the fields the operation asks for
 * (password, NIP, security code, CVV, card digits); confirm hands them to ConfirmacionDelegate.
 * The service proxies also build one with new, without a window, to carry the delegate and the
 * parent views controller into realizaOperacion; its texts then come from the suite's context.
 */
public class ConfirmacionViewController extends ConfirmacionCamposViewController {

	private ConfirmacionDelegate delegate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		delegate = (ConfirmacionDelegate) iniciaConfirmacion(savedInstanceState, 2230676847176255935L);
		delegate.setConfirmacionViewController(this);
		muestraCampos(delegate.consultaDebePedirContrasena(), delegate.consultaDebePedirNIP(), delegate.consultaDebePedirCVV(),
				delegate.mostrarCampoTarjeta(), delegate.consultaInstrumentoSeguridad() != Constants.TipoOtpAutenticacion.ninguno);
		setTitle(delegate.consultaOperationsDelegate().getTextoEncabezado(), delegate.consultaOperationsDelegate().getNombreImagenEncabezado());
		delegate.consultaDatosLista();
	}

	@Override
	protected void confirma() {
		delegate.enviaPeticionOperacion();
	}

	@Override
	public void processNetworkResponse(int operationId, ServerResponse response) {
		delegate.analyzeResponse(operationId, response);
	}
}
