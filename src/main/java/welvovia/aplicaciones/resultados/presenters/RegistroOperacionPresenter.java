/*
 * Operations an operation registration screen calls on its presenter, the same set as the
 * confirmation presenters.
 */
package welvovia.aplicaciones.resultados.presenters;

import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;

public interface RegistroOperacionPresenter {

    void getShowFields();
    void getListaDatos();
    void confirmarClick(ConfirmacionViewTo viewTo);
    void limpiarCampos();
    void onResume();
    void show();
}
