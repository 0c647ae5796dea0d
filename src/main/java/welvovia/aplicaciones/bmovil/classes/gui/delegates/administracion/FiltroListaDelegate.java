/*
 * Filters a stored table of rows by a search text and hands the result to the view controller's
 * selection list. guardaCopiaOriginal must run before realizaBusqueda, which builds nuevaLista,
 * and actualizaCampos must run after it to load that list into the table.
 */
package welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion;

import java.util.ArrayList;

import welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.FiltroListaViewController;

public class FiltroListaDelegate {
	
	FiltroListaViewController filtroLlistaviewcontroller;
	ArrayList<Object> listaOriginal;
	ArrayList<Object> nuevaLista;
	
	public FiltroListaViewController getFiltroListaviewcontroller() {
		return filtroLlistaviewcontroller;
	}

	public void setFiltroListaviewcontroller(FiltroListaViewController filtroLlistaviewcontroller) {
		this.filtroLlistaviewcontroller = filtroLlistaviewcontroller;
	}
	
	public ArrayList<Object> getListaOriginal() {
		return listaOriginal;
	}

	public void guardaCopiaOriginal(ArrayList<Object> listaOriginal) {
		this.listaOriginal = listaOriginal;
	}
	
	public void realizaBusqueda(String text) {
		
		// An empty text sets nuevaLista to the original list itself, not a copy. A null text
		// throws.
		if(!text.equals("")) {
			nuevaLista = new ArrayList<Object>();
			text = text.toLowerCase().replace(",", "");

			for(int k = 0; k < listaOriginal.size(); k++) {
				ArrayList<String> bufferFila = (ArrayList)listaOriginal.get(k);
				
				// Column 0 is never searched. Case and commas are ignored on both sides, so the
				// text "1,00" matches the cell "1000".
				for(int i = 1; i<bufferFila.size(); i++) {
					if(bufferFila.get(i).toLowerCase().replace(",", "").contains(text)) {
						// A row that matches in several cells is added only once.
						if(!nuevaLista.contains(bufferFila)) {
							nuevaLista.add(bufferFila);
						}
					}
				}
			}
		}
		else {
			nuevaLista = listaOriginal;
		}
	}
	
	public void actualizaCampos() {
		filtroLlistaviewcontroller.getListaSeleccion().setLista(nuevaLista);
		filtroLlistaviewcontroller.getListaSeleccion().cargarTabla();
	}

}
