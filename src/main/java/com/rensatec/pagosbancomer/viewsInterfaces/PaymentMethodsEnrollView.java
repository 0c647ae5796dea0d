package com.rensatec.pagosbancomer.viewsInterfaces;

/**
 * Interface para {@link com.rensatec.pagosbancomer.views.activities.PaymentMethodsActivity}
 */
public interface PaymentMethodsEnrollView {

    /**
     * Remueve una tarjeta de la base de datos.
     */
    void removeCardSuccess();

    /**
     * Muestra mensaje de confirmación de que se dio de alta la tarjeta.
     */
    void enrollmentSuccess();

    /**
     * Muestra mensaje que no se pudo dar de alta la tarjeta.
     */
    void enrollmentFail(String message);
}
