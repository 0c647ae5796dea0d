package com.rensatec.pagosbancomer.viewsInterfaces;

/**
 * Interface para RegistrationActivity
 */
public interface RegistrationView {

    /**
     * Configura color de botones.
     */
    void setConfigPaymentServicesApp();
}
