package com.rensatec.pagosbancomer.viewsInterfaces;

import android.view.View;

/**
 * Interface para {@link com.rensatec.pagosbancomer.views.activities.LoginActivity}
 */
public interface LoginView {

    /**
     * Configura color de botones.
     */
    void setConfigPaymentServicesApp();

    /**
     * Limpia contraseña.
     */
    void cleanPassword();

    /**
     * Limpia usuario.
     */
    void cleanUser();

    /**
     * Muestra botón login.
     */
    void showRegistrationMP();

    /**
     * Muestra contraseña.
     * @param visible {@link Boolean} muestra contraseña.
     * @param showRegistration {@link Boolean} muestra formualario de registro.
     */
    void showPassword(boolean visible, boolean showRegistration);

    /**
     * Recordar los datos de sesion.
     */
    void showItsNotMe();

    /**
     * Muestra usuario,
     * @param lastUser
     */
    void showUser(String lastUser);

    /**
     * Borra bindings Android
     */
    void unbindDrawables(View view);

    /**
     * Muestra popup de usuario bloquedo
     */
    void popUpUserDisabled();

    /**
     * consulta y muestra vista de aplicación inhabilitada
     */
    void consultAppDisabled();

    /**
     * Consulta y muestra vista de usuario inhabilitado
     */
    void consultAppUserDisabled(String isDisabled);

    /**
     * Muestra anuncio de contraseña bloqueada
     */
    void popUpLockedPassword();

    /**
     * @param package_
     * configura la aplicación para unificar las aplicaciones de pagos
     */
    void entersTheApplication(String package_, String isFirstApplication);

    /**
     Recipe un token del dispositivo
     @param token de Banco
     */
    void recordToken(String token);

    /**
     Obliga a configuracion de seguridad para token en casos defifinicion de tipo en BD local
     */
    void checkToken();


    /**
     * Muestra y configura teclado para recaptcha.
     * @param show {@link Boolean} muestra teclado.
     */
    void configPasswordKeyboard(boolean show);

    /**
     * @param type tipo de envío de email
     */
    void loadValidateEmail(int type);

    /**
     * muesta la vista de envio de email de update
     */
    void sendEmailUpdate();
}
