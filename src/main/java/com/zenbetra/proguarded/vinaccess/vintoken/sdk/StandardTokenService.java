/*
 * Implements TokenService, with enrollment through EnrollmentManager and synchronization through
 * TokenSynchronizer, both created once from the configuration. enroll validates auth code and pin,
 * Base64-encodes any app data and returns the enrolled token. sync requires an existing token and
 * an OTP value and asks the synchronizer for the new status. It writes that status onto the token
 * and also reports the status name under statussync.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StandardTokenService implements TokenService {

    public static final String AUTHCODE  = "authcode";
    public static final String PIN       = "pin";
    public static final String APPDATA   = "appdata";
    public static final String SERIAL    = "serial";
    public static final String OTPSYNC    = "otpsync";
    public static final String STATUSSYNC = "statussync";
    
    private static final Logger LOG = LoggerFactory.getLogger(StandardTokenService.class);
    
    private EnrollmentManager enroller;
    private TokenSynchronizer synchronizer;

    public StandardTokenService(DeviceConfig configuration)
        throws InitializationException
    {

        this.enroller = new EnrollmentManager(configuration);
        this.synchronizer = new TokenSynchronizer(configuration);
    }
    
    
    @Override
    public TokenResult enroll(TokenRequest request)
        throws EnrollmentFailedException
    {

        TokenResult result = new TokenResult();
        
        String authCode = request.getProperty(AUTHCODE);
        // Whitespace-only values are rejected like null, with sub-codes 3 for authcode and 4 for
        // pin.
        if (authCode == null || authCode.trim().length() <= 0) {
            throw new EnrollmentFailedException(3112, 3, "authcode can not be null or empty");
        }
        
        String pin = request.getProperty(PIN);
        if (pin == null || pin.trim().length() <= 0) {
            throw new EnrollmentFailedException(3112, 4, "pin can not be null or empty");
        }
        
        String appData = request.getProperty(APPDATA);
        // Null app data is passed on as null; any other value, even empty, is Base64-encoded.
        if (appData != null) {
            appData = Base64Codec2.encodeString(appData);
        }
        
        LOG.debug("Calling STS enroller...");
        EnrolledToken token = this.enroller.enroll(authCode, pin, appData);
        result.setToken(token);
        
        return result;
    }


    @Override
    public TokenResult sync(TokenRequest request)
        throws EnrollmentFailedException
    {

        TokenResult result = new TokenResult();
        
        EnrolledToken token = request.getToken();
        
        if (token == null) {
            throw new EnrollmentFailedException(3202, "Missing token.");
        }
        
        // Unlike the checks in enroll, otpsync is only checked for null, so an empty string is
        // passed on.
        String otpSync = request.getProperty(OTPSYNC);
        if (otpSync == null) {
            throw new EnrollmentFailedException(1003,"Missing parameter: otpsync");
        }
        
        // The auth code is optional here. When it is null, the synchronizer sends the request
        // Base64-encoded instead of encrypted with a key derived from it.
        String authCode = request.getProperty(AUTHCODE);

        
        LOG.debug("Calling STS syncher...");
        // synchronize returns ACTIVE or throws, so reaching the next line means the token is being
        // marked ACTIVE.
        TokenStatus status = this.synchronizer.synchronize(token, otpSync, authCode);
        
        
        // The request's own token object is modified and returned, so the caller's reference sees
        // the new status.
        token.setStatus(status);
        result.setToken(token);
        result.setProperty(STATUSSYNC, status.name());
        
        return result;
    }
}
