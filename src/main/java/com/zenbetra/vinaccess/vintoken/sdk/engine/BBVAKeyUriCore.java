package com.zenbetra.vinaccess.vintoken.sdk.engine;

import com.zenbetra.proguarded.vinaccess.vintoken.sdk.DeviceConfig;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.EnrollResponse;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.RepositoryException2;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.RequestException;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.StoredEntry;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.UriEnroller;
import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenPub;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Core variant that also supports enrollment by uri.
 */
public class BBVAKeyUriCore extends BBVACore
{
    private static final Logger LOG = LoggerFactory.getLogger(BBVAKeyUriCore.class);

    private UriEnroller keyUriEnroller;
    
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
        
        // The serial is chosen here so that the new token cannot reuse the id of a stored one.
        String serial = this.generateSerial();
        
        StoredEntry enrollReq = new StoredEntry();
        
        enrollReq.put("uri", uri);
        enrollReq.put("pin", pin);
        enrollReq.put("serial", serial);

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
        // The parent configure must run first, because it sets this.config, which keyUriEnroller
        // is built from.
        super.configure(config);

        this.keyUriEnroller = new UriEnroller(this.config);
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

        // keyUriEnroller exists only after configure has run.
        EnrollResponse entRespVO = this.keyUriEnroller.enroll(enrollReq);

        LOG.debug("Processing enroll response...");
        return this.processEnrollResponse(entRespVO);
    }

}
