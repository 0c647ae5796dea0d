/*
 * Single-method callback that passes a ConsultaEstatus result plus claveRegistro and password
 * strings to its implementer.
 */
package dorvara.aplicaciones.bmovil.classes.common;

import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;

public interface ShowReactivacionContratacionDesbloqueo {

    void showReactivacionContratacionDesbloqueo(ConsultaEstatus result, final String claveRegistro, final String password);
}
