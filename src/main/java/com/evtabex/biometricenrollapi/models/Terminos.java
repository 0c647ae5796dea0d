/*
 * Keeps the consent text and its status in static fields, so all code in the process shares one
 * copy through the static accessors; both start as empty strings.
 */
package com.evtabex.biometricenrollapi.models;

public class Terminos {
    public static String consentimiento = "";
    public static String estado = "";

    public static String getEstado() {
        return estado;
    }

    public static void setEstado(String estado) {
        Terminos.estado = estado;
    }

    public static String getConsentimiento() {
        return consentimiento;
    }

    public static void setConsentimiento(String consentimiento) {
        Terminos.consentimiento = consentimiento;
    }

}
