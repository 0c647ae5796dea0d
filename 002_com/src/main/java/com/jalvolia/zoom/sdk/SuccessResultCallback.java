package com.jalvolia.zoom.sdk;

/**
 * This only raises the state to SUCCESS, and a failed result leaves initState as it was. The
 * result must not be null.
 */
final class SuccessResultCallback extends ConfigClient.ResultCallback {

    @Override
    public void onResult(ConfigClient.Result result) {
        if (result.success) {
            SdkInitializer.initState = SdkInitializer.InitState.SUCCESS;
        }
    }

}
