/*
 * Validates an enrollment request and routes it by the TokenMode resolved from configuration and
 * the auth code. REST and SOAP modes go to EnrollmentManager with auth code, pin and
 * Base64-encoded app data. R2 and R3 modes also require device id and serial and go through
 * SecurityContextManager. Both collaborators are built once in the constructor and reused for
 * every call, and synchronization always throws.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RxTokenService implements TokenService {

    public static final String AUTHCODE = "authcode";
    public static final String PIN = "pin";
    public static final String APPDATA = "appdata";
    public static final String DEVICEID = "deviceid";
    public static final String SERIAL = "serial";
    
    private static final Logger LOG = LoggerFactory.getLogger(RxTokenService.class);

    private DeviceConfig config;
    private EnrollmentManager enroller;
    private SecurityContextManager rxEnroller;


    public RxTokenService(DeviceConfig configuration) throws InitializationException {

        this.config = configuration;
        this.enroller = new EnrollmentManager(configuration);
        this.rxEnroller = new SecurityContextManager(configuration);
    }


    @Override
    public TokenResult enroll(TokenRequest request) throws EnrollmentFailedException {
        TokenResult result = new TokenResult();

        String authCode = request.getProperty(AUTHCODE);

        // trim makes whitespace-only values count as empty. Each missing field has its own
        // sub-code: 3 authcode, 4 pin, 6 deviceid, 7 serial.
        if (authCode == null || authCode.trim().length() <= 0) {
            throw new EnrollmentFailedException(3112, 3, "authcode can not be null or empty");
        }

        String pin = request.getProperty(PIN);

        if (pin == null || pin.trim().length() <= 0) {
            throw new EnrollmentFailedException(3112, 4, "pin can not be null or empty");
        }

        String appData = request.getProperty(APPDATA);

        // App data is optional. When present it is Base64-encoded before either path sees it, and
        // null passes through unchanged.
        if (appData != null) {
            appData = Base64Codec2.encodeString(appData);
        }

        // The mode is resolved per request from configuration plus the auth code, so different
        // auth codes can take different paths through the same service.
        TokenMode mode = TokenMode.resolve(this.config, authCode);

        EnrolledToken enrolledToken;

        if (mode == TokenMode.REST || mode == TokenMode.SOAP) {
            LOG.debug("Calling STS enroller V1...");
            enrolledToken = this.enroller.enroll(authCode, pin, appData);

        } else if (mode == TokenMode.R2 || mode == TokenMode.R3) {
            // Device id and serial are checked only on this path, so REST and SOAP requests
            // without them still proceed.
            String deviceId = request.getProperty(DEVICEID);

            if (deviceId == null || deviceId.trim().length() <= 0) {
                throw new EnrollmentFailedException(3112, 6, "deviceid can not be null or empty");
            }

            String serial = request.getProperty(SERIAL);

            if (serial == null || serial.trim().length() <= 0) {
                throw new EnrollmentFailedException(3112, 7, "serial can not be null or empty");
            }

            EnrollRequest enrollRequest = new EnrollRequest(authCode, pin, appData, deviceId, serial, request.getParams());

            LOG.debug("Calling STS enroller RX [" + mode + "]...");
            EnrollmentOutcome response = this.rxEnroller.initSecurityContext(enrollRequest, mode);
            enrolledToken = response.getToken();

        } else {
            // Any other mode fails with 3114 instead of returning a result with no token.
            throw new EnrollmentFailedException(3114, "The mode [" + mode + "] has not been implemented");
        }

        result.setToken(enrolledToken);

        return result;
    }


    @Override
    public TokenResult sync(TokenRequest request) throws EnrollmentFailedException {
    	// Always throws 3003, so this service supports enrollment only.
    	throw new EnrollmentFailedException(3003);
    }
}
