/*
 * Callbacks for the accept and cancel choices of a store alert.
 */
package com.rensatec.pagosbancomer.viewsInterfaces;

public interface AlertCalificationStore {

    void aceptarAlertStore();

    void cancelAlertStore();
}
