package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * A width and height pair (camera and preview sizes), the session modes, and the temporary
 * store of session reports that could not be uploaded yet.
 */
final class TempFileStore {

    /**
     * Session modes passed to ZoomFragment.startSessionWithType.
     */
    static final class Mode {
        public static final int MODE_ONE = 1;
        public static final int MODE_TWO = 2;
        public static final int MODE_THREE = 3;
        public static final int MODE_FOUR = 4;

        private Mode() {
        }
    }

    private static final String DIRECTORY = "zoom_pending_reports";

    final int pairFirst;
    final int pairSecond;

    TempFileStore(int first, int second) {
        this.pairFirst = first;
        this.pairSecond = second;
    }

    /**
     * Keeps a report in the cache directory until ReadTempFileTask sends it again.
     */
    static synchronized void save(Context context, EnrollmentResponse response) {
        try {
            File directory = new File(context.getCacheDir(), DIRECTORY);
            directory.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(directory, UUID.randomUUID().toString()));
            try {
                out.write(response.toBytes());
            } finally {
                out.close();
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Sends every stored report again (once the configuration request has succeeded); each file is
     * removed as it is read, and a report that fails again is stored anew.
     */
    static final class ReadTempFileTask extends AsyncTask<Void, Void, Void> {
        private final Context context;

        ReadTempFileTask(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        protected Void doInBackground(Void... params) {
            File[] files;
            synchronized (TempFileStore.class) {
                files = new File(context.getCacheDir(), DIRECTORY).listFiles();
            }
            if (files == null) {
                return null;
            }
            for (File file : files) {
                try {
                    byte[] bytes = new byte[(int) file.length()];
                    FileInputStream in = new FileInputStream(file);
                    try {
                        int read = 0;
                        while (read < bytes.length) {
                            int n = in.read(bytes, read, bytes.length - read);
                            if (n < 0) {
                                break;
                            }
                            read += n;
                        }
                    } finally {
                        in.close();
                    }
                    file.delete();
                    new ReportUploadRunnable(EnrollmentResponse.fromBytes(bytes), true, context).run();
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }
            return null;
        }
    }
}
