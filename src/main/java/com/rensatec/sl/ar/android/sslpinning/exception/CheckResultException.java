package com.rensatec.sl.ar.android.sslpinning.exception;

import com.rensatec.sl.ar.android.sslpinning.result.CheckResult;

/**
 * Thrown by the trust manager and hostname verifier faces of the pinning verifier when a check
 * does not succeed; carries the result.
 */
public class CheckResultException extends RuntimeException {

    private final CheckResult result;

    public CheckResultException(CheckResult result) {
        super(result.toString(), result.getInnerCause());
        this.result = result;
    }

    public CheckResult getResult() {
        return result;
    }
}
