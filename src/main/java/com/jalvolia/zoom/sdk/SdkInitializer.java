/*
 * Keeps the SDK's process-wide initialization state in static fields and drives it. initialize and
 * initializeWithToken do their setup on a background thread and report through InitializeCallback,
 * posted via AsyncTask.execute rather than run inside the call. initState starts at NEVER and is
 * written here, by InitResultCallback and by SuccessResultCallback; once it is SUCCESS both
 * initializers return at once. getStatus combines device checks with initState to produce a
 * ZoomSDKStatus, and the remaining helpers read or set the shared settings.
 */
package com.jalvolia.zoom.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 *  Utility class for use by ZoomSDK
 */
final class SdkInitializer {

    static String licenseKey;
    static int storedValue;
    static String storedText;
    static String sessionToken;
    static int initAttempts;
    /**
     * Computed once when the class loads; when false both initializers report failure and
     * getStatus returns DEVICE_NOT_SUPPORTED before any other check.
     */
    private static final boolean isArmDevice = Build.CPU_ABI.toLowerCase().startsWith("arm") || Build.CPU_ABI2.toLowerCase().startsWith("arm");
    static int sessionTimeout = 60;
    static ZoomAuditTrailType auditTrailType = ZoomAuditTrailType.DISABLED;
    static boolean timeBasedSessionImages = false;

    /**
     * Holds one of the InitState int constants; any other value falls to the default branch of
     * getStatus and reads as NEVER_INITIALIZED.
     */
    static int initState = InitState.NEVER;

    /**
     * Set by whichever initializer ran last; it decides isLicenseKeyMode and which of the two
     * INVALID statuses getStatus returns.
     */
    private static boolean usingToken = false;


    /**
     * SUCCESS and OFFLINE return before the key is stored, so a different key passed in those
     * states is ignored.
     */
    static void initialize(final Context context, final String key, final ZoomSDK.InitializeCallback callback) {

        if (initState == InitState.SUCCESS) {
            if (callback != null) {
                AsyncTask.execute(new CompletionRunnable(callback, true));
            }
            return;
        }

        // With a stored version, OFFLINE reports success at once and refreshes config in the
        // background, where SuccessResultCallback can promote the state to SUCCESS; without one
        // the caller waits, and a failed request reports isOfflineSupported instead.
        if (initState == InitState.OFFLINE) {
            if (SecureSettings.hasStoredVersion(context)) {
                if (initState == InitState.OFFLINE) {
                    DeviceSessionHelper.requestConfig(context, new SuccessResultCallback());
                }
                if (callback != null) {
                    AsyncTask.execute(new CompletionRunnable(callback, true));
                }
            } else {
                DeviceSessionHelper.requestConfig(context, new DeviceSessionHelper.ResultCallback() {
                    @Override
                    public void onResult(DeviceSessionHelper.SessionResult result) {
                        if (result != null && result.success) {
                            if (callback != null) {
                                AsyncTask.execute(new CompletionRunnable(callback, true));
                            }
                        } else {
                            if (callback != null) {
                                AsyncTask.execute(new CompletionRunnable(callback, isOfflineSupported(context)));
                            }
                        }
                    }
                });
            }
            return;
        }

        licenseKey = key;
        usingToken = false;

        DeviceSessionHelper.init(context, key);
        EventLogger.startEvent("Initialize Started");

        // Lockout state, the asset and the config request all run in order on the thread pool, and
        // InitResultCallback sets initState from the response; on other CPUs initState is left as
        // it was and the callback gets false.
        if (isArmDevice) {
            Runnable runnable = new Runnable() {
                public void run() {
                    AttemptLockout.init(context);

                    SecureAssetLoader.loadAsset(context);

                    DeviceSessionHelper.requestConfig(context, new InitResultCallback(context, callback));
                }
            };
            RunnableBackgroundTask task = new RunnableBackgroundTask(runnable);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            if (callback != null) {
                AsyncTask.execute(new CompletionRunnable(callback, false));
            }
        }

        // Logged as soon as the work is queued, so it does not mark the end of the background
        // setup.
        EventLogger.sendEvent("Initialize Ended", null);
    }

    /**
     * Validates the license locally instead of requesting config, and has no OFFLINE shortcut, so
     * from OFFLINE it validates again.
     */
    static void initializeWithToken(final Context context, final String appName, final String key, final ZoomSDK.InitializeCallback callback) {
        if (initState == InitState.SUCCESS) {
            if (callback != null) {
                AsyncTask.execute(new CompletionRunnable(callback, true));
            }
            return;
        }

        licenseKey = key;
        usingToken = true;

        if (isArmDevice) {

            Runnable runnable = new Runnable() {
                public void run() {
                    AttemptLockout.init(context);

                    SecureAssetLoader.loadAsset(context);

                    if (LicenseValidator.validate(context, appName, key) == LicenseValidator.ValidationResult.VALID) {
                        initState = InitState.SUCCESS;

                        // A valid license stores a fixed config with diagnostics and manual mode
                        // off, auto-tracking on and a grace period of 100, so later reads of
                        // SecureSettings have values without a server response.
                        DeviceSessionHelper.ConfigData configData = new DeviceSessionHelper.ConfigData();
                        configData.sendDiagnostics = false;
                        configData.allowManual = false;
                        configData.autoTrack = true;
                        configData.gracePeriod = 100;

                        SecureSettings.save(context, false, configData);

                        if (callback != null) {
                            AsyncTask.execute(new CompletionRunnable(callback, true));
                        }
                    } else {
                        initState = InitState.INVALID;
                        if (callback != null) {
                            AsyncTask.execute(new CompletionRunnable(callback, false));
                        }
                    }
                }
            };
            RunnableBackgroundTask task = new RunnableBackgroundTask(runnable);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            if (callback != null) {
                AsyncTask.execute(new CompletionRunnable(callback, false));
            }
        }

    }

    /**
     * Acts only in OFFLINE; a later successful response moves initState to SUCCESS through
     * SuccessResultCallback.
     */
    static void checkLicense(Context context) {
        if (initState == InitState.OFFLINE) {
            DeviceSessionHelper.requestConfig(context, new SuccessResultCallback());
        }
    }

    static boolean isLicenseKeyMode() {
        return !usingToken;
    }

    /**
     * Checks run in a fixed order: CPU, landscape, reverse portrait, then initState, so a device
     * held sideways reports orientation even when it is locked out; context must be an Activity
     * for the rotation cast.
     */
    static ZoomSDKStatus getStatus(Context context) {
        if (!isArmDevice) {
            return ZoomSDKStatus.DEVICE_NOT_SUPPORTED;
        }

        int orientation = context.getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                return ZoomSDKStatus.DEVICE_IN_LANDSCAPE_MODE;
        }

        int rotation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
        // Display rotations 0..3 map to 1, 0, 9 and 8, anything else to 1; only 9, from
        // ROTATION_180, is acted on and gives reverse portrait.
        rotation = rotation == 0 ? 1 :
                rotation == 1 ? 0 :
                        rotation == 2 ? 9 :
                                rotation == 3 ? 8 : 1;
        if (rotation == 9) {
            return ZoomSDKStatus.DEVICE_IN_REVERSE_PORTRAIT_MODE;
        }

        switch (initState) {
            case InitState.SUCCESS:
                if (AttemptLockout.isLockedOut(context)) {
                    return ZoomSDKStatus.DEVICE_LOCKED_OUT;
                } else {
                    return ZoomSDKStatus.INITIALIZED;
                }

            // OFFLINE counts as initialized only while a stored version still exists, otherwise
            // the offline allowance is reported as used up.
            case InitState.OFFLINE:
                if (SecureSettings.hasStoredVersion(context)) {
                    if (AttemptLockout.isLockedOut(context)) {
                        return ZoomSDKStatus.DEVICE_LOCKED_OUT;
                    } else {
                        return ZoomSDKStatus.INITIALIZED;
                    }
                } else {
                    return ZoomSDKStatus.OFFLINE_SESSIONS_EXCEEDED;
                }

            case InitState.INVALID:
                if (usingToken) {
                    return ZoomSDKStatus.LICENSE_EXPIRED_OR_INVALID;
                } else {
                    return ZoomSDKStatus.INVALID_TOKEN;
                }

            case InitState.NETWORK_ERROR:
                return ZoomSDKStatus.NETWORK_ISSUES;

            case InitState.DEPRECATED:
                return ZoomSDKStatus.VERSION_DEPRECATED;

            case InitState.NEVER:
            default:
                return ZoomSDKStatus.NEVER_INITIALIZED;

        }
    }

    /**
     * Returns null rather than 0 when no lockout end is stored, so callers can test for presence.
     */
    static Long getCachedTimestamp(Context context) {
        long timestamp = AttemptLockout.getLockoutEnd(context);
        if (timestamp != 0) {
            return timestamp;
        }
        return null;
    }

    static boolean isLockedOut(Context context) {
        return AttemptLockout.isLockedOut(context);
    }

    /**
     * Detector setup goes on the serial executor, so repeated preloads run one after another, and
     * "Preload Ended" is logged before that setup finishes; context must be an Activity.
     */
    static void preload(final Context context) {
        EventLogger.sendEvent("Preload Started", null);
        final Activity activity = (Activity) context;
        Runnable runnable = new Runnable() {
            public void run() {
                FaceDetectionView.initDetector(activity);
            }
        };
        RunnableBackgroundTaskAlt backgroundTask = new RunnableBackgroundTaskAlt(runnable);
        backgroundTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

        if (isArmDevice) {
            ZoomNativeBridge.startCodeTask(context);
        }
        EventLogger.sendEvent("Preload Ended", null);
    }

    static ZoomSDK.CameraPermissionStatus getCameraPermissionStatus(Context context) {
        EventLogger.sendEvent("getCameraPermissionStatus", null);
        // Before API 23 camera permission is granted at install time, so GRANTED is returned
        // without a check; from API 23 a denied permission is also reported as NOT_YET_REQUESTED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return ZoomSDK.CameraPermissionStatus.NOT_YET_REQUESTED;
            } else {
                return ZoomSDK.CameraPermissionStatus.GRANTED;
            }

        } else {
            return ZoomSDK.CameraPermissionStatus.GRANTED;
        }
    }

    /**
     * Enabled only when the type is not DISABLED and SecureSettings reports active.
     */
    static boolean isAuditTrailEnabled() {
        boolean hasAccess = SecureSettings.isActive();
        return auditTrailType != ZoomAuditTrailType.DISABLED && hasAccess;
    }

    static void setAuditTrailType(ZoomAuditTrailType type) {
        EventLogger.sendEvent("setAuditTrailType", null);
        auditTrailType = type;
    }

    static void setTimeBasedSessionImagesEnabled(boolean enabled) {
        EventLogger.sendEvent("setTimeBasedSessionImagesEnabled", null);
        timeBasedSessionImages = enabled;
    }

    static boolean isOfflineSupported(Context context) {
        return SecureSettings.hasStoredVersion(context);
    }

    static boolean isInitialized() {
        return initState == InitState.OFFLINE;
    }

    static void setInitialized() {
        initState = InitState.OFFLINE;
    }

    static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as unavailable.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    static boolean isLandscape(Configuration config) {
        return config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Returns 0 while no detector exists, otherwise pairFirst over pairSecond in float, e.g. 480
     * and 640 give 0.75; float division means a zero pairSecond yields Infinity or NaN, not an
     * exception.
     */
    static float getAspectRatio() {
        TempFileStore det = FaceDetectionView.getDetector();
        if (det == null) {
            return 0f;
        } else {
            return (float) det.pairFirst / (float) det.pairSecond;
        }
    }

    static void setSessionTimeout(int timeout) {
        sessionTimeout = timeout;
    }

    /**
     * Namespaces the int values 1..6 stored in initState; the constructor is never called here.
     */
    static final class InitState {

        public static final int NEVER = 1;
        public static final int SUCCESS = 2;
        public static final int INVALID = 3;
        public static final int DEPRECATED = 4;
        public static final int NETWORK_ERROR = 5;
        public static final int OFFLINE = 6;

        protected InitState() {
        }
    }

}
