/*
 * Captures recent logcat output to go with an error being handled, and uses the exception passed
 * in only to enrich the message when reading the logs itself fails.
 */
package welvinia;

import android.util.Log;

import com.rensatec.sl.ar.android.welvinia.exception.WelviNiaRuntimeException;
import com.rensatec.sl.ar.android.welvinia.tools.LogResult;
import com.rensatec.sl.ar.android.welvinia.tools.LogcatReader;

import java.io.IOException;

public class LogCollector {
    /**
     * Reads the recent logcat output.
     *
     * @param origin original exception.
     * @return logcat result data.
     */
    public static LogResult collectLogs(final Exception origin) {
        LogResult result = null;
        try {
            result = LogcatReader.readRecentLogs(2000);
        } catch (IOException ioe) {
            String msg = "Cannot get logs: " + ioe.getMessage() + ". Original exception: " + origin.getMessage();
            Log.e("LogRecover", msg);
            // When reading fails, result is still null, so the thrown WelviNiaRuntimeException
            // carries no log data, only the combined message and the original exception.
            throw new WelviNiaRuntimeException("welvinia_storage_cannot_get_log", msg, result, origin);
        }
        return result;
    }
}
