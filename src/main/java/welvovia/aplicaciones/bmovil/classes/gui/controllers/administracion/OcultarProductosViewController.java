/*
 * Builds the hide-products screen: OcultarProductosBmovilDelegate fills the section container and
 * gets the continue button to enable or disable it. Continue and cancel clicks go to the delegate,
 * as do network answers.
 */
package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtabex.mbanking.administracion.R;

import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.OcultarProductosBmovilDelegate;

import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

/**
 * The hide-products screen: one section per product type, built by the delegate, whose contracts
 * (or whole section) the client marks; continue (enabled once something is marked) goes to the
 * confirmation, cancel goes back.
 */
public class OcultarProductosViewController extends PantallaAdmonViewController implements View.OnClickListener {

	private OcultarProductosBmovilDelegate delegate;

	private Button botonContinuar;

	private Button botonCancelar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The delegate is taken from the views controller under its own key.
		delegate = (OcultarProductosBmovilDelegate) iniciaPantalla(savedInstanceState, R.layout.layout_bmovil_ocultar_productos, OcultarProductosBmovilDelegate.OCULTAR_PRODUCTOS_BMVOIL_DELEGATE_ID);
		setTitle(R.string.administrar_menu_ocultarproductos_titulo, R.drawable.bmovil_cambiar_password_icono);
		delegate.setController(this);
		botonContinuar = (Button) findViewById(R.id.ocultar_productos_boton_continuar);
		botonCancelar = (Button) findViewById(R.id.ocultar_productos_boton_cancelar);
		botonContinuar.setOnClickListener(this);
		botonCancelar.setOnClickListener(this);
		// Handing the button over lets the delegate turn continue on as contracts get marked.
		delegate.setContinuar(botonContinuar);
		// Must come after setContinuar, since the sections the delegate builds may need the
		// button.
		delegate.PerformView((LinearLayout) findViewById(R.id.ocultar_productos_secciones));
	}

	@Override
	public void onClick(View v) {
		// Clicks are dropped while a screen change is under way.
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
