package com.zenbetra.vinaccess.vintoken.sdk.engine;

import com.zenbetra.proguarded.vinaccess.vintoken.sdk.EnrollResponse;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.EnrolledToken;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.NetworkChecker;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.NetworkException;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.OtpGenerator;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.RepositoryException2;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.RequestException;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.RxTokenService;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.SoftTokenManager;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.StoredEntry;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.TokenResult;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.UrlBuilder;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.UriEnroller;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.DeviceConfig;
import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;
import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenPub;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenType;

import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Token manager for ActiveToken OTP software tokens.
 * 
 * It builds the enroll and OTP requests, enrolls by authcode or by uri and stores the enrolled tokens.
 */
public class BBVACoreRX extends SoftTokenManager
{
    protected static final Logger LOG = LoggerFactory.getLogger(BBVACoreRX.class);

    private UriEnroller uriEnroller;
    
    /**
     * Draws random UUIDs until one is not already registered in providerRegistry. Repository
     * errors are rethrown as RequestException.
     */
    private String generateSerial() throws RequestException
    {
		try 
		{
			String serial = UUID.randomUUID().toString();
            while (this.providerRegistry.exists(serial))
            	serial = UUID.randomUUID().toString();
            
            return serial;
		} 
		catch (RepositoryException2 exc) 
		{
			throw new RequestException(exc);
		}
    }

    /**
     * Builds a enroll by uri request
     * 
     * @param uri the value of the uri parameter received
     * @param pin the value of the pin parameter received
     * @return a stored entry containing the Request to be sent to the server
     * @throws RequestException if the uri or pin are empty or null
     */
    @Override
    public StoredEntry buildEnrollByUriRequest(String uri, String pin) throws RequestException
    {
    	LOG.debug("Building Enroll By Uri Request...");
        // Whitespace-only values count as empty. The sub-code is 5 for the uri and 4 for the pin.
        if (uri == null || uri.trim().length() == 0)
            throw new RequestException(3112, 5, "Invalid enroll by uri params.");
        
        if (pin == null || pin.trim().length() == 0)
        	throw new RequestException(3112, 4, "Invalid enroll by uri params.");
        
        // The serial is chosen here, before any enrollment call, so the new token cannot reuse the
        // id of a stored one.
        String serial = this.generateSerial();
        
        StoredEntry enrollReq = new StoredEntry();
        
        enrollReq.put("uri", uri);
        enrollReq.put("pin", pin);
        enrollReq.put("serial", serial);

        return enrollReq;
    }

    /**
     * Builds enroll request.
     * 
     * The request is an adaptation suitable to be used in the enroll operation.
     * 
     * @param args object array of enroll params: authcode, pin and optional appdata, deviceid, serial and extra params map.
     * @throws RequestException if arguments do not satisfy needs
     */
    @Override 
    public StoredEntry buildEnrollRequest(Object... args) throws RequestException
    {
        LOG.debug("Building Enroll Request...");
        // Only exactly 2 or exactly 6 arguments pass. Lengths 3 to 5 and anything above 6 are
        // rejected with sub-code 1.
        if (args == null || (args.length < 2 || args.length > 6) 
        	|| (args.length > 2 && args.length != 6))
            throw new RequestException(3112, 1, "Invalid enroll params.");
        
        // The authcode in args[0] and the pin in args[1] must be Strings.
        if (!(args[0] instanceof String) || !(args[1] instanceof String))
        	throw new RequestException(3112, 2, "Invalid enroll param types.");
        
        StoredEntry enrollReq = new StoredEntry();
        
        enrollReq.put("authcode", args[0]);
        enrollReq.put("pin", args[1]);

        // Each optional slot that is null or of the wrong type is dropped without an error.
        if (args.length >= 3 && args[2] != null && args[2] instanceof String)
        	enrollReq.put("appdata", args[2]);

        if (args.length >= 4 && args[3] != null && args[3] instanceof String)
        	enrollReq.put("deviceid", args[3]);
        
        if (args.length >= 5 && args[4] != null && args[4] instanceof String)
        	enrollReq.put("serial", args[4]);
        
        // The entries of the extra Map are merged into the request through addParams.
        if (args.length >= 6 && args[5] != null && args[5] instanceof Map<?, ?>)
        	enrollReq.addParams((Map) args[5]);
        
        return enrollReq;
    }

    /**
     * Store token in repository. Returns the public projection of the stored token.
     * 
     * @param response is the response that must be processed and stored
     * @return TokenPub instance. public projection of stored token.
     * @throws RepositoryException2 
     */
    @Override
    public TokenPub processEnrollResponse(EnrollResponse response) throws RepositoryException2
    {
        // The token is registered before its public projection is returned. If registration
        // throws, no TokenPub is returned.
        EnrolledToken newToken = response.getToken();
        this.providerRegistry.storeToken(newToken);
        return newToken.getTokenPub();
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
        // config must be assigned first, because every service below is built from this.config.
        this.config = config;
        this.enroller = new RxTokenService(this.config);
        this.uriEnroller = new UriEnroller(this.config);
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
        // Uses the global endpoints property. The timeout defaults to 1 when its property is
        // absent.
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
        
        // For example, serialNumber "AB" gives "com.grupobbva.ks.js.servicio.AB.endpoints".
        String urlProp = String.format("com.grupobbva.ks.js.servicio.%s.endpoints", serialNumber);
        String connectProp = String.format("com.grupobbva.ks.js.servicio.%s.checkconnectivity", serialNumber);
        int connectionTimeoutDefault = this.config.getInt("com.grupobbva.ks.js.servicio.checkconnectivity", 1);
        
        // Only the presence of the endpoints key selects the per-service check. Its timeout falls
        // back to the global one, and that falls back to 1.
        if (this.config.containsProperty(urlProp))
        {
            String url = this.config.getString(urlProp);
            int connectionTimeout = this.config.getInt(connectProp, connectionTimeoutDefault);
            
            // The per-service URL is checked with two fixed query parameters added. The default
            // endpoint below is checked as configured.
            UrlBuilder rb =
            		new UrlBuilder(url);
        	rb.add("softwareTokensId", "ABCD");
        	rb.add("activationDataHashId", "dummy");
            return checker.isReachable(rb.build(), connectionTimeout);
        }
        
        return checker.isReachable(this.config.getProperty("com.grupobbva.ks.js.servicio.endpoints"),connectionTimeoutDefault);
    }

    /**
     * Not supported; always throws RequestException.
     * 
     * @param args Parameter array.
     * @return nothing
     * @throws RequestException is thrown systematically
     */
    @Override
    public StoredEntry buildSyncRequest(Object... args) throws RequestException
    {
        // Synchronization is not offered by this manager, and every call fails with 3003.
        throw new RequestException(3003);
    }

    /**
     * Enroll by uri and store token in repository. Returns the public projection of the stored token.
     * 
     * @param uri The enroll uri.
     * @param pin The user pin.
     * @return TokenPub instance. public projection of stored token.
     * @throws RequestException 
     * @throws RepositoryException2 
     */
    @Override
    public TokenPub enrollByUri(String uri, String pin) throws RepositoryException2, RequestException
    {
    	LOG.debug("Building enroll request by uri...");
        StoredEntry enrollReq = this.buildEnrollByUriRequest(uri, pin);

        // uriEnroller is created in configure, so configure must run before this call.
        EnrollResponse entRespVO = uriEnroller.enroll(enrollReq);

        LOG.debug("Processing enroll response...");
        return this.processEnrollResponse(entRespVO);
    }

    /**
     * Extracts the OTP from the response using the inherited implementation.
     * 
     * @param response the OTP generation response
     * @return the OTP
     * @throws RequestException
     * @throws RepositoryException2
     */
    @SuppressWarnings("unchecked")
    @Override
    public String extractOtp(EnrollResponse response) throws RequestException, RepositoryException2
    {
        return super.extractOtp(response);
    }

    /**
     * Not supported; always throws RequestException.
     * 
     * @param response the response
     * @return nothing
     * @throws RequestException is thrown systematically
     * @throws RepositoryException2
     */
    @SuppressWarnings("unchecked")
    @Override
    public TokenResult getResult(EnrollResponse response) throws RequestException, RepositoryException2
    {
        // Result retrieval is not offered, and every call fails with 3003.
        throw new RequestException(3003);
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

    /**
     * Enroll and store token in repository. Returns the public projection of the stored token.
     * 
     * @param args object array of enroll params; the first one is the authcode.
     * @return TokenPub instance. public projection of stored token.
     * @throws RequestException 
     * @throws NetworkException 
     * @throws RepositoryException2 
     */
    @Override
    public TokenPub enrollByAuthCode(Object... args) throws RequestException, RepositoryException2, VinTokenException
    {
    	// Connectivity is checked before the request is built. An offline device fails with 3111
    	// before anything is sent.
    	LOG.info("Checking network connectivity...");
        long start = System.currentTimeMillis();
        
        // Invalid parameters
        if (args == null || args.length == 0) 
            throw new RequestException(3112, 1, "Invalid parameters");
        
        // args[0] must be a non-null String.
        if (!(args[0] instanceof String))
        	throw new RequestException(3112, 2, "Invalid authcode. Must be String object.");
        	
        String appId = (String)args[0];
        
        // An authcode that is only whitespace is rejected with sub-code 3.
        if (appId == null || appId.trim().length() <= 0)
            throw new RequestException(3112, 3, "Invalid authcode. Could not be null or empty.");
        
        // Check network connection
        boolean hasConnection = false;
        
        // A 10-character authcode names its service with its first two characters. For example,
        // "AB12345678" checks the AB endpoint, and any other length checks the default endpoint.
        if (appId.length() == 10)
        	hasConnection = this.checkNetworkConnectivity(appId.substring(0, 2));
        else
        	hasConnection = this.checkNetworkConnectivity();

        // The elapsed time is only logged.
        long delta = System.currentTimeMillis() - start;
        LOG.debug("Time checking inet connection: " + delta + " milisecond/s");

        if (!hasConnection)
        {
            String message = "Network connection check error: The device has not active WIFI/Data connection.";
            LOG.error(message);
            throw new NetworkException(3111, message);
        }
        
        LOG.info("Connectivity check passed.");
        
        // Build enrollment request
        LOG.debug("Building enroll request...");
        // The whole args array is passed on, so the enroll length rule (2 or 6 arguments) is
        // applied only after the network check.
        StoredEntry enrollReq = this.buildEnrollRequest(args);
        
        // enroller is created in configure, so configure must run before this call.
        EnrollResponse entRespVO = enroller.enroll(enrollReq);   

        LOG.debug("Processing enroll response...");
        return this.processEnrollResponse(entRespVO);
    }

    /**
     * Generates an OTP using the inherited implementation.
     * 
     * @param args Parameter array.
     * @return the OTP
     * @throws RequestException
     * @throws RepositoryException2
     */
    @SuppressWarnings("unchecked")
    @Override
    public String generateOtp(Object... args) throws RequestException, RepositoryException2
    {
        return super.generateOtp(args);
    }

    /**
     * Not supported; always throws RequestException.
     * 
     * @param args Parameter array.
     * @return nothing
     * @throws NetworkException
     * @throws RequestException is thrown systematically
     * @throws RepositoryException2
     */
    @SuppressWarnings("unchecked")
    @Override
    public TokenResult getResult(Object... args) throws NetworkException, RequestException, RepositoryException2
    {
        // Result retrieval is not offered, and every call fails with 3003.
        throw new RequestException(3003);
    }
}
