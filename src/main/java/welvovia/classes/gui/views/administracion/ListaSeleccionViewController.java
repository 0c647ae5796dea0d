package welvovia.classes.gui.views.administracion;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import welvovia.aplicaciones.resultados.R;

import dorvara.classes.gui.controllers.BaseViewsControllerCommons;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.ConsultarEstatusEnvioEstadodeCuentaViewController;
import welvovia.aplicaciones.bmovil.classes.model.CuentaEC;
import welvovia.classes.gui.views.ListaSeleccionViewControllerCR;

/**
 * The selection list of the administration screens: the results module's selection list, built
 * with the screen's views controller. As the statement-delivery table (setEcFlag), touching an
 * account's row switches its delivery between active ("D") and suspended ("I"), marks it as
 * changed and, once any account is changed, shows the delivery screen's notice.
 */
public class ListaSeleccionViewController extends ListaSeleccionViewControllerCR {

	private boolean ecFlag = false;

	private ConsultarEstatusEnvioEstadodeCuentaViewController consultarEstatusEnvio;

	public ListaSeleccionViewController(final Context context, final LayoutParams params,
			final BaseViewsControllerCommons parentViewsController) {
		super(context, params, parentViewsController, false);
	}

	public void setEcFlag(final boolean ecFlag) {
		this.ecFlag = ecFlag;
	}

	public void setConsultarEstatusEnvio(final ConsultarEstatusEnvioEstadodeCuentaViewController consultarEstatusEnvio) {
		this.consultarEstatusEnvio = consultarEstatusEnvio;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void ejecutarOpcionDelegate() {
		if (!ecFlag || getOpcionSeleccionada() < 0) {
			super.ejecutarOpcionDelegate();
			return;
		}
		final ArrayList<Object> fila = (ArrayList<Object>) getLista().get(getOpcionSeleccionada());
		if (!(fila.get(0) instanceof CuentaEC)) {
			return;
		}
		final CuentaEC cuenta = (CuentaEC) fila.get(0);
		cuenta.setEstadoEnvio("I".equals(cuenta.getEstadoEnvio()) ? "D" : "I");
		cuenta.setFlag(!cuenta.isFlag());
		fila.set(2, "I".equals(cuenta.getEstadoEnvio()) ? "Suspendido" : "Activado");
		((BaseAdapter) ((ListView) findViewById(R.id.lista_Seleccion_View)).getAdapter()).notifyDataSetChanged();
		if (consultarEstatusEnvio != null && consultarEstatusEnvio.estateChange()) {
			consultarEstatusEnvio.setContenedorAviso();
		}
	}
}
