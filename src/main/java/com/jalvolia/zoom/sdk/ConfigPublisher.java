/*
 * Publishes four runtime values to the native layer as key/value pairs through ZoomNativeBridge.p:
 * the SDK version, the host package name, the license key held by SdkInitializer and the device
 * model. ZoomNativeBridge schedules it on the serial AsyncTask executor after native setup,
 * passing an application context.
 */
package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.os.Build;

/* ---------------------------------------------------------------------------
   ConfigPublisher
   Pushes core runtime metadata (SDK version, package, token, device model)
   into the native layer.
---------------------------------------------------------------------------*/
final class ConfigPublisher implements Runnable {

    private Context appContext;

    ConfigPublisher(Context ctx) {
        this.appContext = ctx;
    }

    @Override
    public final void run() {
        ZoomNativeBridge.p(
                "fnkey_ZOOMSDK_VERSION",
                ZoomSDK.version()
        );

        String pkg = appContext.getPackageName();
        ZoomNativeBridge.p(
                "fnkey_ZOOMSDK_CLIENT_PACKAGE",
                pkg
        );

        // Read when the task runs, not when it is built; the shown callers schedule it only after
        // finding this value non-null.
        String lic = SdkInitializer.licenseKey;
        ZoomNativeBridge.p(
                "fnkey_ZOOMSDK_CLIENT_APPTOKEN",
                lic
        );

        ZoomNativeBridge.p(
                "fnkey_ZOOMSDK_DEVICEMODEL",
                Build.MODEL
        );
    }
}
