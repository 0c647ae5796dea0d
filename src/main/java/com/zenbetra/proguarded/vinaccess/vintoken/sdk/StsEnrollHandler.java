/*
 * Sends the inherited request fields through StsClient to a server that answers with an HTTP
 * status. On status 200 it stores activation data, seed and configuration in the inherited fields.
 * On any other status it reads error-code and error-message into the inherited error fields and
 * returns false. An unreadable status, or an unreadable error code on the failure path, throws.
 * The inherited identifier, nonce, payload and appId must be set before execute runs.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;

import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Performs a request to enroll a Token against the STS server.
 */
public class StsEnrollHandler extends StsRequest {

    private static final Logger LOG = LoggerFactory.getLogger(StsEnrollHandler.class);
    private String endpoints;
    private StsClient stsClient;


    public StsEnrollHandler(DeviceConfig configuration) throws InitializationException {

        // Endpoints are read once, so the client stays bound to them for this handler's lifetime.
        this.endpoints = configuration.getProperty("com.grupobbva.ks.js.servicio.endpoints");
        this.stsClient = new StsClient(this.endpoints);
    }


    /**
     * Converts the required parameters in a map and return it.
     */
    private static Properties buildProperties(String userid, String salt, String encrypted, String serial, String appData) {

        // A null value among the first four arguments makes Properties throw NullPointerException,
        // while null or blank app data just omits appData.
        Properties props = new Properties();
        props.setProperty("applicationCode", serial);
        props.setProperty("activationData", encrypted);
        props.setProperty("salt", salt);
        props.setProperty("authenticationCode", userid);

        if (appData != null && appData.trim().length() > 0) {
            props.setProperty("appData", appData);
        }

        return props;
    }

    /**
     * Performs a request to enroll a Token against the STS server.
     */
    @Override
    public boolean execute(Map<String, String> params, int statusCode, String errorMessage) throws EnrollmentException, StsResponseException {
        Properties props = buildProperties(this.identifier, this.nonce, this.payload, this.appId, this.pin);

        LOG.debug("Performing STS enroll request.");
        Properties response = this.stsClient.send(params, statusCode, errorMessage, props);
        LOG.debug("Processing STS enroll response.");

        // -9999 marks a status that could not be read, as the exception below states.
        int rc = EnrollmentUtil.getIntValue(response, "http-status");

        if (rc == -9999) {
            throw new EnrollmentException(3143, 1, "Error processing response from STS. Was unable to parse: http-status");
        }

        // Only exactly 200 counts as success; any other code, including other 2xx codes, takes the
        // error branch.
        if (rc == 200) {
            LOG.debug("Received OK response from STS enroll.");

            this.actData = EnrollmentUtil.getStringValue(response, "activationData");
            this.ensSemilla = EnrollmentUtil.getStringValue(response, "seed");

            this.returnXmlConfig = EnrollmentUtil.getStringValue(response, "configuration");

            // Success still requires non-blank activationData and seed, while configuration may be
            // missing.
            if (this.actData == null || this.actData.trim().length() == 0) {
                throw new EnrollmentException(3143, 2, "Error processing response from STS: empty activationData");
            }

            if (this.ensSemilla == null || this.ensSemilla.trim().length() == 0) {
                throw new EnrollmentException(3143, 3, "Error processing response from STS: empty seed");
            }

            return true;
        }

        // statusCode and stsErrorMessage are set only on this path; the success path leaves them
        // as they were.
        this.statusCode = EnrollmentUtil.getIntValue(response, "error-code");
        this.stsErrorMessage = EnrollmentUtil.getStringValue(response, "error-message");

        LOG.debug("STS ERROR [" + rc + "]: RC:[" + this.statusCode + "], Desc:[" + this.stsErrorMessage + "]");

        // A failure reply without a readable error-code throws 3128 with the full response in the
        // message. A readable code returns false so the caller can inspect the stored fields.
        if (this.statusCode == -9999) {
            throw new EnrollmentException(3128, 4, "Error [" + rc + "] from service: [" + this.stsErrorMessage + "]. Details: [" + response + "]");
        }

        return false;
    }
}
