package com.rensatec.network.model.response;

import com.rensatec.network.model.NetworkRequest;
import com.rensatec.network.model.response.body.Body;

import java.util.HashMap;

/**
 * It allows to modify it inside {@link com.rensatec.network.interceptor.NetworkInterceptor}
 */
public class MutableNetworkResponse implements NetworkResponse {

    protected Body mBody;
    protected HashMap<String, String> mHeader;
    protected int mCode;
    /**
     * Stays null until setHandshake is called, because the constructor does not set it.
     */
    protected NetworkHandshake mHandshake;
    protected NetworkRequest mRequest;
    /**
     * Starts false. discardAndReplay is the only method here that sets it, and nothing here clears
     * it.
     */
    protected boolean mIsDiscarded;

    /**
     * Class constructor with the params of the response.
     * @param body The response body.
     * @param headers The response headers.
     * @param code The response code.
     * @param request The request that originated the response.
     */
    public MutableNetworkResponse(Body body, HashMap<String, String> headers, int code, NetworkRequest request){
        mBody = body;
        mHeader = headers;
        mCode = code;
        mRequest = request;
    }

    @Override
    public HashMap<String, String> getHeader() {
        return mHeader;
    }

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public Body getBody() {
        return mBody;
    }

    @Override
    public NetworkRequest getRequest() {
        return mRequest;
    }

    /**
     * Sets the handshake of the request.
     * @param handshake The handshake of the request.
     */
    public void setHandshake(NetworkHandshake handshake){
        mHandshake = handshake;
    }

    @Override
    public NetworkHandshake handshake() {
        return mHandshake;
    }

    /**
     * Sets the response body.
     * @param body The response body.
     */
    public void setBody(Body body){
        mBody = body;
    }

    /**
     * Sets the response headers.
     * @param header The response headers.
     */
    public void setHeader(HashMap<String, String> header){
        mHeader = header;
    }

    /**
     * Sets the response code
     * @param code The response code.
     */
    public void setCode(int code){
        mCode = code;
    }

    /**
     * Sets the request that originated the response.
     * @param request The request that originated the response.
     */
    public void setRequest(NetworkRequest request){
        mRequest = request;
    }

    /**
     * Indicates if the response has been discarded.
     * @return True if it has been discarded, otherwise false.
     */
    public boolean isDiscarded(){
        return mIsDiscarded;
    }

    /**
     * Marks the response as discarded and sets the request to replay.
     * @param networkRequest The request to replay.
     */
    public void discardAndReplay(NetworkRequest networkRequest){
        // The flag and the request change together, so a discarded response always carries the
        // request to replay. After this call, getRequest returns the replay request instead of the
        // original.
        mIsDiscarded = true;
        mRequest = networkRequest;
    }

}
