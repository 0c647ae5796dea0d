package com.rensatec.sl.ar.android.welvinia.tools;

/**
 * The recent log lines that LogcatReader collected when a storage error happened (empty when none
 * were read).
 */
public class LogResult {

    private final String logs;

    public LogResult() {
        this("");
    }

    public LogResult(String logs) {
        this.logs = logs;
    }

    public String getLogs() {
        return logs;
    }
}
