package com.cyvevex.digipass.sdk.utils.qrcodescanner;

/**
 * A scanner failure, handed back to the caller serialized under "output_exception": -4500
 * internal error (with its cause), -4502 camera not available, -4503 camera permission not
 * granted, -4504 native library not loaded.
 */
public class QRCodeScannerSDKException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public QRCodeScannerSDKException(int errorCode) {
        super("QR code scanner error " + errorCode);
        this.errorCode = errorCode;
    }

    public QRCodeScannerSDKException(int errorCode, Throwable cause) {
        super("QR code scanner error " + errorCode, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
