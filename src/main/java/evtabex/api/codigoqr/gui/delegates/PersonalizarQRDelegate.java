package evtabex.api.codigoqr.gui.delegates;

import evtabex.api.codigoqr.config.SuiteAppCodigoQRApi;
import evtabex.api.codigoqr.models.OperacionQR;

import dorvara.classes.gui.delegates.BaseDelegateCommons;

/**
 * Sets the amount and concept of an OperacionQR, then shows its code.
 */
public class PersonalizarQRDelegate extends BaseDelegateCommons {

    public static final long PERSONALIZAR_QR_DELEGATE_ID = 737619451963302867L;

    private OperacionQR operacionQR;

    public OperacionQR getOperacionQR() {
        return operacionQR;
    }

    public void setOperacionQR(OperacionQR operacionQR) {
        this.operacionQR = operacionQR;
    }

    /** False, and nothing shown, when the amount is not a positive number. */
    public boolean personalizar(String importe, String concepto) {
        try {
            if (Double.parseDouble(importe.replace(",", "")) <= 0) {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        operacionQR.setImporte(importe);
        operacionQR.setConcepto(concepto);
        SuiteAppCodigoQRApi.getInstance().getBmovilViewsController().showVerCodigoQR(operacionQR);
        return true;
    }
}
