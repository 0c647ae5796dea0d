package com.rensatec.pagosbancomer.viewsInterfaces;

/**
 * Interface para {@link com.rensatec.pagosbancomer.views.activities.NewServiceActivity}
 */
public interface NewServiceView {

    /**
     * Asigna valores de información para registro de nuevo servicio.
     * @param type tipo de campo de tabla de {@link com.rensatec.pagosbancomer.models.Company}
     * @param name información de {@link com.rensatec.pagosbancomer.models.Company}
     * @param maxLength tamaño máximo de información de tabla de {@link com.rensatec.pagosbancomer.models.Company}
     * @param placeHolder información de {@link com.rensatec.pagosbancomer.models.Company}
     */
    void setDataMP(int type, String name, int maxLength, String placeHolder);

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
     * Muestra los campos deshabilitados por Token.
     */
    void disableFields();

    /**
     * Configura views para alguna promoción.
     * @param type tipo de campo de tabla de {@link com.rensatec.pagosbancomer.models.Company}
     * @param name información de {@link com.rensatec.pagosbancomer.models.Company}
     * @param maxLength tamaño máximo de información de tabla de {@link com.rensatec.pagosbancomer.models.Company}
     * @param placeHolder información de {@link com.rensatec.pagosbancomer.models.Company}
     * @param title cadena con referencia de empresa
     * @param hint cadena con alias de empresa
     * @param promotion cadena con texto de promoción
     */
    void setDataCIEPromotion(int type, String name, int maxLength, String placeHolder, String title, String hint, String promotion);

    /**
     * Habilita los campos.
     */
    void enableFields();

    /**
     * Muestra vista con código de seguridad.
     * @param length tamaño de información de tabla de {@link com.rensatec.pagosbancomer.models.Company}
     * @param icon información de {@link com.rensatec.pagosbancomer.models.Company}
     */
    void showSecurityCode(int length, String icon);

    /**
     * Alerta de que el usuario debe de validar su Token en su perfil.
     */
    void alertValidateTokenMovil();

    /**
     * Configura color de botones.
     */
    void setConfigPaymentServicesApp();

    /**
     * Focus hook for the reference field. ServiceMigrationView declares setFocusEdtReference,
     * setDataCIE, showSecurityCode and addNewServiceCIE with the same signatures. A class
     * implementing both interfaces therefore satisfies each pair with one method. setDataMP
     * differs, since this version takes a type as its first argument, so such a class needs both
     * overloads.
     */
    void setFocusEdtReference();

    /**
     * Método para a agregar servicio para Centro de Integracion Empresarial con referencia o telefono
     */
    void addNewServiceCIE();
}
