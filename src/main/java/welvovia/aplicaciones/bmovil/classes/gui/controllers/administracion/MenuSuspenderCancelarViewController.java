package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.evtabex.mbanking.administracion.R;

import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.MenuSuspenderCancelarDelegate;

import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

/**
 * The suspend-or-cancel menu: the two options the delegate lists; a touched row hands its key to
 * the delegate, which calls back opcionSeleccionada; each key asks for its confirmation (op 40).
 */
public class MenuSuspenderCancelarViewController extends PantallaAdmonViewController implements View.OnClickListener {

	/** Key of MenuSuspenderCancelarDelegate in the views controller (BmovilViewsController.showMenuSuspenderCancelar). */
	private static final long MENU_SUSPENDER_CANCELAR_DELEGATE_ID = 9022323031661701077L;

	private MenuSuspenderCancelarDelegate delegate;

	private LinearLayout listaOpciones;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		delegate = (MenuSuspenderCancelarDelegate) iniciaPantalla(savedInstanceState, R.layout.layout_bmovil_menu_suspender_cancelar, MENU_SUSPENDER_CANCELAR_DELEGATE_ID);
		setTitle(R.string.administrar_menu_supender_titulo, R.drawable.bmovil_suspender_icono);
		delegate.setViewController(this);
		listaOpciones = (LinearLayout) findViewById(R.id.menu_suspender_cancelar_lista_opciones);
		muestraOpciones(listaOpciones, delegate.getListaMenu(), this);
	}

	@Override
	protected void alMostrarse() {
		delegate.setViewController(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof String && !parentViewsController.isActivityChanging()) {
			delegate.performAction(v.getTag());
		}
	}

	/** "suspender" or "cancelar": asks for the confirmation of that operation. */
	public void opcionSeleccionada(String opcion) {
		if ("suspender".equals(opcion)) {
			delegate.realizaSuspender();
		} else if ("cancelar".equals(opcion)) {
			delegate.realizaCancelar();
		}
	}

	@Override
	public void processNetworkResponse(int operationId, ServerResponse response) {
		delegate.analyzeResponse(operationId, response);
	}
}
