/*
 * Filters the rows of a selection list as text is typed. realizaBusqueda builds nuevaLista from
 * listaOriginal, and actualizaCampos hands that list to the controller's
 * ListaSeleccionViewControllerCR and reloads its table. The controller and listaOriginal must be
 * set before the first search.
 */
package welvovia.classes.gui.views;

import java.util.ArrayList;

public class FiltroListaDelegate {
	
	FiltroListaViewControllerCR filtroLlistaviewcontroller;
   ArrayList<Object> listaOriginal;
   ArrayList<Object> nuevaLista;
    
	public  FiltroListaViewControllerCR getFiltroListaviewcontroller() {
		return filtroLlistaviewcontroller;
	}
	
	public void setFiltroListaviewcontroller(FiltroListaViewControllerCR filtroListaviewcontroller) {
		this.filtroLlistaviewcontroller = filtroListaviewcontroller;
	}

	public ArrayList<Object> getListaOriginal() {
		return listaOriginal;
	}

	public void guardaCopiaOriginal(ArrayList<Object> listaOriginal) {
		this.listaOriginal = listaOriginal;
	}
	
	/**
	 * Matching ignores case and commas on both sides. For example, the text "1,000" becomes "1000"
	 * and matches a cell "$1,000.00", which becomes "$1000.00". Cell 0 of each row is skipped, and
	 * each row must be an ArrayList of String.
	 */
	public void realizaBusqueda(String searchText){
		if(!"".equals(searchText)){
			String pattern = searchText.toLowerCase().replace(",", "");
            nuevaLista = new ArrayList<Object>();
			for(int i = 0; i < listaOriginal.size(); i++){
                ArrayList<String> fila = (ArrayList<String>)listaOriginal.get(i);
				for(int x = 1;x< fila.size();x++){
				if(fila.get(x).toLowerCase().replace(",", "").contains(pattern)){
					// A row is added once even when several of its cells match.
					if(nuevaLista.contains(fila)){
					}else{
						nuevaLista.add(fila);
					}
					
				}
				}
			}
		}else{
			// Empty text restores the same list reference, not a copy.
			nuevaLista = listaOriginal;
		}

	}

	public void actualizaCampos(){
			filtroLlistaviewcontroller.getListaSeleccion().setLista(nuevaLista);
			filtroLlistaviewcontroller.getListaSeleccion().cargarTabla();
	}
}
