package com.rensatec.pagosbancomer.viewsInterfaces;

/**
 * Interface para {@link com.rensatec.pagosbancomer.views.activities.MainActivity}
 */
public interface MainActivityView {

    /**
     * Configura color de botones.
     */
    void setConfigPaymentServicesApp();

    /**
     * salir de aplicación
     */
    void exit();

    /**
     * clara sesión
     */
    void close();
}
