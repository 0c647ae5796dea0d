/*
 * Shows the contracts the client marked to hide as a two-column table, with a password box.
 * Confirm hands the typed password to OcultarProductosConfirmarDelegate and cancel goes back
 * through it. Network answers also go to that delegate.
 */
package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evtabex.mbanking.administracion.R;

import java.util.ArrayList;

import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.OcultarProductosConfirmarDelegate;
import welvovia.classes.gui.views.administracion.ListaDatosViewController;

import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

/**
 * Confirmation of the hide-products screen: the marked contracts, the password, and confirm or
 * cancel.
 */
public class OcultarProductosConfirmacionController extends PantallaAdmonViewController implements View.OnClickListener {

	private OcultarProductosConfirmarDelegate delegate;

	private EditText contrasena;

	private Button botonConfirmar;

	private Button botonCancelar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The delegate the views controller keeps under this key holds the contracts marked on the
		// screen before.
		delegate = (OcultarProductosConfirmarDelegate) iniciaPantalla(savedInstanceState, R.layout.layout_bmovil_ocultar_productos_confirmacion, 12345543216666667L);
		setTitle(R.string.administrar_menu_ocultarproductos_titulo, R.drawable.bmovil_cambiar_password_icono);
		delegate.setController(this);

		// One table row per entry of the delegate's list, two cells each. For example, three
		// entries give three rows.
		final ArrayList<Object> datos = delegate.getDatosTablaConfirmacion();
		final ListaDatosViewController lista = new ListaDatosViewController(this, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT), parentViewsController);
		lista.setNumeroCeldas(2);
		lista.setLista(datos);
		lista.setNumeroFilas(datos.size());
		lista.setTitulo(R.string.confirmation_subtitulo);
		lista.showLista();
		((LinearLayout) findViewById(R.id.ocultar_confirmacion_lista)).addView(lista);

		contrasena = (EditText) findViewById(R.id.ocultar_confirmacion_contrasena);
		botonConfirmar = (Button) findViewById(R.id.ocultar_confirmacion_boton_confirmar);
		botonCancelar = (Button) findViewById(R.id.ocultar_confirmacion_boton_cancelar);
		botonConfirmar.setOnClickListener(this);
		botonCancelar.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// No button acts while a screen change is under way.
		if (parentViewsController.isActivityChanging()) {
			return;
		}
		if (v == botonConfirmar) {
			// The password goes as typed, empty included; any check of it is up to the delegate.
			delegate.confirmar(contrasena.getText().toString());
		} else if (v == botonCancelar) {
			delegate.cancelar();
		}
	}

	@Override
	public void processNetworkResponse(int operationId, ServerResponse response) {
		delegate.analyzeResponse(operationId, response);
	}
}
