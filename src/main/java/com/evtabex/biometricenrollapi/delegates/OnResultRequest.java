/*
 * Callback for a request's id and status, and for an OTP code.
 */
package com.evtabex.biometricenrollapi.delegates;

public interface OnResultRequest {
    void onResponse(String id, String status);

    void otpResult(String otpCode);


    }
