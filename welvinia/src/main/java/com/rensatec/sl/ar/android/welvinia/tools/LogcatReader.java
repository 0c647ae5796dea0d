/*
 * Captures the tail of the device log: readRecentLogs runs logcat once, collects every line, then
 * keeps only the last maxLines lines, each ending in a newline, in a LogResult.
 */
package com.rensatec.sl.ar.android.welvinia.tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LogcatReader {

    public static LogResult readRecentLogs(int maxLines) throws IOException {

        // Zero or negative counts return an empty LogResult without starting a process.
        if (maxLines <= 0) {
            return new LogResult();
        }

        StringBuilder logBuilder = new StringBuilder();

        // -d dumps the buffer and exits, so the read loop ends.
        Process process = Runtime.getRuntime().exec("logcat -d -v time" + "");

        BufferedReader bufferReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

        String line;

        List<String> logLines = new ArrayList<String>();

        try {
            while ((line = bufferReader.readLine()) != null) {
                logLines.add(line);
            }

            if (logLines.isEmpty()) {
                throw new IOException("Error getting Logs. Have you added permission READ_LOGS ?");
            }
        } finally {
            bufferReader.close();
            process.destroy();
        }

        int startPos = logLines.size() - maxLines;

        if (startPos < 0) {
            startPos = 0;
        }

        for (int pos = startPos; pos < logLines.size(); pos++) {
            String string = logLines.get(pos);
            logBuilder.append(string + "\n");
        }

        logLines.clear();

        return new LogResult(logBuilder.toString());
    }

}
