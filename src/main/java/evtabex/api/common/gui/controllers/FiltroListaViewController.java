/*
 * Builds a text filter box for a selection list and hands every edit to a FiltroListaDelegate. The
 * constructor inflates the layout, wires the delegate back to this view and attaches the text
 * watcher. Callers must call setListaSeleccion before init, because init reads the list to store
 * its backup copy.
 */
package evtabex.api.common.gui.controllers;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import evtabex.api.common.R;
import evtabex.api.common.commons.GuiTools;
import evtabex.api.common.gui.delegates.FiltroListaDelegate;

import java.util.ArrayList;

public class FiltroListaViewController extends LinearLayout {
	/**
	 * Delegado del controlador.
	 */
	private FiltroListaDelegate delegate;
	
	private EditText txtFiltro;
	
	/**
	 * Stays null until setListaSeleccion is called, and init reads it without a null check.
	 */
	ListaSeleccionViewController listaSeleccion;
	/**
	 * Lista original de respaldo.
	 */
	public static ArrayList<Object> listaOriginal;
	
	public FiltroListaViewController(Context context,	LinearLayout.LayoutParams params) {
		super(context);
		
		// inflate layout
		LayoutInflater inflater;
		inflater = LayoutInflater.from(context);
		LinearLayout rootLayout = (LinearLayout) inflater
				.inflate(R.layout.api_common_layout_filtro_lista_view, this, true);
		rootLayout.setLayoutParams(params);
		// fin inflate layout
		
		delegate = new FiltroListaDelegate();
		delegate.setFiltroListaviewcontroller(this);
		
		txtFiltro = (EditText)findViewById(R.id.txtFiltro);
		
		// Only afterTextChanged acts, so each edit, deletions included, reruns the search with the
		// full current text. The search runs before the fields are refreshed.
		txtFiltro.addTextChangedListener(new TextWatcher() {
	         public void afterTextChanged(Editable s) {
	            delegate.realizaBusqueda(s.toString());
	            delegate.actualizaCampos();
	         }
	         public void  beforeTextChanged(CharSequence s, int start, int count, int after) {
	         }
	         public void onTextChanged(CharSequence s, int start, int before, int count) {
	         }
	      }); 
		
		scaleForCurrentScreen();
	}
	
	public void init() {
		
		delegate.guardaCopiaOriginal(listaSeleccion.getLista());
		// If the delegate reports no original list, the filter box is disabled, so typing cannot
		// start a search.
		if(delegate.getListaOriginal()==null)
		{
			txtFiltro.setEnabled(false);
		}
		
	}
	
	public ListaSeleccionViewController getListaSeleccion() {
		return listaSeleccion;
	}
	public void setListaSeleccion(ListaSeleccionViewController listaSeleccion) {
		this.listaSeleccion = listaSeleccion;
	}
	
	/**
	 * Metodo que permite escalar los elementos de la pantalla
	 */
	private void scaleForCurrentScreen() {
		// Runs after txtFiltro is assigned in the constructor, so the field it scales is non-null.
		GuiTools gTools = GuiTools.getCurrent();
		gTools.scale(findViewById(R.id.layoutRoot));
		gTools.scale(txtFiltro, true);
		gTools.scale(findViewById(R.id.btnBorrar));
	}
}
