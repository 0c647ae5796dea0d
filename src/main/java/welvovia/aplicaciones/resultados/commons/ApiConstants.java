package welvovia.aplicaciones.resultados.commons;

/**
 * Class for the constants values.
 *
 */
public final class ApiConstants {
    /**
     * "trackstate.param".
     */
    public static final String TRACKSTATE_PARAMETERS = "trackstate.param";

    /**
     * "BaseDelegateForKey".
     */
    public static final String KEY_BASE_DELEGATE = "BaseDelegateForKey";

    /**
     * "titleText".
     */
    public static final String TITLE_TEXT = "titleText";

    /**
     * "iconResource".
     */
    public static final String ICON_RESOURCE = "iconResource";

    /**
     * "lstd_confirmation_subtitulo".
     */
    public static final String LISTA_DATOS_CONFIRM_SUBTITULO = "lstd_confirmation_subtitulo";

    /**
     * "ActivityChanging".
     */
    public static final String ACTIVITY_CHANGING = "ActivityChanging";

    /**
     * "statusDesactivado" Confirmacion Autenticacion Status Desactivado.
     */
    public static final String CONF_AUTENT_STATUS_DESACTIVADO = "statusDesactivado";

    /**
     * "proxy".
     */
    public static final String PROXY_NAME = "proxy";

    /**
     * Long del tipo de la tarjeta.
     */
    public static final int TARJETA_LENGTH = 5;

    /**
     * Constant with the value 16.
     */
    public static final int TARJETA_LENGTH_16 = 16;

    /**
     * Valor menu sms.
     */
    public static final int SHOW_MENU_SMS = 0x02;

    /**
     * Valor menu email.
     */
    public static final int SHOW_MENU_EMAIL = 0x04;

    /**
     * Valor menu pdf.
     */
    public static final int SHOW_MENU_PDF = 0x08;

    /**
     * Valor menu frecuente.
     */
    public static final int SHOW_MENU_FRECUENTE = 0x10;

    /**
     * Valor menu rapida.
     */
    public static final int SHOW_MENU_RAPIDA = 0x20;

    /**
     * Valor menu borrar de interrupciones.
     */
    public static final int SHOW_MENU_BORRAR = 0x40;
}
