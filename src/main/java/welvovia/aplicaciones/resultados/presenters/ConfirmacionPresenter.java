/*
 * Operations a general confirmation screen calls on its presenter, the same set as the
 * authentication variant.
 */
package welvovia.aplicaciones.resultados.presenters;

import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;

public interface ConfirmacionPresenter {

    void getShowFields();
    void getListaDatos();
    void confirmarClick(ConfirmacionViewTo viewTo);
    void limpiarCampos();
    void onResume();
    void show();
}
