/*
 * Holds one multipart payload's bytes together with its media type, for use when parts are
 * created.
 */
package com.rensatec.network.model.multipart;

/**
 * Class for manage the multipart body.
 */
public class NetworkRequestBody {

    private byte[] mBody;
    private String mMediaType;

    public NetworkRequestBody(byte[] body, String mediaType) {
        mBody = body;
        mMediaType = mediaType;
    }

    public NetworkRequestBody(byte[] body) {
        // Without a media type, the body is labelled application/octet-stream.
        this(body, "application/octet-stream");
    }

    public byte[] getBody() {
        return mBody;
    }

    public String getMediaType(){
        return mMediaType;
    }

}
