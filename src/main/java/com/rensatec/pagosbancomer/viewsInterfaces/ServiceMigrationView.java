package com.rensatec.pagosbancomer.viewsInterfaces;

/**
 * Interface para {@link com.rensatec.pagosbancomer.views.activities.ServiceMigrationActivity}
 */
public interface ServiceMigrationView {

    /**
     * Alerta de que el usuario debe de validar su Token en su perfil.
     */
    void alertValidateTokenMovil();

    /**
     * Cierra vista.
     */
    void closeView();

    /**
     * Muestra los campos deshabilitados por Token.
     */
    void disableFields();

    /**
     * Asigna valores de información para registro de nuevo servicio.
     * @param type tipo de campo de tabla de {@link com.rensatec.pagosbancomer.models.Company}
     * @param name información de {@link com.rensatec.pagosbancomer.models.Company}
     * @param minLength tamaño mínimo de información de tabla de {@link com.rensatec.pagosbancomer.models.Company}
     * @param maxLength tamaño máximo de información de tabla de {@link com.rensatec.pagosbancomer.models.Company}
     * @param icon información de {@link com.rensatec.pagosbancomer.models.Company}
     * @param regex información de {@link com.rensatec.pagosbancomer.models.Company}
     */
    void setData(int type, String name, String minLength, String maxLength, String icon, String regex);

    /**
     * Asigna valores de información para registro de nuevo servicio.
     * @param name información de {@link com.rensatec.pagosbancomer.models.Company}
     * @param maxLength tamaño máximo de información de tabla de {@link com.rensatec.pagosbancomer.models.Company}
     * @param placeHolder información de {@link com.rensatec.pagosbancomer.models.Company}
     */
    void setDataMP(String name, int maxLength, String placeHolder);

    /**
     * Asigna valores de información para registro de nuevo servicio.
     * @param type tipo de campo de tabla de {@link com.rensatec.pagosbancomer.models.Company}
     * @param name información de {@link com.rensatec.pagosbancomer.models.Company}
     * @param maxLength tamaño máximo de información de tabla de {@link com.rensatec.pagosbancomer.models.Company}
     * @param placeHolder información de {@link com.rensatec.pagosbancomer.models.Company}
     * @param title cadena con referencia de empresa
     * @param hint cadena con alias de empresa
     */
    void setDataCIE(int type, String name, int maxLength, String placeHolder, String title, String hint);

    /**
     * Habilita los campos.
     */
    void enableFields();

    /**
     * Configura color de botones.
     */
    void setConfigPaymentServicesApp();

    /**
     * Muestra vista con código de seguridad.
     * @param length tamaño de información de tabla de {@link com.rensatec.pagosbancomer.models.Company}
     * @param icon información de {@link com.rensatec.pagosbancomer.models.Company}
     */
    void showSecurityCode(int length, String icon);

    /**
     * Focus hook for the reference field. setData takes minLength and maxLength as String, while
     * setDataMP and setDataCIE take maxLength as int, so implementations must parse the String
     * values. setDataMP here has no type argument, unlike NewServiceView, so a class implementing
     * both needs both overloads.
     */
    void setFocusEdtReference();

    /**
     * Método para a agregar servicio para Centro de Integracion Empresarial con referencia o telefono
     */
    void addNewServiceCIE();
}
