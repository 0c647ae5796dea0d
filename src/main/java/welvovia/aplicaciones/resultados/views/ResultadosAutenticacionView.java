/*
 * Methods the authenticated results screen gives its presenter: it receives the data list,
 * configures itself and its menu options from a ResultadosViewTo, reports success, and gets or
 * sets that same object.
 */
package welvovia.aplicaciones.resultados.views;

import java.util.ArrayList;

import welvovia.aplicaciones.resultados.to.ResultadosViewTo;

/**
 * The authenticated results screen as its presenter sees it.
 */
public interface ResultadosAutenticacionView {

	void setListaDatos(ArrayList<Object> lista);

	void configuraPantalla();

	void setOpcionesMenu(ResultadosViewTo resultadosViewTo);

	void onSuccess();

	ResultadosViewTo getResultadosViewTo();

	void setResultadosViewTo(ResultadosViewTo resultadosViewTo);
}
