package com.rensatec.sl.ar.android.sslpinning.result;

/**
 * Result of one or several pinning checks: the most severe outcome seen, with its code, message
 * and cause.
 */
public class CheckResult {

    private ResultLevel level;
    private int code;
    private String message;
    private Throwable innerCause;

    public CheckResult(ResultLevel level, int code, String message) {
        this(level, code, message, null);
    }

    public CheckResult(ResultLevel level, int code, String message, Throwable innerCause) {
        this.level = level;
        this.code = code;
        this.message = message;
        this.innerCause = innerCause;
    }

    public static CheckResult OK() {
        return new CheckResult(ResultLevel.OK, 0, "OK");
    }

    /**
     * Takes the other result's outcome when it is more severe than this one.
     */
    public void supersede(CheckResult other) {
        if (other != null && other.level.compareTo(level) > 0) {
            level = other.level;
            code = other.code;
            message = other.message;
            innerCause = other.innerCause;
        }
    }

    public boolean isSuccess() {
        return level == ResultLevel.OK;
    }

    public boolean isFailed() {
        return level == ResultLevel.FAILED;
    }

    public ResultLevel getLevel() {
        return level;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getInnerCause() {
        return innerCause;
    }

    @Override
    public String toString() {
        return level + " [" + code + "]: " + message;
    }
}
