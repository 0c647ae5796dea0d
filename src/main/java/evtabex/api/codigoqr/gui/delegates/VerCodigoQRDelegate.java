package evtabex.api.codigoqr.gui.delegates;

import android.graphics.Bitmap;

import evtabex.api.codigoqr.models.OperacionQR;
import evtabex.api.codigoqr.utils.Encoding256;
import evtabex.api.codigoqr.utils.QRGeneratorUtils;

import com.google.gson.Gson;

import dorvara.classes.gui.delegates.BaseDelegateCommons;

/**
 * Turns an OperacionQR into the text of its QR code (its JSON, encoded with the key that
 * LeerCodigoQRDelegate decodes with) and into the code's image.
 */
public class VerCodigoQRDelegate extends BaseDelegateCommons {

    public static final long VER_CODIGO_QR_DELEGATE_ID = 1142872704659272659L;

    private OperacionQR operacionQR;

    public OperacionQR getOperacionQR() {
        return operacionQR;
    }

    public void setOperacionQR(OperacionQR operacionQR) {
        this.operacionQR = operacionQR;
    }

    public String getCodigoQR() {
        return Encoding256.encode("12E1C9A7D5AE28FB94E7D62FEBE75", new Gson().toJson(operacionQR));
    }

    public Bitmap getImagenQR(int dimension) {
        return QRGeneratorUtils.encodeAsBitmap(getCodigoQR(), dimension);
    }
}
