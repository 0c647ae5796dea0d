/*
 * A filter text box that narrows a ListaSeleccionViewControllerCR while the user types. Every edit
 * runs the delegate's search over the full text and then reloads the list. setListaSeleccion must
 * be called, followed by init or setListaOriginal, before the first edit. init disables the box
 * when the list has no data.
 */
package welvovia.classes.gui.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

import welvovia.aplicaciones.resultados.R;

import dorvara.classes.common.GuiTools;

public class FiltroListaViewControllerCR extends LinearLayout{

	private EditText txtFiltro;
	ListaSeleccionViewControllerCR listaSeleccion;
	private FiltroListaDelegate delegate;
    public static ArrayList<Object> listaOriginal;


    public FiltroListaViewControllerCR(Context context, LayoutParams params) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout viewLayout = (LinearLayout) inflater.inflate(
				R.layout.layout_filtro_lista_view, this, true);
		viewLayout.setLayoutParams(params);
		// The delegate gets a back-reference so actualizaCampos can reach getListaSeleccion.
		delegate = new FiltroListaDelegate();
		delegate.setFiltroListaviewcontroller(this);
		
		//controles
		txtFiltro = (EditText) findViewById(R.id.txtFiltro);
		txtFiltro.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only afterTextChanged does work. It searches and then refreshes in that order,
				// so the table always shows the result of the latest text.
				delegate.realizaBusqueda(s.toString());
				delegate.actualizaCampos();
			}
		});
		scaleForCurrentScreen();
	}

	public void init(){
		// Captures the list's current contents as the source for all later searches, so it must
		// run after the list has been filled.
		delegate.guardaCopiaOriginal(listaSeleccion.getLista());

		// A null source would make any search fail, so typing is blocked instead.
		if(delegate.getListaOriginal() == null){
			txtFiltro.setEnabled(false);
		}
	}

    public ListaSeleccionViewControllerCR getListaSeleccion() {
        return listaSeleccion;
    }

    public void setListaSeleccion(ListaSeleccionViewControllerCR listaSeleccion) {
        this.listaSeleccion= listaSeleccion;
    }

    public void setListaOriginal(ArrayList<Object> listaOriginal) {
			// Replaces the search source without changing whether the text box is enabled.
			delegate.guardaCopiaOriginal(listaOriginal);
    }

    /**
     * Scales the root layout, the text box (with the text flag set) and the btnBorrar view. No
     * handler is attached to btnBorrar here.
     */
    private void scaleForCurrentScreen() {
		final GuiTools guiTools = GuiTools.getCurrent();
		guiTools.scale(findViewById(R.id.layoutRoot));
		guiTools.scale(txtFiltro, true);

		guiTools.scale(findViewById(R.id.btnBorrar));
	}
}
