package com.jalvolia.zoom.sdk;

import android.content.Context;

/**
 * Public entry of the SDK: initialization, status, customization and session settings. The work
 * is done by SdkInitializer; this class holds the customization the screens read.
 */
public final class ZoomSDK {

    /**
     * The customization every SDK screen reads; setCustomization replaces it.
     */
    static ZoomCustomization currentCustomization = new ZoomCustomization();

    private ZoomSDK() {
    }

    /**
     * Receives the outcome of initialize or initializeWithLicense.
     */
    public interface InitializeCallback {
        void onCompletion(boolean successful);
    }

    public enum CameraPermissionStatus {
        GRANTED,
        NOT_YET_REQUESTED,
        DENIED
    }

    /**
     * Initializes with an app token, validated by the SDK's configuration server.
     */
    public static void initialize(Context context, String appToken, InitializeCallback callback) {
        SdkInitializer.initialize(context, appToken, callback);
    }

    /**
     * Initializes with a license text, validated on the device against the given key.
     */
    public static void initializeWithLicense(Context context, String licenseText, String appToken, InitializeCallback callback) {
        SdkInitializer.initializeWithToken(context, licenseText, appToken, callback);
    }

    /**
     * Prepares the camera detector and native resources ahead of a session. The context must be
     * an Activity.
     */
    public static void preload(Context context) {
        SdkInitializer.preload(context);
    }

    public static ZoomSDKStatus getStatus(Context context) {
        return SdkInitializer.getStatus(context);
    }

    public static CameraPermissionStatus getCameraPermissionStatus(Context context) {
        return SdkInitializer.getCameraPermissionStatus(context);
    }

    public static void setCustomization(ZoomCustomization customization) {
        currentCustomization = customization != null ? customization : new ZoomCustomization();
    }

    /**
     * Public key (PEM text) that encrypts every facemap the SDK returns.
     */
    public static void setFacemapEncryptionKey(String publicKey) {
        SecureAssetLoader.parseAssetText(publicKey);
    }

    public static void setAuditTrailType(ZoomAuditTrailType type) {
        SdkInitializer.setAuditTrailType(type);
    }

    public static void setTimeBasedSessionImagesEnabled(boolean enabled) {
        SdkInitializer.setTimeBasedSessionImagesEnabled(enabled);
    }

    /**
     * Height over width of the camera frame; 0 before preload has found a camera.
     */
    public static float getZoomFrameAspectRatio() {
        return SdkInitializer.getAspectRatio();
    }

    public static String version() {
        return "7.0.10";
    }
}
