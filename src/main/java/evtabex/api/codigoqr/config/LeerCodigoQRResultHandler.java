/*
 * Callback that receives the OperacionQR decoded from a scanned code.
 */
package evtabex.api.codigoqr.config;

import evtabex.api.codigoqr.models.OperacionQR;

public interface LeerCodigoQRResultHandler {
    void gestionaResultadoLecturaQR(OperacionQR operacionQR);
}
