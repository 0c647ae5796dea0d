/*
 * Operations a SPEI assignment confirmation screen calls on its presenter, adding a request for
 * SPEI terms and conditions to the confirmation set.
 */
package welvovia.aplicaciones.resultados.presenters;

import welvovia.aplicaciones.resultados.to.ConfirmacionAsignacionSpeiViewTo;

public interface ConfirmacionAsignacionSpeiPresenter {

    void getShowFields();
    void getListaDatos();
    void confirmarClick(ConfirmacionAsignacionSpeiViewTo viewTo);
    void limpiarCampos();
    void requestSpeiTermsAndConditions();
    void onResume();
    void show();
}
