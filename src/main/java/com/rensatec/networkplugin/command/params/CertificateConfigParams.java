package com.rensatec.networkplugin.command.params;

import com.google.gson.annotations.SerializedName;

/**
 * Certificate Config Params class.
 * Config params to initial certificate.
 */
public class CertificateConfigParams {

    /**
     * Read from this JSON key. It stays false when the key is absent.
     */
    @SerializedName("acceptAllCertificates")
    private boolean acceptAllCertificates;

    /**
     * @return acceptAllCertificates true when i want accept all certificates.
     */
    public boolean isAcceptAllCertificates() {
        return acceptAllCertificates;
    }
}
