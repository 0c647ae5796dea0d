package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.OcultarProductosBmovilDelegate;
import welvovia.classes.gui.controllers.administracion.BaseViewController;

import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

/**
 * The hide-products screen: one section per product type, built by the delegate, whose contracts
 * (or whole section) the client marks; continue (enabled once something is marked) goes to the
 * confirmation, cancel goes back.
 */
public class OcultarProductosViewController extends BaseViewController implements View.OnClickListener {

	private OcultarProductosBmovilDelegate delegate;

	private Button botonContinuar;

	private Button botonCancelar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, SHOW_HEADER | SHOW_TITLE, R.layout.layout_bmovil_ocultar_productos);
		SuiteApp.appContext = this;
		setTitle(R.string.administrar_menu_ocultarproductos_titulo, R.drawable.bmovil_cambiar_password_icono);
		setParentViewsController(SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController());
		setDelegate((OcultarProductosBmovilDelegate) parentViewsController.getBaseDelegateForKey(OcultarProductosBmovilDelegate.OCULTAR_PRODUCTOS_BMVOIL_DELEGATE_ID));
		delegate = (OcultarProductosBmovilDelegate) getDelegateApp();
		delegate.setController(this);
		botonContinuar = (Button) findViewById(R.id.ocultar_productos_boton_continuar);
		botonCancelar = (Button) findViewById(R.id.ocultar_productos_boton_cancelar);
		botonContinuar.setOnClickListener(this);
		botonCancelar.setOnClickListener(this);
		delegate.setContinuar(botonContinuar);
		delegate.PerformView((LinearLayout) findViewById(R.id.ocultar_productos_secciones));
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
		if (parentViewsController.isActivityChanging()) {
			return;
		}
		if (v == botonContinuar) {
			delegate.Continuar();
		} else if (v == botonCancelar) {
			delegate.Cancelar();
		}
	}

	@Override
	public void processNetworkResponse(int operationId, ServerResponse response) {
		delegate.analyzeResponse(operationId, response);
	}
}
