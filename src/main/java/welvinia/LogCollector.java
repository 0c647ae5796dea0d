/*
 * Fetches recent logcat output so it can be reported alongside an exception.
 */
package welvinia;

import android.util.Log;

import com.rensatec.sl.ar.android.welvinia.exception.WelviNiaRuntimeException;
import com.rensatec.sl.ar.android.welvinia.tools.LogResult;
import com.rensatec.sl.ar.android.welvinia.tools.LogcatReader;

import java.io.IOException;

public class LogCollector {

    private static final String TAG = "LogRecover";

    /**
     * Asks LogcatReader for recent logs with a limit of 2000. If reading fails, it logs and throws
     * WelviNiaRuntimeException with both messages in the text, passing e, not the IOException, as
     * the last argument.
     */
    public static LogResult collectLogs(Exception e) {
        LogResult logResult = null;
        try {
            logResult = LogcatReader.readRecentLogs(2000);
        } catch (IOException ioe) {
            Log.e(TAG, "Cannot get logs: " + ioe.getMessage() + ". Original exception: " + e.getMessage());
            throw new WelviNiaRuntimeException("welvinia_storage_cannot_get_log","Cannot get logs: " + ioe.getMessage() + ". Original exception: " + e.getMessage(), null, e);
        }
        return logResult;
    }

}
