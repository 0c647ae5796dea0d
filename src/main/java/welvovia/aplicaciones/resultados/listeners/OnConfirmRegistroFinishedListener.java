/*
 * Extends the confirmation callbacks with one that delivers successful registration data.
 */
package welvovia.aplicaciones.resultados.listeners;

import java.util.ArrayList;

public interface OnConfirmRegistroFinishedListener extends OnConfirmacionFinishedListener {

    void onFinishedDatosRegistroOk(ArrayList<Object> datosRegistroOk);
}
