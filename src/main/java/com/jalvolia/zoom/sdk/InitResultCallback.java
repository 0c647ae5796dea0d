/*
 * Turns the response of a config request into an SdkInitializer.initState value and a success
 * flag, then posts that flag to the caller's callback through AsyncTask.execute so it runs on a
 * background executor.
 */
package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.os.AsyncTask;

final class InitResultCallback extends DeviceSessionHelper.ResultCallback {

    private ZoomSDK.InitializeCallback callback;
    private Context context;

    InitResultCallback(Context context, ZoomSDK.InitializeCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onResult(DeviceSessionHelper.SessionResult result) {
        boolean success;

        // A null result is treated as no server response: the state becomes NETWORK_ERROR,
        // upgraded to OFFLINE with success when a stored version exists, so initialization can
        // succeed without a network.
        if (result != null) {
            if (result.success) {
                // Only an unverified success becomes SUCCESS; a success marked verified is
                // recorded as DEPRECATED and reported as failure.
                if (!result.verified) {
                    SdkInitializer.initState = SdkInitializer.InitState.SUCCESS;
                    success = true;
                } else {
                    SdkInitializer.initState = SdkInitializer.InitState.DEPRECATED;
                    success = false;
                }
            } else {
                SdkInitializer.initState = SdkInitializer.InitState.INVALID;
                success = false;
            }
        } else {
            SdkInitializer.initState = SdkInitializer.InitState.NETWORK_ERROR;
            if (SecureSettings.hasStoredVersion(context)) {
                SdkInitializer.initState = SdkInitializer.InitState.OFFLINE;

                success = true;
            } else {
                success = false;
            }
        }
        if (callback != null) {
            AsyncTask.execute(new CompletionRunnable(callback, success));
        }
    }

}
