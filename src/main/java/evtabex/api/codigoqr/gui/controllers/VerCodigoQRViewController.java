/*
 * Builds the QR image once in onCreate from the delegate's current operation, and shows it with
 * the operation's name, account and amount. The personalise button sends the same operation to the
 * amount and concept screen. The save button writes the bitmap that was already built, named after
 * the account.
 */
package evtabex.api.codigoqr.gui.controllers;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import evtabex.api.codigoqr.R;
import evtabex.api.codigoqr.config.SuiteAppCodigoQRApi;
import evtabex.api.codigoqr.gui.delegates.VerCodigoQRDelegate;
import evtabex.api.codigoqr.implementations.BaseViewController;
import evtabex.api.codigoqr.implementations.BmovilViewsController;
import evtabex.api.codigoqr.utils.QRGeneratorUtils;

/**
 * Shows the QR code of a payment with its data; it can be personalised or saved to the gallery.
 */
public class VerCodigoQRViewController extends BaseViewController {

    private static final int DIMENSION_QR = 480;

    private VerCodigoQRDelegate delegate;
    private Bitmap imagenQR;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.api_codigo_qr_layout_ver_codigo_qr);
        final BmovilViewsController viewsController = SuiteAppCodigoQRApi.getInstance().getBmovilViewsController();
        setParentViewsController(viewsController);
        delegate = (VerCodigoQRDelegate) viewsController.getBaseDelegateForKey(VerCodigoQRDelegate.VER_CODIGO_QR_DELEGATE_ID);

        // The bitmap is kept so that saving reuses the image on screen instead of encoding it
        // again. It matches the operation as it was when this screen was created.
        imagenQR = delegate.getImagenQR(DIMENSION_QR);
        ((ImageView) findViewById(R.id.imagen_qr)).setImageBitmap(imagenQR);
        ((TextView) findViewById(R.id.texto_nombre)).setText(delegate.getOperacionQR().getNombre());
        ((TextView) findViewById(R.id.texto_cuenta)).setText(delegate.getOperacionQR().getCuenta());
        ((TextView) findViewById(R.id.texto_importe)).setText(delegate.getOperacionQR().getImporte());

        findViewById(R.id.boton_personalizar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delegate's operation is passed on, not a new one built from the displayed
                // texts.
                viewsController.showPersonalizarQR(delegate.getOperacionQR());
            }
        });
        findViewById(R.id.boton_guardar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file name is the account followed by .jpg, so account 0123456789 gives
                // 0123456789.jpg.
                QRGeneratorUtils.saveImageQR(VerCodigoQRViewController.this, imagenQR,
                        delegate.getOperacionQR().getCuenta() + ".jpg", true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getParentViewsController().setCurrentActivityApp(this);
    }
}
