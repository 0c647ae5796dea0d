/*
 * Stores a message code, description and status in static fields, so every Enroll instance and the
 * static status accessors share one set of values. The instance setters also write the shared
 * fields, so a change made through one instance is seen through all others.
 */
package com.evtabex.biometricenrollapi.models;

public class Enroll {

    public static String codigoMensaje = "";
    public static String descripcionMensaje = "";
    public static String statusMensaje = "";

    public String getCodigoMensaje() {
        return codigoMensaje;
    }

    public void setCodigoMensaje(String codigoMensaje) {
        Enroll.codigoMensaje = codigoMensaje;
    }

    public String getDescripcionMensaje() {
        return descripcionMensaje;
    }

    public void setDescripcionMensaje(String descripcionMensaje) {
        Enroll.descripcionMensaje = descripcionMensaje;
    }

    public static String getStatusMensaje() {
        return statusMensaje;
    }

    public static void setStatusMensaje(String statusMensaje) {
        Enroll.statusMensaje = statusMensaje;
    }
}
