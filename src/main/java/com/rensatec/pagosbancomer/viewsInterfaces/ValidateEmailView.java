package com.rensatec.pagosbancomer.viewsInterfaces;

/**
 * Declares setConfPaymentServicesApp, not setConfigPaymentServicesApp, so implementing this with
 * another view interface requires both methods.
 */
public interface ValidateEmailView {

    /**
     * Configura color de botones.
     */
    void setConfPaymentServicesApp();

    /**
     * Muestra login.
     */
    void showLogin();
}
