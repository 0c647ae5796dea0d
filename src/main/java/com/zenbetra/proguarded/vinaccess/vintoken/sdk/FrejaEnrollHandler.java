/*
 * Sends one enrollment request through a properties-based client and copies the reply's return
 * codes and descriptions, plus, on success, the activation data, seed and configuration, into
 * fields inherited from StsRequest. execute builds the request from the inherited identifier,
 * nonce, payload, appId and pin, so those must be set before it runs. It returns true only for
 * return code 0 with non-blank activation data and seed. It returns false for any other readable
 * code, and throws when the code cannot be read.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;

import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FrejaEnrollHandler extends StsRequest {
    private static final Logger LOG = LoggerFactory.getLogger(FrejaEnrollHandler.class);
    private String endpoints;
    private FrejaClient frejaClient;

    public FrejaEnrollHandler(DeviceConfig configuration) throws InitializationException {
        this.endpoints = configuration.getProperty("com.grupobbva.ks.js.servicio.endpoints");
        this.frejaClient = new FrejaClient(null, this.endpoints);
    }

    /**
     * Maps the five values onto the request keys. Properties, being a Hashtable, throws
     * NullPointerException on a null value, so the first four arguments must be non-null. A null
     * or whitespace-only last argument omits REQUESTAPPDATA; for example, "  " trims to length 0,
     * so the key is absent.
     */
    private static Properties buildProperties(String userid, String salt, String encrypted, String serial, String appData) {
        Properties props = new Properties();
        props.setProperty("ORIGEN", serial);
        props.setProperty("ENC256", encrypted);
        props.setProperty("SALT", salt);
        props.setProperty("AUTHCODEHash", userid);
        if (appData != null && appData.trim().length() > 0) {
            props.setProperty("REQUESTAPPDATA", appData);
        }

        return props;
    }

    @Override
    public boolean execute(Map<String, String> params, int statusCode, String errorMessage) throws EnrollmentException, StsResponseException {
        Properties props = buildProperties(this.identifier, this.nonce, this.payload, this.appId, this.pin);

        LOG.debug("Performing STS enroll request.");
        Properties response = this.frejaClient.send(params, statusCode, errorMessage, props);
        LOG.debug("Processing STS enroll response.");
        // -9999 marks a RETURNCODE that could not be read, as the exception below states. Codes
        // and descriptions are stored even when the call fails, so a caller can read them after a
        // false return.
        this.statusCode = EnrollmentUtil.getIntValue(response, "RETURNCODE");
        this.frejaErrorCode = EnrollmentUtil.getIntValue(response, "RETURNCODEFREJA");
        this.frejaErrorMessage = EnrollmentUtil.getStringValue(response, "RETURNCODEFREJADESCRIPTION");
        this.stsErrorMessage = EnrollmentUtil.getStringValue(response, "RETURNCODEDESCRIPTION");

        LOG.debug("STS RC:[" + this.statusCode + "], Desc:[" + this.stsErrorMessage + "]; FREJA RC:[" + this.frejaErrorCode + "], Desc:[" + this.frejaErrorMessage + "]");

        if (this.statusCode == -9999) {
            throw new EnrollmentException(3143, 1, "Error processing response from STS. Was unable to parse: RETURNCODE");
        } else {
            // Only code 0 counts as success. Any other readable code returns false without
            // throwing, leaving the stored codes and descriptions to describe the error.
            if (this.statusCode == 0) {
                LOG.debug("Received OK response from STS enroll.");
                this.actData = EnrollmentUtil.getStringValue(response, "ACTDATA");
                this.ensSemilla = EnrollmentUtil.getStringValue(response, "ENSSEMILLA_C");
                this.returnXmlConfig = EnrollmentUtil.getStringValue(response, "RETURNXMLCFG");
                // A success reply is still rejected when activation data or seed is null or
                // whitespace only, whereas RETURNXMLCFG may be missing.
                if (this.actData == null || this.actData.trim().length() == 0) {
                    throw new EnrollmentException(3143, 2, "Error processing response from STS: empty ACTDATA");
                }

                if (this.ensSemilla == null || this.ensSemilla.trim().length() == 0) {
                    throw new EnrollmentException(3143, 3, "Error processing response from STS: empty ENSSEMILLA_C");
                }

                return true;
            } else {
                return false;
            }
        }
    }
}
