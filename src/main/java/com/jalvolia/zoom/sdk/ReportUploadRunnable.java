package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Uploads a session report; a report that can't be sent is kept by TempFileStore for later.
 * Also holds the typefaces loaded once per screen setup and shared by the SDK's views: iconFont is
 * the icon font asset, the others come from the current customization.
 */
final class ReportUploadRunnable implements Runnable {
    static Typeface iconFont;
    static Typeface headerFont;
    static Typeface subtextFont;
    static Typeface buttonFont;

    private final EnrollmentResponse response;
    private final boolean resent;
    private final Context context;

    /**
     * @param resent true when the report comes back from the temporary store.
     */
    ReportUploadRunnable(EnrollmentResponse response, boolean resent, Context context) {
        this.response = response;
        this.resent = resent;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            DeviceSessionHelper.uploadReport(response, resent, new DeviceSessionHelper.Listener() {
                @Override
                void onFailure() {
                    TempFileStore.save(context, response);
                }
            });
        } catch (Throwable t) {
            ErrorReporter.report(t);
            TempFileStore.save(context, response);
        }
    }
}
