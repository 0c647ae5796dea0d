/*
 * A fixed set of plugin error codes, each pairing a numeric code with a short message exposed
 * through ErrorMessage.
 */
package com.rensatec.androidtoolkit.plugin.response;

public enum Errors implements ErrorMessage {
    /**
     * The generic error takes -1, and the specific errors are numbered from 0 upward.
     */
    ErrorDefault(-1, "Error"),
    ErrorCanceled(0, "Canceled"),
    ErrorMalformedParam(1, "Malformed Params"),
    ErrorPermissionDenied(2, "Permission Denied"),
    ErrorNotAvailable(3, "Not available"),
    ErrorNotSupported(4, "Not Supported");

    private int mCode;
    private String mMessage;

    Errors(int code, String msg) {
        mCode = code;
        mMessage = msg;
    }

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }
}
