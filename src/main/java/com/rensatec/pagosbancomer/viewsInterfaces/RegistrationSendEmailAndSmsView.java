package com.rensatec.pagosbancomer.viewsInterfaces;

/**
 * Interface para RegistrationActivity
 */
public interface RegistrationSendEmailAndSmsView {

    /**
     * Configura color de botones.
     */
    void setConfigPaymentServicesApp();

    /**
     * Muestra login.
     */
    void showLogin();
}
