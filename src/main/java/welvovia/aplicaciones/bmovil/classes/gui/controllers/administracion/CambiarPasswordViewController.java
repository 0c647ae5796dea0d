/*
 * Wires the password change layout to CambiarPasswordDelegate, which iniciaPantalla returns under
 * its id. onCreate registers this screen on the delegate, then finds the three fields and the
 * continue button. A click runs validaPasswordNuevo and calls cambiarPassword only when it returns
 * true. The delegate reads the typed passwords back through the three getters, and every server
 * answer is forwarded to it unchanged.
 */
package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evtabex.mbanking.administracion.R;

import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.CambiarPasswordDelegate;

import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

/**
 * The password change screen: current password, new password and its confirmation. The delegate
 * checks them and sends the change (operation 10); its answer goes back to the delegate.
 */
public class CambiarPasswordViewController extends PantallaAdmonViewController implements View.OnClickListener {

	private CambiarPasswordDelegate cambiarPasswordDelegate;

	private EditText contrasenaActual;

	private EditText contrasenaNueva;

	private EditText contrasenaConfirmacion;

	private Button botonContinuar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		cambiarPasswordDelegate = (CambiarPasswordDelegate) iniciaPantalla(savedInstanceState, R.layout.layout_bmovil_cambiar_password_admon, CambiarPasswordDelegate.CAMBIAR_PASSWORD_DELEGATE_ID);
		setTitle(R.string.administrar_menu_cambiar_contrasena_titulo, R.drawable.bmovil_cambiar_password_icono);
		// Both setters run before the fields below are found, so until onCreate returns the
		// getters give null.
		cambiarPasswordDelegate.setCambiarPasswordViewController(this);
		cambiarPasswordDelegate.setViewController(this);
		contrasenaActual = (EditText) findViewById(R.id.cambiar_password_actual_edit);
		contrasenaNueva = (EditText) findViewById(R.id.cambiar_password_nueva_edit);
		contrasenaConfirmacion = (EditText) findViewById(R.id.cambiar_password_confirmacion_edit);
		botonContinuar = (Button) findViewById(R.id.cambiar_password_boton_continuar);
		botonContinuar.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A tap during an activity change is dropped. The && order means validation runs only for
		// the continue button, and cambiarPassword runs only after validation passes.
		if (v == botonContinuar && !parentViewsController.isActivityChanging()
				&& cambiarPasswordDelegate.validaPasswordNuevo()) {
			cambiarPasswordDelegate.cambiarPassword();
		}
	}

	/**
	 * Returns the field itself, not its text, so the caller can read or change it.
	 */
	public EditText getContrasenaActualText() {
		return contrasenaActual;
	}

	public EditText getContrasenaNuevaText() {
		return contrasenaNueva;
	}

	public EditText getContrasenaConfirmacion() {
		return contrasenaConfirmacion;
	}

	@Override
	public void processNetworkResponse(int operationId, ServerResponse response) {
		cambiarPasswordDelegate.analyzeResponse(operationId, response);
	}
}
