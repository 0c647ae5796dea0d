package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import java.util.ArrayList;

import welvovia.classes.gui.controllers.administracion.BaseViewController;
import welvovia.classes.gui.delegates.administracion.BaseDelegate;

/**
 * What the administration screens share: each opens with header and title in the administration
 * module's views controller and takes its delegate from it by key; when it shows again it is
 * registered as the current screen, and its pauses are handed on to the views controller.
 */
public abstract class PantallaAdmonViewController extends BaseViewController {

	/** The screen's layout under the header and title, in the administration module's views controller. */
	protected void iniciaPantalla(Bundle savedInstanceState, int layout) {
		super.onCreate(savedInstanceState, SHOW_HEADER | SHOW_TITLE, layout);
		SuiteApp.appContext = this;
		setParentViewsController(SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController());
	}

	/** As above, and the delegate the views controller keeps under the key becomes this screen's; returns it. */
	protected BaseDelegate iniciaPantalla(Bundle savedInstanceState, int layout, long delegateId) {
		iniciaPantalla(savedInstanceState, layout);
		setDelegate((BaseDelegate) parentViewsController.getBaseDelegateForKey(delegateId));
		return getDelegateApp();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SuiteApp.appContext = this;
		if (parentViewsController.consumeAccionesDeReinicio()) {
			return;
		}
		getParentViewsController().setCurrentActivityApp(this);
		alMostrarse();
	}

	/** What the screen does each time it shows again, once it is the current one (nothing here). */
	protected void alMostrarse() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		parentViewsController.consumeAccionesDePausa();
	}

	/** One row a menu option (its code, its text) in the list; a touched row goes to listener with its code as tag. */
	protected void muestraOpciones(LinearLayout lista, ArrayList<Object> opciones, View.OnClickListener listener) {
		lista.removeAllViews();
		for (final Object opcion : opciones) {
			final ArrayList<?> registro = (ArrayList<?>) opcion;
			final TextView fila = (TextView) getLayoutInflater().inflate(R.layout.item_menu_administrar, lista, false);
			fila.setText((String) registro.get(1));
			fila.setTag(registro.get(0));
			fila.setOnClickListener(listener);
			lista.addView(fila);
		}
	}
}
