package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.ConfigurarCorreoDeleate;
import welvovia.classes.gui.controllers.administracion.BaseViewController;

import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

/**
 * The email screen: the new address and its confirmation; continue hands them to the delegate,
 * which checks them and asks for the confirmation of the change (op 52).
 */
public class ConfigurarCorreoViewController extends BaseViewController implements View.OnClickListener {

	private ConfigurarCorreoDeleate delegate;

	private EditText correo;

	private EditText confirmacion;

	private Button botonContinuar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, SHOW_HEADER | SHOW_TITLE, R.layout.layout_bmovil_configurar_correo);
		SuiteApp.appContext = this;
		setParentViewsController(SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController());
		setDelegate((ConfigurarCorreoDeleate) parentViewsController.getBaseDelegateForKey(ConfigurarCorreoDeleate.CONFIGURAR_CORREO_DELEGATE_ID));
		delegate = (ConfigurarCorreoDeleate) getDelegateApp();
		delegate.setOwnerController(this);
		setTitle(delegate.getTextoEncabezado(), delegate.getNombreImagenEncabezado());
		correo = (EditText) findViewById(R.id.configurar_correo_correo_edit);
		confirmacion = (EditText) findViewById(R.id.configurar_correo_confirmacion_edit);
		botonContinuar = (Button) findViewById(R.id.configurar_correo_boton_continuar);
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
		delegate.setOwnerController(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		parentViewsController.consumeAccionesDePausa();
	}

	@Override
	public void onClick(View v) {
		if (v == botonContinuar && !parentViewsController.isActivityChanging()) {
			delegate.validarDatos(correo.getText().toString().trim(), confirmacion.getText().toString().trim());
		}
	}

	@Override
	public void processNetworkResponse(int operationId, ServerResponse response) {
		delegate.analyzeResponse(operationId, response);
	}
}
