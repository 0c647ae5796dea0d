package com.rensatec.pagosbancomer.common;

/**
 * Receives the reference typed in Tools.editReference's dialog.
 */
public interface AlertEditReferenceImp {

    void referenceFromAlerEdit(String reference);
}
