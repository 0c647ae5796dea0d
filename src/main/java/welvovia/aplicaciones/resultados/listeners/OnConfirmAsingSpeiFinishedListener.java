package welvovia.aplicaciones.resultados.listeners;

import java.util.ArrayList;

import welvovia.aplicaciones.resultados.to.ConfirmacionAsignacionSpeiViewTo;

/**
 * Interfaz con las funcionalidades necesarias del interactor para realizar la confirmación de la
 * asignación SPEI.
 */
public interface OnConfirmAsingSpeiFinishedListener {

    /**
     * The interactor reports back through these methods; the SPEI flow is declared on its own and
     * does not extend OnConfirmacionFinishedListener.
     */
    void onFinishedValidShowFields(ConfirmacionAsignacionSpeiViewTo viewTo);
    void onFinishedListaDatos(ArrayList<Object> listaDatos);
    /**
     * Both status callbacks take a boxed Boolean, so implementers must deal with null before
     * unboxing.
     */
    void onFinishedConfirmacionOperacion(Boolean serverResponseStatus);
    void onFinishedTerminosCondiciones(Boolean serverResponseStatus);
    void onErrorValue(int resultadoIndex);
    void onErrorOtp(int resultado, String msgOtp);
    void onError();
}
