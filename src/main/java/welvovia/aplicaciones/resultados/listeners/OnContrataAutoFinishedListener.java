/*
 * Callbacks for the contracting flow, standing alone rather than extending the confirmation
 * listener but declaring the same kinds of callbacks, plus one extra error raised for the terms of
 * use.
 */
package welvovia.aplicaciones.resultados.listeners;

import java.util.ArrayList;

import welvovia.aplicaciones.resultados.to.ConfirmacionViewTo;

public interface OnContrataAutoFinishedListener {

    void onFinishedValidShowFields(ConfirmacionViewTo viewTo);
    void onFinishedListaDatos(ArrayList<Object> listaDatos);
    void onFinishedConfirmacionOperacion(Boolean resultado);

    void onErrorAsm(int msgAyudaNumCelular, boolean tag);
    void onErrorContrasena(boolean tag);
    void onErrorNip(boolean tag);
    void onErrorCvv(boolean tag);
    void onErrorTarjeta(boolean tag);
    void onErrorTerminos();

    void onError();

}
