package com.rensatec.pagosbancomer.viewsInterfaces;

import com.rensatec.pagosbancomer.models.Account;
import com.rensatec.pagosbancomer.models.Company;

/**
 * Interface para PayServiceActivity
 */
public interface PayServiceView {

    /**
     * Configura color de botones.
     */
    void setConfigPaymentServicesApp();

    /**
     * Muestra vista de agradecimiento para ir a cuestionario de satisfacción.
     */
    void showPoints();

    /**
     * Muestras vista con código de seguridad.
     * @param length tamaño de información de tabla de {@link com.rensatec.pagosbancomer.models.Company}
     * @param icon información de {@link com.rensatec.pagosbancomer.models.Company}
     */
    void showSecurityCode(int length, String icon);

    /**
     * Muestras vista con CVV.
     */
    void showCVV();

    /**
     * Alerta de que el usuario debe de validar su Token en su perfil.
     */
    void alertValidateTokenMovil();

    /**
     * Cierra vista.
     */
    void close();

    /**
     * Muestra vista con información de una empresa
     * @param company información de {@link Company}
     */
    void showNewServiceInfo(Company company);

    /**
     * Fills the payment screen with the chosen card and the service alias, name, beneficiary, type
     * and email.
     */
    void setData(Account itemCard ,String alias, String name, String beneficiary, int type, String email);

    /**
     * Analytics hooks: one general, plus separate ones for CIE and MP multipayments.
     */
    void setDataAnalytics();

    void setDataAnalyticsMultipagosCIE();

    void setDataAnalyticsMultipagosMP();

    /**
     * Opens the 3D Secure step at the given URL.
     */
    void open3DSecure(String url);
}
