package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.CambiarPasswordDelegate;
import welvovia.classes.gui.controllers.administracion.BaseViewController;

import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

/**
 * The password change screen: current password, new password and its confirmation. The delegate
 * checks them and sends the change (operation 10); its answer goes back to the delegate.
 */
public class CambiarPasswordViewController extends BaseViewController implements View.OnClickListener {

	private CambiarPasswordDelegate cambiarPasswordDelegate;

	private EditText contrasenaActual;

	private EditText contrasenaNueva;

	private EditText contrasenaConfirmacion;

	private Button botonContinuar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, SHOW_HEADER | SHOW_TITLE, R.layout.layout_bmovil_cambiar_password_admon);
		SuiteApp.appContext = this;
		setTitle(R.string.administrar_menu_cambiar_contrasena_titulo, R.drawable.bmovil_cambiar_password_icono);
		setParentViewsController(SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController());
		setDelegate((CambiarPasswordDelegate) parentViewsController.getBaseDelegateForKey(CambiarPasswordDelegate.CAMBIAR_PASSWORD_DELEGATE_ID));
		cambiarPasswordDelegate = (CambiarPasswordDelegate) getDelegateApp();
		cambiarPasswordDelegate.setCambiarPasswordViewController(this);
		cambiarPasswordDelegate.setViewController(this);
		contrasenaActual = (EditText) findViewById(R.id.cambiar_password_actual_edit);
		contrasenaNueva = (EditText) findViewById(R.id.cambiar_password_nueva_edit);
		contrasenaConfirmacion = (EditText) findViewById(R.id.cambiar_password_confirmacion_edit);
		botonContinuar = (Button) findViewById(R.id.cambiar_password_boton_continuar);
		botonContinuar.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SuiteApp.appContext = this;
		if (parentViewsController.consumeAccionesDeReinicio()) {
			return;
		}
		getParentViewsController().setCurrentActivityApp(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		parentViewsController.consumeAccionesDePausa();
	}

	@Override
	public void onClick(View v) {
		if (v == botonContinuar && !parentViewsController.isActivityChanging()
				&& cambiarPasswordDelegate.validaPasswordNuevo()) {
			cambiarPasswordDelegate.cambiarPassword();
		}
	}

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
