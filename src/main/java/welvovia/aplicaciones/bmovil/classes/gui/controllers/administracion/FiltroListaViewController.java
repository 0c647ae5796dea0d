package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.FiltroListaDelegate;
import welvovia.classes.gui.views.administracion.ListaSeleccionViewController;

/**
 * Text box that filters an administration selection list: every change searches the typed text
 * in the rows' texts and reloads the list with the rows that hold it (all of them when empty).
 */
public class FiltroListaViewController extends LinearLayout {

	private final FiltroListaDelegate delegate;

	private ListaSeleccionViewController listaSeleccion;

	public FiltroListaViewController(final Context context, final LinearLayout.LayoutParams params) {
		super(context);
		setLayoutParams(params);
		delegate = new FiltroListaDelegate();
		delegate.setFiltroListaviewcontroller(this);
		final EditText txtFiltro = new EditText(context);
		addView(txtFiltro, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		txtFiltro.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(final Editable s) {
				delegate.realizaBusqueda(s.toString());
				delegate.actualizaCampos();
			}

			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
			}

			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
			}
		});
	}

	/**
	 * The list to filter; its rows are kept as the original to search in.
	 */
	@SuppressWarnings("unchecked")
	public void init() {
		delegate.guardaCopiaOriginal(new ArrayList<Object>(listaSeleccion.getLista()));
	}

	public ListaSeleccionViewController getListaSeleccion() {
		return listaSeleccion;
	}

	public void setListaSeleccion(final ListaSeleccionViewController listaSeleccion) {
		this.listaSeleccion = listaSeleccion;
	}
}
