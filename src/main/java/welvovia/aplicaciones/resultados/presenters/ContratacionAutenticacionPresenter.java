/*
 * Operations a contracting authentication screen calls on its presenter, adding a terms of use
 * query to the confirmation set.
 */
package welvovia.aplicaciones.resultados.presenters;

import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;

public interface ContratacionAutenticacionPresenter {

    void getShowFields();
    void getListaDatos();
    void confirmarClick(ConfirmacionViewTo viewTo);
    void limpiarCampos();
    void consultarTerminosDeUso();
    void onResume();
    void show();
}
