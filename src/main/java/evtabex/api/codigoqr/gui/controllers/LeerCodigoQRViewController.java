/*
 * Opens the scanner as soon as the screen is created, and passes each scanned text to the QR
 * delegate. The delegate is fetched from the shared views controller and given a reference back to
 * this screen. After each decode the scanner opens again, unless the screen is already finishing.
 * A cancelled scan, or one with no data, closes the screen.
 */
package evtabex.api.codigoqr.gui.controllers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import evtabex.api.codigoqr.R;
import evtabex.api.codigoqr.config.SuiteAppCodigoQRApi;
import evtabex.api.codigoqr.gui.delegates.LeerCodigoQRDelegate;
import evtabex.api.codigoqr.implementations.BaseViewController;
import evtabex.api.codigoqr.implementations.BmovilViewsController;

import com.cyvevex.digipass.sdk.utils.qrcodescanner.QRCodeScannerSDKActivity;

/**
 * Reads a payment QR code with the scanner screen and hands its text to LeerCodigoQRDelegate;
 * leaving the scanner closes this screen.
 */
public class LeerCodigoQRViewController extends BaseViewController {

    private static final int REQUEST_SCAN = 1;
    private static final int CODE_TYPE_QR = 1;

    private LeerCodigoQRDelegate delegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.api_codigo_qr_layout_leer_codigo_qr);
        BmovilViewsController viewsController = SuiteAppCodigoQRApi.getInstance().getBmovilViewsController();
        // This must be set before abreLector and before onResume, because goBack and the base
        // onResume both use the parent controller.
        setParentViewsController(viewsController);
        delegate = (LeerCodigoQRDelegate) viewsController.getBaseDelegateForKey(
                LeerCodigoQRDelegate.LEER_CODIGO_QR_DELEGATE_ID);
        // This gives the delegate a handle to this screen, so the later isFinishing check can see
        // whether decodeQR closed it.
        delegate.setLeerCodigoQRViewController(this);

        abreLector();
    }

    private void abreLector() {
        Intent scanner = new Intent(this, QRCodeScannerSDKActivity.class);
        scanner.putExtra(QRCodeScannerSDKActivity.EXTRA_CODE_TYPE, CODE_TYPE_QR);
        startActivityForResult(scanner, REQUEST_SCAN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This registers the screen even when the base onResume returned early on a pending
        // restart action.
        getParentViewsController().setCurrentActivityApp(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from any other request are ignored.
        if (requestCode != REQUEST_SCAN) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            delegate.decodeQR(data.getStringExtra(QRCodeScannerSDKActivity.OUTPUT_RESULT));
            // A code that is not a payment leaves this screen open: the reader opens again.
            if (!isFinishing()) {
                abreLector();
            }
        } else {
            goBack();
        }
    }
}
