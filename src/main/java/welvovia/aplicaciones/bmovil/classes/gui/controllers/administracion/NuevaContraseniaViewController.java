/*
 * Reads the new password and its confirmation for the unlock. When NuevaContraseniaDelegate
 * accepts them, the unlock data gets the password, phone and profile, and the delegate shows the
 * confirmation.
 */
package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evtabex.mbanking.administracion.R;

import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.NuevaContraseniaDelegate;

import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

/**
 * The new password of the unlock: the password and its confirmation; once the delegate accepts
 * them the unlock goes to its confirmation (op 46).
 */
public class NuevaContraseniaViewController extends PantallaAdmonViewController implements View.OnClickListener {

	private NuevaContraseniaDelegate delegate;

	private EditText contrasenaNueva;

	private EditText contrasenaConfirmacion;

	private Button botonContinuar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The delegate comes from the views controller under its own key, so it already holds the
		// unlock and the status query.
		delegate = (NuevaContraseniaDelegate) iniciaPantalla(savedInstanceState, R.layout.layout_bmovil_nueva_contrasenia_admon, NuevaContraseniaDelegate.NUEVA_CONTRASENIA_DELEGATE_ID);
		delegate.setViewController(this);
		setTitle(delegate.getTextoEncabezado(), delegate.getNombreImagenEncabezado());
		contrasenaNueva = (EditText) findViewById(R.id.nueva_contrasenia_edit);
		contrasenaConfirmacion = (EditText) findViewById(R.id.nueva_contrasenia_confirmacion_edit);
		botonContinuar = (Button) findViewById(R.id.nueva_contrasenia_boton_continuar);
		botonContinuar.setOnClickListener(this);
	}

	@Override
	protected void alMostrarse() {
		// Registers this screen with the delegate again each time it shows.
		delegate.setViewController(this);
	}

	@Override
	public void onClick(View v) {
		if (v != botonContinuar || parentViewsController.isActivityChanging()) {
			return;
		}
		final String nueva = contrasenaNueva.getText().toString();
		// Nothing is stored unless validaDatos accepts both texts.
		if (delegate.validaDatos(nueva, contrasenaConfirmacion.getText().toString())) {
			// The unlock data is filled before showConfirmacion, from the typed password and the
			// phone and profile of the status query.
			delegate.getDesbloqueo().setContrasenaNueva(nueva);
			delegate.getDesbloqueo().setNumCelular(delegate.getConsultaEstatus().getNumCelular());
			delegate.getDesbloqueo().setPerfilCliente(delegate.getConsultaEstatus().getPerfil());
			delegate.showConfirmacion();
		}
	}

	@Override
	public void processNetworkResponse(int operationId, ServerResponse response) {
		delegate.analyzeResponse(operationId, response);
	}
}
