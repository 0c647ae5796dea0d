/*
 * Operations a registration confirmation screen calls on its presenter, adding a request for the
 * data of a successful registration.
 */
package welvovia.aplicaciones.resultados.presenters;

import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;

public interface ConfirmacionRegistroPresenter {

    void getShowFields();
    void getListaDatos();
    void getDatosRegistroExitoso();
    void confirmarClick(ConfirmacionViewTo viewTo);
    void limpiarCampos();
    void onResume();
    void show();
}
