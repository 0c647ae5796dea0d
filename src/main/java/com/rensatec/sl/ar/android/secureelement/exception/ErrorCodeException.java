/*
 * Base checked exception that pairs a numeric code from ErrorCodes with a tag that each subclass
 * supplies, and builds the message from both. Subclasses only implement getErrTag. The
 * Throwable-only constructor copies the cause's code when that cause is itself an
 * ErrorCodeException, so wrapping keeps the original code.
 */
package com.rensatec.sl.ar.android.secureelement.exception;

public abstract class ErrorCodeException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Stays ERR_UNDEFINED (2101) when no code is passed in or inherited.
     */
    private int errCode = ErrorCodes.ERR_UNDEFINED;

    public ErrorCodeException() {
        super();
    }

    public ErrorCodeException(int errCode) {
        super();
        this.errCode = errCode;
    }

    public ErrorCodeException(int errCode, String detailMessage) {
        super(detailMessage);
        this.errCode = errCode;
    }

    public ErrorCodeException(int errCode, String detailMessage,
            Throwable throwable) {
        super(detailMessage, throwable);
        this.errCode = errCode;
    }

    public ErrorCodeException(int errCode, Throwable throwable) {
        super(throwable);
        this.errCode = errCode;
    }

    public ErrorCodeException(Throwable throwable) {
        super(throwable);
        if (throwable instanceof ErrorCodeException) {
            this.errCode = ((ErrorCodeException) throwable).getErrCode();
        }
    }

    public int getErrCode() {
        return this.errCode;
    }

    protected abstract String getErrTag();

    @Override
    public String getMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append(getErrTag());
        sb.append(" [");
        sb.append(errCode);
        sb.append("]");
        // Appends the detail only when there is one. Tag PRF_ERR, code 2404 and detail "x" give
        // "PRF_ERR [2404]: [x]", while no detail gives "PRF_ERR [2404]". With only a cause, the
        // detail is the cause's toString.
        sb.append(super.getMessage() != null ? ": [" + super.getMessage() + "]"
                : "");
        return sb.toString();
    }
}
