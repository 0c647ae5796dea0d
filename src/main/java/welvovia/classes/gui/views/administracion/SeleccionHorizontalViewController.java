package welvovia.classes.gui.views.administracion;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import evtabex.api.common.model.Compania;

/**
 * A horizontal row of options (the phone companies of the SPEI phone link) of which one is
 * selected at a time; touching an option selects it.
 */
public class SeleccionHorizontalViewController extends HorizontalScrollView implements View.OnClickListener {

	private final LinearLayout fila;

	private final ArrayList<Object> items;

	private Object selectedItem;

	public SeleccionHorizontalViewController(final Context context, final LinearLayout.LayoutParams params,
			final ArrayList<Object> items) {
		super(context);
		setLayoutParams(params);
		this.items = items == null ? new ArrayList<Object>() : items;
		fila = new LinearLayout(context);
		fila.setOrientation(LinearLayout.HORIZONTAL);
		addView(fila);
		for (final Object item : this.items) {
			final TextView opcion = new TextView(context);
			opcion.setText(item instanceof Compania ? ((Compania) item).getNombre() : String.valueOf(item));
			opcion.setPadding(16, 16, 16, 16);
			opcion.setTag(item);
			opcion.setOnClickListener(this);
			fila.addView(opcion);
		}
		marcaSeleccion();
	}

	@Override
	public void onClick(final View v) {
		setSelectedItem(v.getTag());
	}

	public Object getSelectedItem() {
		return selectedItem;
	}

	/**
	 * Selects the option that is the given item, or the company of the same key; anything else
	 * leaves no option selected.
	 */
	public void setSelectedItem(final Object item) {
		selectedItem = null;
		for (final Object candidato : items) {
			if (candidato == item || (candidato != null && candidato.equals(item))
					|| (candidato instanceof Compania && item instanceof Compania
					&& ((Compania) candidato).getClave().equals(((Compania) item).getClave()))) {
				selectedItem = candidato;
				break;
			}
		}
		marcaSeleccion();
	}

	private void marcaSeleccion() {
		for (int i = 0; i < fila.getChildCount(); i++) {
			final View opcion = fila.getChildAt(i);
			final boolean elegida = selectedItem != null && opcion.getTag() == selectedItem;
			opcion.setSelected(elegida);
			opcion.setBackgroundColor(elegida ? Color.rgb(204, 228, 247) : Color.TRANSPARENT);
		}
	}
}
