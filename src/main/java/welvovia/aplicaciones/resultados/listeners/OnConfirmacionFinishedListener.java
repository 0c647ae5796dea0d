/*
 * Callbacks an interactor uses to report to a confirmation presenter: the view object that decides
 * visible fields, the data list, the operation outcome, per-field input errors and a general
 * error.
 */
package welvovia.aplicaciones.resultados.listeners;

import java.util.ArrayList;

import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;

public interface OnConfirmacionFinishedListener {
    void onFinishedValidShowFields(ConfirmacionViewTo viewTo);
    void onFinishedListaDatos(ArrayList<Object> listaDatos);
    void onFinishedConfirmacionOperacion(Boolean serverResponseStatus);

    void onErrorContrasena(boolean tag);
    void onErrorNip(boolean tag);
    void onErrorCvv(boolean tag);
    void onErrorAsm(int msgAyudaNumCelular,boolean tag);
    void onErrorTarjeta(boolean tag);

    void onError();
}
