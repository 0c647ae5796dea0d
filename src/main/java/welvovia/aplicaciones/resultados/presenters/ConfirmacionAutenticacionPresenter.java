/*
 * Operations an authentication confirmation screen calls on its presenter: loading fields and
 * data, confirming, clearing and lifecycle.
 */
package welvovia.aplicaciones.resultados.presenters;

import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;

public interface ConfirmacionAutenticacionPresenter {

    void getShowFields();
    void getListaDatos();
    void confirmarClick(ConfirmacionViewTo viewTo);
    void limpiarCampos();
    void onResume();
    void show();
}
