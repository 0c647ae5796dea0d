package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import java.util.ArrayList;

import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.MenuSuspenderCancelarDelegate;
import welvovia.classes.gui.controllers.administracion.BaseViewController;

import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

/**
 * The suspend-or-cancel menu: the two options the delegate lists; a touched row hands its key to
 * the delegate, which calls back opcionSeleccionada; each key asks for its confirmation (op 40).
 */
public class MenuSuspenderCancelarViewController extends BaseViewController implements View.OnClickListener {

	/** Key of MenuSuspenderCancelarDelegate in the views controller (BmovilViewsController.showMenuSuspenderCancelar). */
	private static final long MENU_SUSPENDER_CANCELAR_DELEGATE_ID = 9022323031661701077L;

	private MenuSuspenderCancelarDelegate delegate;

	private LinearLayout listaOpciones;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, SHOW_HEADER | SHOW_TITLE, R.layout.layout_bmovil_menu_suspender_cancelar);
		SuiteApp.appContext = this;
		setTitle(R.string.administrar_menu_supender_titulo, R.drawable.bmovil_suspender_icono);
		setParentViewsController(SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController());
		setDelegate((MenuSuspenderCancelarDelegate) parentViewsController.getBaseDelegateForKey(MENU_SUSPENDER_CANCELAR_DELEGATE_ID));
		delegate = (MenuSuspenderCancelarDelegate) getDelegateApp();
		delegate.setViewController(this);
		listaOpciones = (LinearLayout) findViewById(R.id.menu_suspender_cancelar_lista_opciones);
		final ArrayList<Object> opciones = delegate.getListaMenu();
		for (final Object opcion : opciones) {
			final ArrayList<?> registro = (ArrayList<?>) opcion;
			final TextView fila = (TextView) getLayoutInflater().inflate(R.layout.item_menu_administrar, listaOpciones, false);
			fila.setText((String) registro.get(1));
			fila.setTag(registro.get(0));
			fila.setOnClickListener(this);
			listaOpciones.addView(fila);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SuiteApp.appContext = this;
		if (parentViewsController.consumeAccionesDeReinicio()) {
			return;
		}
		getParentViewsController().setCurrentActivityApp(this);
		delegate.setViewController(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		parentViewsController.consumeAccionesDePausa();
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
