/*
 * Collects an email address and its confirmation and leaves every check to
 * ConfigurarCorreoDeleate. onClick passes both texts to validarDatos, and processNetworkResponse
 * sends answers back to the same delegate. The delegate learns its owner in onCreate and again in
 * alMostrarse, whenever the screen is shown anew.
 */
package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evtabex.mbanking.administracion.R;

import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.ConfigurarCorreoDeleate;

import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

/**
 * The email screen: the new address and its confirmation; continue hands them to the delegate,
 * which checks them and asks for the confirmation of the change (op 52).
 */
public class ConfigurarCorreoViewController extends PantallaAdmonViewController implements View.OnClickListener {

	private ConfigurarCorreoDeleate delegate;

	private EditText correo;

	private EditText confirmacion;

	private Button botonContinuar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		delegate = (ConfigurarCorreoDeleate) iniciaPantalla(savedInstanceState, R.layout.layout_bmovil_configurar_correo, ConfigurarCorreoDeleate.CONFIGURAR_CORREO_DELEGATE_ID);
		delegate.setOwnerController(this);
		setTitle(delegate.getTextoEncabezado(), delegate.getNombreImagenEncabezado());
		correo = (EditText) findViewById(R.id.configurar_correo_correo_edit);
		confirmacion = (EditText) findViewById(R.id.configurar_correo_confirmacion_edit);
		botonContinuar = (Button) findViewById(R.id.configurar_correo_boton_continuar);
		botonContinuar.setOnClickListener(this);
	}

	@Override
	protected void alMostrarse() {
		// Sets the owner again so the delegate points at this instance after another screen was on
		// top.
		delegate.setOwnerController(this);
	}

	@Override
	public void onClick(View v) {
		// Taps during an activity change are dropped.
		if (v == botonContinuar && !parentViewsController.isActivityChanging()) {
			// Both values are trimmed first: typing " abc " sends "abc", and a field holding only
			// spaces arrives as an empty string.
			delegate.validarDatos(correo.getText().toString().trim(), confirmacion.getText().toString().trim());
		}
	}

	@Override
	public void processNetworkResponse(int operationId, ServerResponse response) {
		delegate.analyzeResponse(operationId, response);
	}
}
