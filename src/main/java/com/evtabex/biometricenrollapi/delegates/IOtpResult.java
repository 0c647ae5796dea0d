/*
 * Callback that receives an OTP code and starts the pending request.
 */
package com.evtabex.biometricenrollapi.delegates;

public interface IOtpResult {

    void onOtpResult(String otpCode);

}
