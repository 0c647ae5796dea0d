/*
 * Callbacks for scan outcomes; ScannerCodigoQrController calls ErrorScannerCronto when a plain QR
 * code is scanned.
 */
package com.evtabex.mbanking.apicronto.Controllers;

public interface LecturaQRCronto {
   void otpSimple(String secureChannelMessage);
   void otpRegister(String[] parts);
   void ErrorScannerCronto();
}
