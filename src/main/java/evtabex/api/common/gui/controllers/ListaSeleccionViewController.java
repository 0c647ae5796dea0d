package evtabex.api.common.gui.controllers;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A selection list of the API modules: each row is a list of texts whose first one is its key and
 * the others the columns shown.
 */
public class ListaSeleccionViewController extends LinearLayout {

	private ArrayList<Object> lista;

	public ListaSeleccionViewController(final Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public ArrayList<Object> getLista() {
		return lista;
	}

	public void setLista(final ArrayList<Object> lista) {
		this.lista = lista;
	}

	/**
	 * Shows the rows of the list, one line each with its columns.
	 */
	@SuppressWarnings("unchecked")
	public void cargarTabla() {
		removeAllViews();
		if (lista == null) {
			return;
		}
		for (final Object row : lista) {
			final ArrayList<String> fila = (ArrayList<String>) row;
			final StringBuilder text = new StringBuilder();
			for (int x = 1; x < fila.size(); x++) {
				if (text.length() > 0) text.append("  ");
				text.append(fila.get(x));
			}
			final TextView line = new TextView(getContext());
			line.setText(text);
			addView(line);
		}
	}
}
