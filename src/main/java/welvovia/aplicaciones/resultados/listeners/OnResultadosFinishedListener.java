/*
 * Callbacks for the results screen; three of them carry the same ResultadosViewTo, and the
 * completion callback carries no value.
 */
package welvovia.aplicaciones.resultados.listeners;

import welvovia.aplicaciones.resultados.to.ResultadosViewTo;

public interface OnResultadosFinishedListener {

    void onFinishedValidShowFields(ResultadosViewTo viewTo);
    void onFinishedListaDatos(ResultadosViewTo viewTo);
    void onFinishedGetPrepareOptionsMenu(ResultadosViewTo viewTo);
    void onFinishedConfirmacionOperacion();

    void onError();
}
