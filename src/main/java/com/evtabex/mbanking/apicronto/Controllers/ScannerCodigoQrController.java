/*
 * An activity that opens the SDK scanner screen as soon as it is created, routes the scan result,
 * then closes itself. onCreate reads the ium extra from the launching intent and starts
 * QRCodeScannerSDKActivity for a result. onActivityResult branches on the result code and, for a
 * successful scan, on the code type the scanner reports. A Cronto code goes with the stored ium to
 * SecureChannelTransactionDelegate.typeOperation, and a plain QR code triggers ErrorScannerCronto
 * on the listener held by InitCronto. Cancel and error outcomes are only logged, and each result
 * branch ends in onBackPressed, which also calls finish.
 */
package com.evtabex.mbanking.apicronto.Controllers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.evtabex.mbanking.apicronto.gui.delegates.SecureChannelTransactionDelegate;
import com.evtabex.mbanking.apicronto.implementations.InitCronto;
import com.cyvevex.digipass.sdk.utils.qrcodescanner.QRCodeScannerSDKActivity;
import com.cyvevex.digipass.sdk.utils.qrcodescanner.QRCodeScannerSDKException;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

public class ScannerCodigoQrController extends AppCompatActivity {

    private static String LOGGER = ScannerCodigoQrController.class.getSimpleName();
    /**
     * Read once in onCreate and used only when a Cronto code is forwarded to typeOperation; it is
     * null if the launching intent has no such extra.
     */
    private String ium;
    /**
     * Set only in the plain-QR branch, where it is logged together with scanMessage.
     */
    private String scannedText;
    private String scanMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        ium = intent.getStringExtra("ium");
        try {
            // An exception while building or starting the scanner intent is only logged when
            // ServerCommons.ALLOW_LOG is set, and this activity stays open with no scanner
            // running.
            Intent qrScannerIntent = new Intent(this, QRCodeScannerSDKActivity.class);
            qrScannerIntent.putExtra(QRCodeScannerSDKActivity.EXTRA_VIBRATE, true);
            qrScannerIntent.putExtra(QRCodeScannerSDKActivity.EXTRA_CODE_TYPE, 3);
            // Request code 1 is never checked in onActivityResult, so any returned result is
            // handled the same way.
            startActivityForResult(qrScannerIntent, 1);
        } catch (Exception exception) {
            if (ServerCommons.ALLOW_LOG) {
                Log.e(LOGGER, " Cronto Error Scanner :: " + exception);
                exception.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ServerCommons.ALLOW_LOG) Log.i(LOGGER, " Cronto: entro a onActivityResult ScannerCodigoQR :: ");
        switch (resultCode) {
            case Activity.RESULT_OK:
                String result = data.getStringExtra(QRCodeScannerSDKActivity.OUTPUT_RESULT);
                // A missing code type yields 0, which matches no case below and goes straight to
                // the closing onBackPressed.
                int codeType = data.getIntExtra(QRCodeScannerSDKActivity.OUTPUT_CODE_TYPE, 0);

                switch (codeType) {
                    // plain QR code image
                    case 1:
                        InitCronto.getInstance().getLecturaQRCronto().ErrorScannerCronto();
                        scanMessage = "You have scanned a QR Code image";
                        scannedText = result;
                        if (ServerCommons.ALLOW_LOG) Log.i(LOGGER,
                                " Cronto: " + scannedText + " " + scanMessage);
                        break;
                    // Cronto code
                    case 2:
                        if (ServerCommons.ALLOW_LOG) Log.i(LOGGER,
                                " Cronto: :: You  have scanned a QR Cronto code");
                        onBackPressed();
                        SecureChannelTransactionDelegate.typeOperation(result, ium);
                        break;
                }
                onBackPressed();
                break;
            case Activity.RESULT_CANCELED:
                if (ServerCommons.ALLOW_LOG) Log.e(LOGGER,
                        " Cronto camera :: QRCode scanning cancelled");
                onBackPressed();
                break;
            // scanner reported an error
            case QRCodeScannerSDKActivity.RESULT_ERROR:
                // On RESULT_ERROR the scanner puts a QRCodeScannerSDKException in the result
                // extras, and its error code selects the log message.
                QRCodeScannerSDKException exception =
                        (QRCodeScannerSDKException) data.getSerializableExtra(QRCodeScannerSDKActivity.OUTPUT_EXCEPTION);

                // Error codes other than the four listed log nothing and only reach the
                // onBackPressed that follows.
                switch (exception.getErrorCode()) {
                    case -4500:
                        if (ServerCommons.ALLOW_LOG) Log.e(LOGGER,
                                " Cronto camera Error :: An internal error occurred during QRCode scanning: "
                                        + exception.getCause().getMessage());
                        break;

                    case -4502:
                        if (ServerCommons.ALLOW_LOG) Log.e(LOGGER,
                                " Cronto camera Error :: Camera is not available on this device");
                        break;

                    case -4503:
                        if (ServerCommons.ALLOW_LOG) Log.e(LOGGER,
                                " Cronto camera Error :: The permission for accessing the camera is not set");
                        break;

                    case -4504:
                        if (ServerCommons.ALLOW_LOG) Log.e(LOGGER,
                                " Cronto camera Error :: The native library cannot be loaded");
                        break;
                }
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
