package com.zenbetra.vinaccess.vintoken.sdk.engine;

import com.zenbetra.proguarded.vinaccess.vintoken.sdk.DeviceConfig;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.EnrollResponse;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.EnrolledToken;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.EnrollmentFailedException;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.InternalErrorException;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.NetworkChecker;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.NetworkException;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.OtpGenerator;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.RequestException;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.RepositoryException2;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.SoftTokenManager;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.StandardTokenService;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.StoredEntry;
import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenPub;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Token manager for standard OTP software tokens.
 * 
 * It builds the enroll, sync and OTP requests for software tokens.
 */
public class BBVACore extends SoftTokenManager
{
    private static final Logger LOG = LoggerFactory.getLogger(BBVACore.class);

    /**
     * Builds enroll by Uri request. Not supported by this implementation.
     * 
     * @param uri The enroll uri.
     * @param pin The user pin.
     * @throws RequestException this implementation always throws new RequestException(3003)
     */
	@Override
	public StoredEntry buildEnrollByUriRequest(String uri, String pin) throws RequestException
	{
		// Enrollment by uri is not offered here, and every call fails with 3003.
		throw new RequestException(3003, "Operation not implemented");
	}

    /**
     * Builds enroll request.
     * 
     * The request is an adaptation suitable to be used in the enroll operation.
     * 
     * @param args object array of enroll params: authcode, pin and optional appdata.
     * @throws RequestException if arguments do not satisfy needs
     */
	@Override
	public StoredEntry buildEnrollRequest(Object... args) throws RequestException
	{
		LOG.debug("Building Enroll Request...");
        if (args == null || args.length < 2)
            throw new RequestException(3112, 1, "Invalid enroll params.");
        
        // The authcode in args[0] and the pin in args[1] must both be Strings.
        if (!(args[0] instanceof String) || !(args[1] instanceof String))
        	throw new RequestException(3112, 2, "Invalid enroll param types.");
        
        StoredEntry enrollReq = new StoredEntry();
        
        enrollReq.put("authcode", args[0]);
        enrollReq.put("pin", args[1]);

        // appdata is optional. A null or non-String third argument is dropped without an error.
        if (args.length > 2 && args[2] != null && args[2] instanceof String)
        	enrollReq.put("appdata", args[2]);
        
        return enrollReq;
	}

    /**
     * Configures TokenManager.
     * 
     * @param config the configuration object. CANNOT BE NULL!!!
     * @throws InitializationException if it cannot initialize TokenManager.
     */
	@Override
	public void configure(DeviceConfig config) throws InitializationException
	{
		// config is assigned first because the services below are built from this.config.
		this.config = config;
        this.enroller = new StandardTokenService(this.config);
		this.otpGenerator = new OtpGenerator(this.config);
        this.providerRegistry = config.getTokenStore();
		
	}

    /**
     * Checks inet connection, both WIFI/Carrier data, using the default WebService specified in configuration.
     * 
     * @return true if WIFI or DATA connection is active
     * @throws NetworkException if an error occurs
     */
	@Override
	public boolean checkNetworkConnectivity() throws NetworkException
	{
		LOG.debug("Retrieving network checker...");
        // Uses the global endpoints property. The connectivity timeout defaults to 1 when its
        // property is absent.
        return config.getNetworkChecker().isReachable(config.getProperty("com.grupobbva.ks.js.servicio.endpoints"),config.getInt("com.grupobbva.ks.js.servicio.checkconnectivity", 1));
	}

    /**
     * Checks inet connection, both WIFI/Carrier data, using the WebService configured for the given service
     * or, if none is configured, the default WebService.
     * 
     * @return true if WIFI or DATA connection is active
     * @throws NetworkException if an error occurs
     */
	@Override
	public boolean checkNetworkConnectivity(String serialNumber) throws NetworkException
	{
		LOG.debug("Retrieving network checker...");

        NetworkChecker checker = this.config.getNetworkChecker();
        
        // Keys are built per service. For example, serialNumber "AB" gives
        // "com.grupobbva.ks.js.servicio.AB.endpoints".
        String urlProp = String.format("com.grupobbva.ks.js.servicio.%s.endpoints", serialNumber);
        String connectProp = String.format("com.grupobbva.ks.js.servicio.%s.checkconnectivity", serialNumber);
        int connectionTimeoutDefault = this.config.getInt("com.grupobbva.ks.js.servicio.checkconnectivity", 1);
        
        // Only the presence of the endpoints key selects the per-service check. Its timeout falls
        // back to the global one, and that in turn falls back to 1.
        if (this.config.containsProperty(urlProp))
        	return checker.isReachable(this.config.getString(urlProp), this.config.getInt(connectProp, connectionTimeoutDefault));
        return checker.isReachable(this.config.getProperty("com.grupobbva.ks.js.servicio.endpoints"),connectionTimeoutDefault);
	}

	/**
	 * args are a token, a pin, an optional challenge and an optional appId. Each optional one must
	 * be a String or null.
	 */
	@Override
	public StoredEntry buildSyncRequest(Object... args) throws RequestException
	{
		LOG.debug("Building Sync Request...");
        if (args == null || args.length < 2)
            throw new RequestException(1003, "Invalid sync params.");
        
        if (!(args[0] instanceof EnrolledToken) || !(args[1] instanceof String) ||
        	(args.length > 2 && args[2] != null && !(args[2] instanceof String)) ||
        	(args.length > 3 && args[3] != null && !(args[3] instanceof String)))
        	throw new RequestException(1003, "Invalid sync param types.");
        
        try 
        {
        	EnrolledToken token = (EnrolledToken)args[0];
        	String pin = (String)args[1];
        	String challenge = (args.length > 2? (String)args[2] : null);
        	String appId = (args.length > 3? (String)args[3] : null);

        	LOG.debug("Generating OTP for Synchronization process...");
            StoredEntry otpReq = this.buildOtpRequest(token, pin, challenge, null);
            EnrollResponse otpResp = otpGenerator.generate(otpReq);
    		String otpsync = this.extractOtp(otpResp);
    		// An OTP that is null, empty or only whitespace is rejected with 3302.
    		if (otpsync == null || otpsync.trim().length() == 0)
    			throw new InternalErrorException(3302, "Internal error: empty token generated");

    		StoredEntry syncReq = new StoredEntry();
    		syncReq.setToken(token);
    		syncReq.put("otpsync", otpsync);
    		if (appId != null)
    			syncReq.put("authcode", appId);
    		
            return syncReq;
        } 
        catch (RepositoryException2 exc)
        {
			// Repository errors raised while producing the OTP reach the caller as
			// EnrollmentFailedException.
			throw new EnrollmentFailedException(exc);
		}
	}


    /**
     * Enroll by uri. Not supported by this implementation.
     * 
     * @param uri The enroll uri.
     * @param pin The user pin.
     * @return never returns normally.
     * @throws RequestException always
     * @throws RepositoryException2 
     */
	@Override
	public TokenPub enrollByUri(String uri, String pin) throws RepositoryException2, RequestException
	{
		throw new RequestException(3003, "Operation not implemented");
	}

    /**
     * Builds OTP Request.
     * 
     * @param args Parameter array: token, pin, challenge, token type and optional steps forward.
     * @return the object to be sent to the server
     * @throws RequestException if there is some conflict in parameters
     */
	@Override
	public StoredEntry buildOtpRequest(Object... args) throws RequestException
	{
		LOG.debug("Building OTP Request...");
        // args must have 4 or 5 entries: token, pin, a challenge String or null, a TokenType or
        // null, and an optional step count.
        if (args == null || args.length < 4 || args.length > 5 ||
        	!(args[0] instanceof EnrolledToken) ||
        	!(args[1] instanceof String) ||
        	(args[2] != null && !(args[2] instanceof String)) ||
        	(args[3] != null && !(args[3] instanceof TokenType)))
            throw new RequestException(1003, "Invalid OTP params.");
        
        // A fifth argument must be an Integer. instanceof also rejects null here.
        if (args.length == 5 && !(args[4] instanceof Integer))
        	throw new RequestException(1003, "Invalid OTP params.");

        EnrolledToken token = (EnrolledToken)args[0];
        
        StoredEntry otpRqst = new StoredEntry();
        otpRqst.setToken(token);
        otpRqst.put("pin", args[1]);
        if (args[2] != null)
        	otpRqst.put("challenge", args[2]);
        TokenType tokensubtype = (TokenType)args[3];
        // An explicit type always wins. Without one, a TOTP token given a challenge is sent as
        // CHROTP, and otherwise no "type" key is set.
        if(tokensubtype == null 
        && token.getType() == TokenType.TOTP
        && args[2] != null) {
        	otpRqst.put("type", TokenType.CHROTP.name());
        }
        else if(tokensubtype != null) {
        	otpRqst.put("type", tokensubtype.name());
        }
        if(args.length == 5 && args[4] != null) {
        	otpRqst.put("stepsfwd", args[4]);
        }
        return otpRqst;
	}

}
