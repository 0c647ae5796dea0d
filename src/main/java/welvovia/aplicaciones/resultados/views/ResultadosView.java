/*
 * Same contract as ResultadosAutenticacionView, for the results screen: data list, screen and menu
 * setup, success notice, and access to the shared ResultadosViewTo.
 */
package welvovia.aplicaciones.resultados.views;

import java.util.ArrayList;

import welvovia.aplicaciones.resultados.to.ResultadosViewTo;

/**
 * The results screen as its presenter sees it.
 */
public interface ResultadosView {

	void setListaDatos(ArrayList<Object> listaDatos);

	/**
	 * Only this view also takes a key list, passed together with the isValidMenu flag.
	 */
	void setListaClave(ArrayList<Object> lista, Boolean isValidMenu);

	void configuraPantalla();

	void setOpcionesMenu(ResultadosViewTo resultadosViewTo);

	void onSuccess();

	ResultadosViewTo getResultadosViewTo();

	void setResultadosViewTo(ResultadosViewTo resultadosViewTo);
}
