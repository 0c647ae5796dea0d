package com.rensatec.pagosbancomer.viewsInterfaces;

/**
 * Interface para NotificationsActivity
 */
public interface NotificationsView {

    /**
     * Configura color de botones.
     */
    void setConfigPaymentServicesApp();

    /**
     * Muestra datos INO notificaciones push, sms y email.
     * @param email {@link Boolean} muestra email.
     * @param sms {@link Boolean} muestra sms.
     * @param push {@link Boolean} muestra push.
     */
    void showDataNotifications(boolean email, boolean sms, boolean push);
}
