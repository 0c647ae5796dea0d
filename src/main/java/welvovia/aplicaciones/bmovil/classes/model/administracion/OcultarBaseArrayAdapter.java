package welvovia.aplicaciones.bmovil.classes.model.administracion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtabex.mbanking.administracion.R;

import java.util.List;

import dorvara.aplicaciones.bmovil.classes.common.Tools;

/**
 * The contracts of one product type on the hide-products screen: each row shows the masked
 * contract and, when marked, the check; touching a row tells the listener which contract of the
 * type was touched.
 */
public class OcultarBaseArrayAdapter extends ArrayAdapter<OcultarProductosModel> {

	/** Told of every touched contract. */
	public interface OnListItemClicked {
		void ItemClicked(String pType, String pContrato);
	}

	private final String tipo;

	private final OnListItemClicked listener;

	public OcultarBaseArrayAdapter(Context context, String tipo, List<OcultarProductosModel> productos, OnListItemClicked listener) {
		super(context, R.layout.ocultar_item_contrato, productos);
		this.tipo = tipo;
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View fila = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.ocultar_item_contrato, parent, false);
		final OcultarProductosModel producto = getItem(position);
		((TextView) fila.findViewById(R.id.ocultar_item_contrato)).setText(Tools.hideAccountNumber(producto.getContrato()));
		((ImageView) fila.findViewById(R.id.ocultar_item_check)).setVisibility(producto.isMarca() ? View.VISIBLE : View.INVISIBLE);
		fila.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.ItemClicked(tipo, producto.getContrato());
			}
		});
		return fila;
	}
}
