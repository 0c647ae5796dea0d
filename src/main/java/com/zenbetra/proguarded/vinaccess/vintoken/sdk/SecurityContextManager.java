/*
 * Runs the R2/R3 enrollment flow. It parses the auth code, refreshing device information from it
 * when needed, and starts a session. It then builds a mode-specific security context, sends it
 * with the configured certificates and turns the decrypted reply into a stored EnrolledToken.
 * Settings, device information and the certificate map are built once in the constructor and
 * shared by every call to initSecurityContext, and each caught lower-level failure is rethrown as
 * EnrollmentException or EnrollmentFailedException.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecurityContextManager {

    /**
     * Anchored at both ends, so only keys made of the cert property prefix followed by one or more
     * digits match; for example, a key ending in cert1 or cert12 matches, but one ending in cert1x
     * does not.
     */
    private static final String CERT_PATTERN = "^com.grupobbva.ks.js.servicio.cert(\\d+)$";
    private static final Logger LOG = LoggerFactory.getLogger(SecurityContextManager.class);

    private SdkDefaults settings;
    private DeviceInfoHolder deviceInfo;
    private Map<String, String> certificates;
    private DeviceConfig config;
    private String defaultDescription;

    public SecurityContextManager(DeviceConfig config) throws InitializationException {
        this.config = config;

        this.settings = new SdkDefaults(config);
        this.deviceInfo = new DeviceInfoHolder(config);

        loadCertificates(config);
        // Description stored on every token this instance creates; the lookup is given "Sample
        // Token" as its default.
        this.defaultDescription = config.getProperty("com.grupobbva.ks.js.servicio.defaultdesc", "Sample Token");
    }


    /**
     * R2 gets a context that also carries the device key from DeviceInfoHolder. Any other mode,
     * including R3, gets the R3 context, so callers must already have limited the mode to R2 or
     * R3.
     */
    private SecurityContext createContext(SessionContext sessionContext, EnrollRequest request, AuthCode authCode, TokenMode mode) {

        SecurityContext context;
        if (mode == TokenMode.R2) {
            context = new Rx2SecurityContext(sessionContext.getIdentifier(), sessionContext.getAppId(), this.deviceInfo.getKey(), request.getDeviceId(), request.getSerial(), authCode.getActivationCode(), request.getAppData());
        } else {
            context = new Rx3SecurityContext(sessionContext.getIdentifier(), sessionContext.getAppId(), request.getDeviceId(), request.getSerial(), authCode.getActivationCode(), request.getAppData());
        }

        return context;
    }


    private void loadCertificates(DeviceConfig config) {
        // The map is rebuilt from scratch, keyed by the full property name, with the property
        // value as the certificate.
        this.certificates = new HashMap<String, String>();

        for (Enumeration<Object> keys = config.keys(); keys.hasMoreElements(); ) {
            String key = (String) keys.nextElement();

            if (key.matches(CERT_PATTERN)) {
                // A repeated key keeps its first value; later ones are logged and skipped.
                if (this.certificates.containsKey(key)) {
                    LOG.warn("Duplicate certificate entry: {}", key);
                    continue;
                }

                this.certificates.put(key, config.getProperty(key));
            }
        }
    }


    public EnrollmentOutcome initSecurityContext(EnrollRequest request, TokenMode mode) throws EnrollmentFailedException {
        try {
            AuthCode authCode = new AuthCode(request.getAuthCode());
            // Device information is updated from the auth code only when the code reports that it
            // needs a refresh. parse runs after that update and before the session is built from
            // the auth code.
            if (authCode.needsRefresh()) {
                this.deviceInfo.apply(authCode);
            }

            authCode.parse();

            SessionContext sessionContext = new SessionContext(authCode, this.deviceInfo, this.settings);

            // The session is started before its identifier, app id and key are read into the
            // context and later used to decrypt the reply.
            sessionContext.start();
            LOG.trace(this.deviceInfo.getCertChain().getFingerprint());

            CertificateSource source = new CertificateSource(this.deviceInfo.getCertChain(), this.certificates);
            SecurityContext context = createContext(sessionContext, request, authCode, mode);

            StsEnroller stsEnroller = new StsEnroller(context, request.getParams(), mode);
            EnrollResult result = stsEnroller.enroll(this.deviceInfo.getEndpoint(), source);

            StsOutcome outcome = new StsOutcome(result);
            // An error result is thrown with the code and message StsOutcome extracts, so no token
            // is built or stored.
            if (result.isError()) {
                throw new EnrollmentException(outcome.getCode(), outcome.getMessage());
            }

            ResultPayload data = outcome.getPayload();

            int maxRetryCount = this.config.getRetryLimit();
            String deviceInfo = this.config.getDeviceId();

            // Activation data is decrypted with the key of the same session that built the
            // request, so the session must not be recreated between sending and decrypting.
            String actData = data.decrypt(sessionContext.getKey());

            // The token combines the payload secrets (seed id, seed key, counter, algorithm), the
            // header serial and version, the default description, the request label and the device
            // key. Its creation time is now, and the two following long fields are zero.
            EnrolledToken enrolledToken = new EnrolledToken(data.getSecrets().getSeedId(), data.getHeader().getSerial(), this.defaultDescription, actData, request.getLabel(), deviceInfo, this.deviceInfo.getKey(), System.currentTimeMillis(), 0L, 0L, data.getSecrets().getSeedKey(), data.getSecrets().getCounter(), data.getSecrets().getAlgorithm(), data.getHeader().getVersion());

            // The token is stored with the configured retry limit before it is returned.
            PinValidator.store(enrolledToken, maxRetryCount);

            return new EnrollmentOutcome(enrolledToken, result.getHeaders());
        } catch (SecurityContextException ex) {
            throw new EnrollmentException(3121, "Error initiating Security Context: " + ex.getMessage(), ex);
        } catch (ExternalCodeException ex) {
            throw new EnrollmentException(3151, ex.getExtRc(), ex.getMessage(), ex);
        } catch (StsResponseException ex) {
            throw new EnrollmentException(ex);
        } catch (DeviceInfoException ex) {
            LOG.error("Error getting Device Info [{}]", ex.getRc());

            throw new EnrollmentFailedException(ex);
        }
    }
}
