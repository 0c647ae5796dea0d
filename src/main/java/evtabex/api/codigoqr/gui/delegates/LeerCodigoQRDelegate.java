/*
 * Turns the raw text read from a QR code into an OperacionQR. It trims and decodes the text with
 * Encoding256, parses the result as JSON with Gson and strips separators from the amount. It then
 * passes the operation to the registered result handler and closes the reading screen. Both
 * setters must have been called before decodeQR runs, since it uses the controller and the handler
 * without checks.
 */
package evtabex.api.codigoqr.gui.delegates;

import android.widget.Toast;

import evtabex.api.codigoqr.R;
import evtabex.api.codigoqr.config.LeerCodigoQRResultHandler;
import evtabex.api.codigoqr.gui.controllers.LeerCodigoQRViewController;
import evtabex.api.codigoqr.models.OperacionQR;
import evtabex.api.codigoqr.utils.Encoding256;

import com.google.gson.Gson;

import dorvara.classes.gui.delegates.BaseDelegateCommons;

public class LeerCodigoQRDelegate extends BaseDelegateCommons {

    public static final long LEER_CODIGO_QR_DELEGATE_ID = 809669005822714832L;

    private LeerCodigoQRViewController leerCodigoQRViewController;
    private LeerCodigoQRResultHandler leerCodigoQRResultHandler;
    private String LOGGER = LeerCodigoQRDelegate.class.getSimpleName();

    public void setLeerCodigoQRViewController(LeerCodigoQRViewController leerCodigoQRViewController) {
        this.leerCodigoQRViewController = leerCodigoQRViewController;
    }

    public void setLeerCodigoQRResultHandler(LeerCodigoQRResultHandler leerCodigoQRResultHandler) {
        this.leerCodigoQRResultHandler = leerCodigoQRResultHandler;
    }

    /**
     * Any exception while decoding or parsing shows a short invalid-QR toast and returns without
     * calling the handler. A null parse result shows the same toast.
     */
    public void decodeQR(String codigoQR) {

        OperacionQR operacionQR;

        try {
            String json = Encoding256.decode("12E1C9A7D5AE28FB94E7D62FEBE75", codigoQR.trim());
            Gson gson = new Gson();
            operacionQR = gson.fromJson(json, OperacionQR.class);
        } catch (Exception e) {
            Toast toast =
                    Toast.makeText(leerCodigoQRViewController.getApplicationContext(), leerCodigoQRViewController.getString(R.string.error_invalidqr), Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        if (operacionQR == null) {
            Toast toast =
                    Toast.makeText(leerCodigoQRViewController.getApplicationContext(), leerCodigoQRViewController.getString(R.string.error_invalidqr), Toast.LENGTH_SHORT);
            toast.show();
        } else {
            // Both branches hand the operation over and then go back. This branch first removes
            // every '.' and ',' from importe, so "1,250.00" reaches the handler as "125000".
            if (operacionQR.getImporte() != null && (operacionQR.getImporte().contains(".") || operacionQR.getImporte().contains(","))) {

                operacionQR.setImporte(operacionQR.getImporte().replace(".", ""));
                operacionQR.setImporte(operacionQR.getImporte().replace(",", ""));

                leerCodigoQRResultHandler.gestionaResultadoLecturaQR(operacionQR);
                leerCodigoQRViewController.goBack();
            } else {
                leerCodigoQRResultHandler.gestionaResultadoLecturaQR(operacionQR);
                leerCodigoQRViewController.goBack();
            }
        }

    }
}
