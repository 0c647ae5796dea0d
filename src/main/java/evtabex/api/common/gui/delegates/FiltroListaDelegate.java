package evtabex.api.common.gui.delegates;

import java.util.ArrayList;

import evtabex.api.common.gui.controllers.FiltroListaViewController;

/**
 * Filter of a selection list: keeps the original rows and, for a search text, the rows where
 * any shown column (every column but the first) contains it, ignoring case and commas.
 */
public class FiltroListaDelegate {

	private FiltroListaViewController filtroListaViewController;

	private ArrayList<Object> listaOriginal;

	private ArrayList<Object> nuevaLista;

	public FiltroListaViewController getFiltroListaviewcontroller() {
		return filtroListaViewController;
	}

	public void setFiltroListaviewcontroller(final FiltroListaViewController filtroListaViewController) {
		this.filtroListaViewController = filtroListaViewController;
	}

	public ArrayList<Object> getListaOriginal() {
		return listaOriginal;
	}

	public void guardaCopiaOriginal(final ArrayList<Object> listaOriginal) {
		this.listaOriginal = listaOriginal;
	}

	/**
	 * Rows that match the text; an empty text gives the original rows.
	 */
	@SuppressWarnings("unchecked")
	public void realizaBusqueda(final String searchText) {
		if (listaOriginal == null || "".equals(searchText)) {
			nuevaLista = listaOriginal;
			return;
		}
		final String pattern = searchText.toLowerCase().replace(",", "");
		nuevaLista = new ArrayList<Object>();
		for (final Object row : listaOriginal) {
			final ArrayList<String> fila = (ArrayList<String>) row;
			for (int x = 1; x < fila.size(); x++) {
				if (fila.get(x) != null && fila.get(x).toLowerCase().replace(",", "").contains(pattern)) {
					nuevaLista.add(fila);
					break;
				}
			}
		}
	}

	/**
	 * Shows the rows found in the list.
	 */
	public void actualizaCampos() {
		filtroListaViewController.getListaSeleccion().setLista(nuevaLista);
		filtroListaViewController.getListaSeleccion().cargarTabla();
	}
}
