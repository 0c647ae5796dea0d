/*
 * Holds the state of one STS enroll call for the REST and SOAP handlers. The caller sets the
 * request fields, calls execute, then reads the response and error fields. This base class only
 * stores and returns values, and execute reports success as a boolean.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.Map;

/**
 * This provides a base class for all the STS REST and SOAP Requests
 */
public abstract class StsRequest
{
    /**
     * Request inputs; EnrollmentManager sets all five before calling execute.
     */
    protected String payload;
    protected String identifier;
    protected String appId;
    protected String nonce;
    protected String pin;

    /**
     * Response values, which stay null unless set; EnrollmentManager reads them only after a
     * successful execute.
     */
    protected String actData;
    protected String ensSemilla;
    protected String returnXmlConfig;

    /**
     * On failure, EnrollmentManager maps this to an enrollment error code.
     */
    protected int statusCode;
    protected int frejaErrorCode;
    protected String frejaErrorMessage;

    protected String stsErrorMessage;


    public void setPayload(String payload)
    {
        this.payload = payload;
    }

    public void setIdentifier(String identifier)
    {
        this.identifier = identifier;
    }

    public void setNonce(String nonce)
    {
        this.nonce = nonce;
    }

    public void setPin(String pin)
    {
        this.pin = pin;
    }

    public void setAppId(String appId)
    {
        this.appId = appId;
    }

    public String getActData()
    {
        return actData;
    }

    public String getEnsSemilla()
    {
        return ensSemilla;
    }

    public String getReturnXmlConfig()
    {
        return returnXmlConfig;
    }

    public int getStatusCode()
    {
        return statusCode;
    }

    public int getFrejaErrorCode()
    {
        return frejaErrorCode;
    }

    public String getFrejaErrorMessage()
    {
        return frejaErrorMessage;
    }

    public String getStsErrorMessage()
    {
        return stsErrorMessage;
    }

    /**
     * EnrollmentManager treats false as an error response and then reads statusCode and the error
     * getters.
     */
    public abstract boolean execute(Map<String,String> certificates, int certmapId, String endpoints) throws EnrollmentException, StsResponseException;
}
