/*
 * Unchecked exception that carries an error string and a LogResult beside the message, so log
 * output can ride along with a failure without being declared.
 */
package com.rensatec.sl.ar.android.welvinia.exception;

import com.rensatec.sl.ar.android.welvinia.tools.LogResult;

public class WelviNiaRuntimeException extends RuntimeException {

    private String error;
    private LogResult logResult;

    public WelviNiaRuntimeException(String error, String message, LogResult logResult) {
        super(message);
        this.error = error;
        this.logResult = logResult;
    }

    public WelviNiaRuntimeException(String error, String message, LogResult logResult, Throwable cause) {
        super(message, cause);
        this.error = error;
        this.logResult = logResult;
    }

    /**
     * With no message argument, Throwable sets the message to the cause's toString.
     */
    public WelviNiaRuntimeException(String error, LogResult logResult, Throwable cause) {
        super(cause);
        this.error = error;
        this.logResult = logResult;
    }

    @Override
    public String toString() {
        // Message "m" and error "E" give "m[E]"; a null message prints as "null".
        return this.getMessage() + "[" + this.error + "]";
    }

    public LogResult getLogResult() {
        return logResult;
    }

    public String getError() {
        return error;
    }
}
