package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.os.Bundle;
import android.widget.CheckBox;

import com.evtabex.mbanking.administracion.R;

import evtabex.api.common.commons.Constants;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.ContratacionAutenticacionDelegate;

import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

/**
 * The authentication screen of the sign-up: the data to confirm, the terms to accept and the fields
 * the operation asks for; confirm hands them to ContratacionAutenticacionDelegate.
 * The service proxies also build one with new, without a window, to carry the delegate and the
 * parent views controller into realizaOperacion; its texts then come from the suite's context.
 */
public class ContratacionAutenticacionViewController extends ConfirmacionCamposViewController {

	private ContratacionAutenticacionDelegate delegate;

	private CheckBox terminos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		delegate = (ContratacionAutenticacionDelegate) iniciaConfirmacion(savedInstanceState, -7121810938164838842L);
		delegate.setcontratacionAutenticacionViewController(this);
		terminos = (CheckBox) findViewById(R.id.confirmacion_terminos_checkbox);
		muestraCampos(delegate.consultaDebePedirContrasena(), delegate.consultaDebePedirNIP(), delegate.consultaDebePedirCVV(),
				delegate.mostrarCampoTarjeta(), delegate.consultaInstrumentoSeguridad() != Constants.TipoOtpAutenticacion.ninguno);
		setTitle(delegate.consultaOperationsDelegate().getTextoEncabezado(), delegate.consultaOperationsDelegate().getNombreImagenEncabezado());
		delegate.consultaDatosLista();
	}

	/** True when the terms and conditions are accepted. */
	public boolean getTerminosAceptados() {
		return terminos != null && terminos.isChecked();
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
