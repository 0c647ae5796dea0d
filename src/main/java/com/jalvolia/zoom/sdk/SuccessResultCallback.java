/*
 * Promotes SdkInitializer.initState to SUCCESS after a successful config result and otherwise
 * leaves it unchanged.
 */
package com.jalvolia.zoom.sdk;

final class SuccessResultCallback extends DeviceSessionHelper.ResultCallback {

    @Override
    public void onResult(DeviceSessionHelper.SessionResult result) {
        if (result.success) {
            SdkInitializer.initState = SdkInitializer.InitState.SUCCESS;
        }
    }

}
