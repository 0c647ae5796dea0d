/*
 * Runs one face verification session on screen and returns a single ZoomVerificationResult to the
 * caller through setResult. onCreate checks the SDK status first. Any status other than
 * INITIALIZED shows an error or lockout screen, or starts finishing at once. INITIALIZED queues
 * native setup and a camera check, sizes the frame, starts the camera if permission is already
 * granted, and then shows the pre-enrollment screen or the session fragment. Callbacks from the
 * base activity steer each outcome: success runs ProcessedTask, and other outcomes go through
 * handleFailure or finishInBackground, which runs VerificationTask before finishWithStatus
 * delivers the result. The flags finishing, processing and resultSent make the first finishing
 * request win and keep any other caller from sending a result while a task is running.
 */
package com.jalvolia.zoom.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;

public final class ZoomVerificationActivity extends ZoomBaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Set only by showErrorFragment. When it is non-null, the cancel button and the back key
     * finish with this status directly instead of cancelling a session.
     */
    private volatile ZoomVerificationStatus pendingStatus = null;
    /**
     * Reported by onLockoutDismissed(true). It holds the status that triggered the lockout screen.
     */
    private volatile ZoomVerificationStatus lockedStatus = ZoomVerificationStatus.USER_NOT_PROCESSED;
    /**
     * Set once any finishing path starts. Together with Activity.isFinishing it drives isClosing,
     * which turns finishInBackground, startZoomSession and both back actions into no-ops.
     */
    private boolean finishing = false;
    /**
     * True while ProcessedTask or VerificationTask is running. finishWithStatus returns
     * immediately while it is set, so the task's own onPostRun, which clears it first, is the call
     * that delivers the result.
     */
    private boolean processing = false;
    /**
     * Set by onCameraReady and onCameraStop and cleared by both retry paths. It decides whether a
     * cancel finishes at once or through the serial executor, and whether either task saves the
     * audit trail.
     */
    private boolean cameraActive = false;
    /**
     * Makes SecureSettings.decrementVersion run at most once per activity instance, on the first
     * onCameraStop after the SDK is initialized.
     */
    private boolean sessionStarted = false;
    /**
     * Set right after finish(), so a later finishWithStatus call that gets past the processing
     * check builds and sends no second result.
     */
    private boolean resultSent = false;
    /**
     * Incremented by both onResultReady and onMetricsReceived, and reported as the count of
     * sessions performed.
     */
    private int sessionCount = 0;
    /**
     * Built in the constructor and handed to DiagnosticEventCache.sendEvent in onCreate.
     */
    private Runnable networkCheck;
    /**
     * Created by startCamera and nulled by releaseCamera. startZoomSession treats a null camera as
     * an internal error.
     */
    private FaceDetectionView camera;
    /**
     * Replaced by the result and metrics callbacks and read by the finishing tasks. It starts as
     * an empty instance from onCreate, so the result never carries metrics from an earlier
     * activity.
     */
    private volatile ZoomFaceBiometricMetrics metrics;
    private volatile ZoomFragment zoomFragment;
    /**
     * Kept so startZoomSession can remove the pre-enrollment screen 500 ms after the session
     * fragment is added, and so a granted permission can tell it to continue.
     */
    private volatile PreEnrollmentFragment preEnrollFragment;
    /**
     * Container for every fragment transaction except showErrorFragment, which names
     * R.id.signupContainer directly, the same id.
     */
    private int signupContainerId;
    private RelativeLayout outerContainer;
    /**
     * Package-private, unlike the other containers. The camera view is created inside it and it is
     * resized by the exit animations.
     */
    RelativeLayout cameraContainer;
    private RelativeLayout signupContainer;
    private RelativeLayout borderCover;
    /**
     * Set only when sizeRatio is below 1.0. Otherwise both stay 0, and RIPPLE_IN multiplies them
     * by 0.9.
     */
    private float scaledWidth;
    private float scaledHeight;

    public ZoomVerificationActivity() {
        final ZoomVerificationActivity self = this;
        // In development mode the session is aborted when no network is available
        this.networkCheck = new Runnable(){

            @Override
            public final void run() {
                // Nothing happens unless SecureSettings.isFlagged. With a network present, it goes
                // on to SdkInitializer.checkLicense.
                if (SecureSettings.isFlagged(self)) {
                    if (!SdkInitializer.isNetworkAvailable(self.getApplicationContext())) {
                        self.finishWithStatus(ZoomVerificationStatus.NETWORKING_MISSING_IN_DEV_MODE);
                        return;
                    }
                    SdkInitializer.checkLicense(self);
                }
            }
        };
    }

    /**
     * Covers both this class's own finishing flag and the system's finishing state, so a finish
     * started by finish() elsewhere also counts.
     */
    private synchronized boolean isClosing() {
        return this.finishing || this.isFinishing();
    }

    @Override
    protected final synchronized void onCreate(Bundle state) {
        super.onCreate(state);
        // From API 21, the window stops using a translucent status bar and draws the system bar
        // backgrounds itself.
        if (Build.VERSION.SDK_INT >= 21) {
            Window rawWindow = this.getWindow();
            rawWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            rawWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // FLAG_SECURE, which keeps the window out of screenshots and non-secure displays, is
        // skipped for debuggable builds or when the intent extra ZoomSDK.disableSecureWindow is
        // true.
        boolean debug = (this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        boolean secureWindowDisabled = debug || this.getIntent().getBooleanExtra("ZoomSDK.disableSecureWindow", false);
        if (!secureWindowDisabled) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        this.setContentView(R.layout.activity_zoom_enroll);
        this.signupContainerId = R.id.signupContainer;
        this.metrics = new ZoomFaceBiometricMetrics();
        this.outerContainer = (RelativeLayout)this.findViewById(R.id.outerContainer);
        this.cameraContainer = (RelativeLayout)this.findViewById(R.id.cameraContainer);
        this.signupContainer = (RelativeLayout)this.findViewById(R.id.signupContainer);
        this.borderCover = (RelativeLayout)this.findViewById(R.id.borderCover);
        // The cancel button is shown only when margin customization exists. The margins' right and
        // bottom values are used as the button's width and height, not as margins.
        if (ZoomSDK.currentCustomization.cancelButtonCustomization.margins != null) {
            ImageView backButton = (ImageView)this.findViewById(R.id.backButton);
            backButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Each value is converted from dp to pixels with the system display metrics and then
            // truncated. For example, 15 dp at density 2.75 gives 41.25, which becomes 41 px.
            buttonParams.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ZoomSDK.currentCustomization.cancelButtonCustomization.margins.left, Resources.getSystem().getDisplayMetrics());
            buttonParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ZoomSDK.currentCustomization.cancelButtonCustomization.margins.top, Resources.getSystem().getDisplayMetrics());
            buttonParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ZoomSDK.currentCustomization.cancelButtonCustomization.margins.right, Resources.getSystem().getDisplayMetrics());
            buttonParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ZoomSDK.currentCustomization.cancelButtonCustomization.margins.bottom, Resources.getSystem().getDisplayMetrics());
            backButton.setLayoutParams(buttonParams);
            // A customImage of 0 keeps the layout's default drawable.
            if (ZoomSDK.currentCustomization.cancelButtonCustomization.customImage != 0) {
                backButton.setImageDrawable(ContextCompat.getDrawable(this, ZoomSDK.currentCustomization.cancelButtonCustomization.customImage));
            }
            final ZoomVerificationActivity self = this;
            backButton.setOnClickListener(new View.OnClickListener(){

                @Override
                public final void onClick(View view) {
                    if (self.isClosing()) {
                        return;
                    }
                    // The decision order is a pending error status first, then an outstanding
                    // permission request, which is reported as CAMERA_PERMISSION_DENIED, and
                    // otherwise a normal cancel. Passing false yields USER_CANCELLED rather than
                    // the hardware-button status.
                    if (self.pendingStatus != null) {
                        self.finishWithStatus(self.pendingStatus);
                    } else if (self.isPermissionRequested()) {
                        self.clearPermissionRequested();
                        self.finishWithStatus(ZoomVerificationStatus.CAMERA_PERMISSION_DENIED);
                    } else {
                        self.onCancelRequested(false);
                    }
                }
            });
        }
        try {
            this.setupViews();
            // Only INITIALIZED falls through to session setup. Every other case returns after
            // showing a screen or starting to finish, so the native bridge and the camera are
            // never touched for them.
            switch (ZoomSDK.getStatus(this)) {
                case INITIALIZED: {
                    break;
                }
                case NEVER_INITIALIZED: 
                case NETWORK_ISSUES: 
                case INVALID_TOKEN: {
                    // The token error dialog stores APP_TOKEN_NOT_VALID as pendingStatus and
                    // leaves the activity open until the user backs out or presses cancel.
                    this.showErrorFragment(ZoomVerificationStatus.APP_TOKEN_NOT_VALID, R.string.zoom_token_issue_header, R.string.zoom_token_issue_message, R.string.zoom_sdk_icon_attention_fill);
                    return;
                }
                case VERSION_DEPRECATED: {
                    this.showErrorFragment(ZoomVerificationStatus.APP_TOKEN_NOT_VALID, R.string.zoom_token_issue_header, R.string.zoom_token_issue_message, R.string.zoom_sdk_icon_attention_fill);
                    return;
                }
                case OFFLINE_SESSIONS_EXCEEDED: {
                    // Finishing goes through finishInBackground, so VerificationTask still runs
                    // its saving steps before the result is sent.
                    this.finishInBackground(ZoomVerificationStatus.OFFLINE_SESSIONS_EXCEEDED);
                    return;
                }
                case DEVICE_LOCKED_OUT: {
                    long endDate = AttemptLockout.getLockoutEnd(this);
                    // Tagged "LockZoom", the same tag handleFailure uses for LockoutFragment.
                    // onLockoutRetry uses its flag to choose which class to look up.
                    StartupLockoutFragment lockoutFragment = new StartupLockoutFragment();
                    Bundle args = new Bundle();
                    args.putLong("lockout_end_time", endDate);
                    // after_zoom is false here. In this class, the false branch of onLockoutRetry
                    // and onLockoutDismissed is the one that deals with StartupLockoutFragment.
                    args.putBoolean("after_zoom", false);
                    lockoutFragment.setArguments(args);
                    this.getFragmentManager().beginTransaction().replace(this.signupContainerId, lockoutFragment, "LockZoom").commit();
                    return;
                }
                case DEVICE_IN_LANDSCAPE_MODE: {
                    this.finishInBackground(ZoomVerificationStatus.FAILED_DUE_TO_LANDSCAPE_MODE);
                    return;
                }
                case DEVICE_IN_REVERSE_PORTRAIT_MODE: {
                    this.finishInBackground(ZoomVerificationStatus.FAILED_DUE_TO_REVERSE_PORTRAIT_MODE);
                    return;
                }
                default: {
                    this.showErrorFragment(ZoomVerificationStatus.APP_TOKEN_NOT_VALID, R.string.zoom_token_issue_header, R.string.zoom_token_issue_message, R.string.zoom_sdk_icon_attention_fill);
                    return;
                }
            }
            // The native bridge is initialized only after the status check passes, and before the
            // setup tasks below use it.
            ZoomNativeBridge.init(this);
            // The START event carries networkCheck as its callback argument.
            DiagnosticEventCache.sendEvent(this, EventType.START, this.networkCheck);
            NativeConfigRunnable nativeConfig = new NativeConfigRunnable(this);
            // Both tasks share the serial executor, so the camera check starts only after
            // NativeConfigRunnable has finished.
            new RunnableBackgroundTaskAlt(nativeConfig).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
            CameraCheckRunnable cameraCheck = new CameraCheckRunnable(this);
            new RunnableBackgroundTaskAlt(cameraCheck).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
            // Frame sizing applies only when sizeRatio is below 1.0. For example, with a 1080 px
            // wide screen, a scale of 1.333 and a ratio of 0.8, the height is (int)(1080*1.333) =
            // 1439. The scaled size is then 864 by 1151.2, and a 4 px border gives a 872 by 1159
            // frame with 108 px side margins.
            int borderWidth = ZoomSDK.currentCustomization.frameCustomization.borderWidth;
            int topMargin = ZoomSDK.currentCustomization.frameCustomization.topMargin;
            RelativeLayout borderCoverView = (RelativeLayout)this.findViewById(R.id.borderCover);
            if (ZoomSDK.currentCustomization.frameCustomization.sizeRatio < 1.0f) {
                float ratio = FaceDetectionView.getScale(this);
                int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
                int screenHeight = (int)((double)Resources.getSystem().getDisplayMetrics().widthPixels * (double)ratio);
                this.scaledWidth = (float)screenWidth * ZoomSDK.currentCustomization.frameCustomization.sizeRatio;
                this.scaledHeight = (float)screenHeight * ZoomSDK.currentCustomization.frameCustomization.sizeRatio;
                // borderWidth << 1 doubles the border width so the frame has room for the stroke
                // on both sides.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)this.scaledWidth + (borderWidth << 1), (int)this.scaledHeight + (borderWidth << 1));
                // The cast comes before the halving, so (1080 - 864) becomes 216 and then 108 px
                // per side. Odd widths lose the half pixel.
                params.setMargins((int)((float)screenWidth - this.scaledWidth) / 2, topMargin, (int)((float)screenWidth - this.scaledWidth) / 2, 0);
                this.outerContainer.setLayoutParams(params);
                borderCoverView.setLayoutParams(params);
                RelativeLayout.LayoutParams cameraParams = new RelativeLayout.LayoutParams((int)this.scaledWidth + (borderWidth << 1), (int)this.scaledHeight + (borderWidth << 1));
                // The camera container fills the whole bordered frame with no margins. The signup
                // container has the same size but is inset by the border width on every side, so
                // fragments sit inside the stroke.
                cameraParams.setMargins(0, 0, 0, 0);
                RelativeLayout.LayoutParams paramsWithBorders = new RelativeLayout.LayoutParams((int)this.scaledWidth + (borderWidth << 1), (int)this.scaledHeight + (borderWidth << 1));
                paramsWithBorders.setMargins(borderWidth, borderWidth, borderWidth, borderWidth);
                this.cameraContainer.setLayoutParams(cameraParams);
                this.signupContainer.setLayoutParams(paramsWithBorders);
                GradientDrawable middleBorder = new GradientDrawable();
                middleBorder.setCornerRadius(ZoomSDK.currentCustomization.frameCustomization.borderCornerRadius);
                // A border colour of 0 counts as unset and falls back to white.
                middleBorder.setStroke(borderWidth, ZoomSDK.currentCustomization.frameCustomization.borderColor != 0 ? ZoomSDK.currentCustomization.frameCustomization.borderColor : Color.WHITE);
                // The same drawable serves as the background of both the outer container and the
                // border cover. The exit animations hide the border cover.
                this.outerContainer.setBackground(middleBorder);
                borderCoverView.setBackground(middleBorder);
            }
            // The camera must exist before showPreEnrollmentOrStartSession, because
            // startZoomSession treats a null camera as an internal error. Without the permission,
            // onRequestPermissionsResult starts the camera later.
            if (this.checkCameraPermission() == ZoomBaseActivity.GRANTED) {
                this.startCamera();
            }
            // This check runs after the camera may already have started. On failure, the session
            // is finished with ENCRYPTION_KEY_INVALID instead of being shown.
            if (!SecureAssetLoader.isLoaded()) {
                this.finishInBackground(ZoomVerificationStatus.ENCRYPTION_KEY_INVALID);
                return;
            }
            this.showPreEnrollmentOrStartSession();
            return;
        }
        catch (Throwable t) {
            ErrorReporter.report(t);
            this.finishInBackground(ZoomVerificationStatus.FAILED_DUE_TO_INTERNAL_ERROR);
        }
    }

    @Override
    protected final synchronized void onPause() {
        super.onPause();
        // The release is posted only when the activity is finishing. postAtFrontOfQueue runs it
        // ahead of any other message already waiting on the handler.
        if (this.isFinishing()) {
            final ZoomVerificationActivity self = this;
            this.handler.postAtFrontOfQueue(new Runnable(){

                @Override
                public final void run() {
                    self.releaseCamera();
                }
            });
        }
    }

    @Override
    protected final synchronized void onStop() {
        super.onStop();
        // releaseCamera nulls the field, so its later calls from onDestroy or the posted pause
        // runnable do nothing.
        this.releaseCamera();
    }

    @Override
    protected final synchronized void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on the handler, including the
        // posted camera release.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        if (this.presenter != null) {
            this.presenter.destroy();
            this.presenter = null;
        }
        this.releaseCamera();
    }

    private synchronized void releaseCamera() {
        // After the first stop the field is null, so repeated calls from onPause, onStop and
        // onDestroy stop the camera only once.
        if (this.camera != null) {
            this.camera.stop();
            this.camera = null;
        }
    }

    private synchronized void showPreEnrollmentOrStartSession() {
        int cameraPermission = this.checkCameraPermission();
        // The session starts directly only when the pre-enrollment screen is turned off and the
        // camera permission is already granted. Every other combination shows the pre-enrollment
        // fragment, which also covers the permission request path.
        if (!ZoomSDK.currentCustomization.showPreEnrollmentScreen && cameraPermission == ZoomBaseActivity.GRANTED) {
            this.startZoomSession();
        } else {
            ZoomNativeBridge.warmUp();
            PreEnrollmentFragment fragment = new PreEnrollmentFragment();
            Bundle bundle = new Bundle();
            // The fragment receives the permission check value shifted down by one.
            bundle.putInt("PERMISSIONS_STATUS", cameraPermission - 1);
            fragment.setArguments(bundle);
            this.preEnrollFragment = fragment;
            this.getFragmentManager().beginTransaction().replace(this.signupContainerId, this.preEnrollFragment, "PRE_ENROLL").commit();
        }
    }

    private synchronized void startZoomSession() {
        if (this.isClosing()) {
            return;
        }
        if (this.camera == null) {
            ErrorReporter.report(new Throwable("Zoom started when camera has been cleaned up or never initialized"));
            this.finishInBackground(ZoomVerificationStatus.FAILED_DUE_TO_INTERNAL_ERROR);
            return;
        }
        // The camera is reset before the session fragment is added. The fragment must already
        // exist; startCamera or onLockoutRetry creates it.
        this.camera.reset();
        // Using add rather than replace leaves the pre-enrollment fragment in the container until
        // the delayed removal below runs.
        this.getFragmentManager().beginTransaction().add(this.signupContainerId, this.zoomFragment, "Zoom").commit();
        if (this.preEnrollFragment != null) {
            final ZoomVerificationActivity self = this;
            new Handler().postDelayed(new Runnable(){

                @Override
                public final void run() {
                    self.getFragmentManager().beginTransaction().remove(self.preEnrollFragment).commit();
                    self.preEnrollFragment = null;
                }
            }, 500L);
        }
    }

    @Override
    final synchronized void onCameraStart() {
        if (this.presenter != null) {
            this.presenter.destroy();
            this.presenter = null;
        }
        this.finishInBackground(ZoomVerificationStatus.FAILED_DUE_TO_OS_CONTEXT_SWITCH);
        this.releaseCamera();
    }

    @Override
    final void onCameraPermissionDenied() {
        this.finishWithStatus(ZoomVerificationStatus.CAMERA_PERMISSION_DENIED);
    }

    @Override
    final synchronized void onResultReady(boolean success, ZoomFaceBiometricMetrics metrics) {
        this.metrics = metrics;
        try {
            if (success) {
                AttemptLockout.trimAttempts(this);
                metrics.setDevicePartialLivenessScore(ZoomNativeBridge.getScale());
                if (metrics.getDevicePartialLiveness() == ZoomDevicePartialLivenessResult.LIVENESS_UNDETERMINED) {
                    throw new SdkException("Liveness undetermined on success");
                }
                this.animateExit(ZoomSDK.currentCustomization.exitAnimationSuccessCustom, true);
                // The flags are set here rather than through finishInBackground, so ProcessedTask
                // starts even when isClosing would already be true.
                this.finishing = true;
                this.processing = true;
                new ProcessedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                // When the device is locked out, no failure animation plays. handleFailure may
                // then show the lockout screen in its place.
                if (!AttemptLockout.isLockedOut(this)) {
                    this.animateExit(ZoomSDK.currentCustomization.exitAnimationUnsuccessCustom, false);
                }
                this.handleFailure(ZoomVerificationStatus.USER_NOT_PROCESSED);
            }
        }
        catch (Throwable t) {
            ErrorReporter.report(t);
            this.handleFailure(ZoomVerificationStatus.FAILED_DUE_TO_INTERNAL_ERROR);
        }
        // The count grows once per result, whichever branch ran, including the exception path.
        ++this.sessionCount;
    }

    private void animateExit(ZoomExitAnimationStyle animation, boolean textFadeOut) {
        // NONE returns without hiding any chrome. The other three styles hide the border cover
        // first and pass textFadeOut to hideAllChrome.
        switch (animation) {
            case NONE: {
                break;
            }
            case CIRCLE_FADE: {
                this.borderCover.setVisibility(View.INVISIBLE);
                // Below API 23, CIRCLE_FADE only hides the border cover. The reveal shrinks from
                // the full width to half of it around the center, for example from 872 to 436 px
                // over 600 ms.
                if (Build.VERSION.SDK_INT >= 23) {
                    RelativeLayout container = (RelativeLayout)this.findViewById(R.id.outerContainer);
                    Animator anim = ViewAnimationUtils.createCircularReveal(container, container.getMeasuredWidth() / 2, container.getMeasuredHeight() / 2, container.getWidth(), container.getWidth() / 2);
                    anim.setDuration(600);
                    anim.start();
                    // The scale to half runs for 1000 ms after a 500 ms delay. The fade to
                    // transparent runs for 600 ms with no delay.
                    container.animate().scaleX(0.5f).scaleY(0.5f).setDuration(1000).setStartDelay(500).start();
                    container.animate().alpha(0.0f).setDuration(600).setStartDelay(0).start();
                    this.zoomFragment.hideAllChrome(textFadeOut);
                }
                break;
            }
            case RIPPLE_IN: {
                this.borderCover.setVisibility(View.INVISIBLE);
                // Only on devices where isModernDevice is false, the camera container is first
                // resized to 90% of the scaled frame. For example, 864 by 1151.2 becomes 777 by
                // 1036. The container's current edge positions are used as its margins.
                if (!FaceDetectionView.isModernDevice()) {
                    float ratio = 0.9f;
                    float scaledWidth = this.scaledWidth * ratio;
                    float scaledHeight = this.scaledHeight * ratio;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)scaledWidth, (int)scaledHeight);
                    params.setMargins(this.cameraContainer.getLeft(), this.cameraContainer.getTop(), this.cameraContainer.getRight(), this.cameraContainer.getBottom());
                    this.cameraContainer.setLayoutParams(params);
                }
                // The scale toward 0.9 on both axes and the fade from 1 to 0 play together over
                // 800 ms with deceleration.
                ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(this.outerContainer, View.SCALE_X, new float[]{this.outerContainer.getScaleX(), 0.9f});
                ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(this.outerContainer, View.SCALE_Y, new float[]{this.outerContainer.getScaleY(), 0.9f});
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this.outerContainer, View.ALPHA, new float[]{1.0f, 0.0f});
                AnimatorSet set = new AnimatorSet();
                set.setDuration(800);
                set.setInterpolator(new DecelerateInterpolator());
                set.playTogether(new Animator[]{scaleDownX, scaleDownY, fadeOut});
                set.start();
                this.zoomFragment.hideAllChrome(textFadeOut);
                break;
            }
            case RIPPLE_OUT: {
                this.borderCover.setVisibility(View.INVISIBLE);
                final ZoomVerificationActivity self = this;
                // The background cover fades to 0.9 alpha over 600 ms. Once that ends, on devices
                // where isModernDevice is false, the camera container collapses to a 0 by 0 size.
                this.backgroundCover.animate().alpha(0.9f).setDuration(600).setStartDelay(0).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter(){

                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        if (!FaceDetectionView.isModernDevice()) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
                            params.setMargins(self.cameraContainer.getLeft(), self.cameraContainer.getTop(), self.cameraContainer.getRight(), self.cameraContainer.getBottom());
                            self.cameraContainer.setLayoutParams(params);
                        }
                    }
                });
                this.zoomFragment.hideAllChrome(textFadeOut);
                break;
            }
        }
    }

    @Override
    final synchronized void onCameraError() {
        if (this.presenter != null) {
            this.presenter.destroy();
            this.presenter = null;
        }
        this.finishInBackground(ZoomVerificationStatus.FAILED_DUE_TO_LANDSCAPE_MODE);
        this.releaseCamera();
    }

    private synchronized void handleFailure(ZoomVerificationStatus status) {
        // The lockout screen is used only when the device is locked out and the customization
        // enables it. The session is cancelled with false before the screen replaces the
        // container.
        if (AttemptLockout.isLockedOut(this) && ZoomSDK.currentCustomization.showUserLockedScreen) {
            if (this.presenter != null) {
                this.presenter.cancelSession(false);
            }
            try {
                // Stored so that onLockoutDismissed(true) can later report the status that led to
                // the lockout. Until then it stays USER_NOT_PROCESSED. Returning below leaves the
                // activity open behind the lockout screen.
                this.lockedStatus = status;
                long endDate = AttemptLockout.getLockoutEnd(this);
                LockoutFragment lockoutFragment = new LockoutFragment();
                Bundle args = new Bundle();
                args.putLong("lockout_end_time", endDate);
                lockoutFragment.setArguments(args);
                // The new screen fades in with no exit animation for the old content. The LockZoom
                // tag lets onLockoutRetry find it again.
                this.getFragmentManager().beginTransaction().setCustomAnimations(R.animator.zoom_no_delay_fade_in, 0).replace(this.signupContainerId, lockoutFragment, "LockZoom").commit();
                return;
            }
            catch (Exception e) {
                // If the transaction throws, control falls through to finishInBackground with the
                // same status.
                ErrorReporter.report(e);
            }
        }
        this.finishInBackground(status);
    }

    final synchronized void finishWithStatus(ZoomVerificationStatus status) {
        // The call is ignored while a finishing task runs. It marks the activity as finishing
        // before anything else, so isClosing is true from this point on.
        if (this.processing) {
            return;
        }
        this.finishing = true;
        if (!resultSent) {
            Intent result = new Intent();
            try {
                if (this.presenter != null) {
                    this.presenter.destroy();
                    this.presenter = null;
                }
                if (this.zoomFragment != null) {
                    // The presenter is destroyed and the fragment's waitForSessionRelease is
                    // called before any logging or result building.
                    this.zoomFragment.waitForSessionRelease();
                }
                // Statuses without a case here, such as USER_CANCELLED_VIA_HARDWARE_BUTTON or
                // FAILED_DUE_TO_INTERNAL_ERROR, log no event. APP_TOKEN_NOT_VALID ends the event
                // log but writes no diagnostic event.
                switch (status) {
                    case USER_PROCESSED_SUCCESSFULLY: {
                        DiagnosticEventCache.logEvent(this, EventType.SUCCESS);
                        EventLogger.endEvent("Verification Success");
                        break;
                    }
                    case APP_TOKEN_NOT_VALID: {
                        EventLogger.endEvent("Verification Failed - invalid AppToken");
                        break;
                    }
                    case CAMERA_PERMISSION_DENIED: {
                        DiagnosticEventCache.logEvent(this, EventType.CANCELLED);
                        EventLogger.endEvent("Verification Failed - camera permissions denied");
                        break;
                    }
                    case USER_CANCELLED: {
                        DiagnosticEventCache.logEvent(this, EventType.CANCELLED);
                        EventLogger.endEvent("Verification Cancelled - by User");
                        break;
                    }
                    case USER_NOT_PROCESSED: {
                        DiagnosticEventCache.logEvent(this, EventType.CANCELLED);
                        EventLogger.endEvent("Verification Failed - user not enrolled");
                        break;
                    }
                    case FAILED_DUE_TO_LANDSCAPE_MODE: {
                        DiagnosticEventCache.logEvent(this, EventType.FAILURE);
                        EventLogger.endEvent("Verification Failed - device in landscape mode.");
                        break;
                    }
                    case FAILED_DUE_TO_REVERSE_PORTRAIT_MODE: {
                        DiagnosticEventCache.logEvent(this, EventType.FAILURE);
                        EventLogger.endEvent("Verification Failed - device in reverse portrait mode.");
                        break;
                    }
                    case FAILED_DUE_TO_OS_CONTEXT_SWITCH: {
                        DiagnosticEventCache.logEvent(this, EventType.FAILURE);
                        EventLogger.endEvent("Verification Failed - context switch");
                        break;
                    }
                    case VERIFICATION_TIMED_OUT: {
                        DiagnosticEventCache.logEvent(this, EventType.FAILURE);
                        EventLogger.endEvent("Verification Failed - timeout");
                    }
                }
                // The result carries the last metrics, the session count and the FrameProcessor
                // session id under the zoomsdk.signup.verifyResult extra.
                ZoomVerificationResult resultObject = new ZoomVerificationResult(status, this.metrics);
                resultObject.setCountOfZoomSessionsPerformed(this.sessionCount);
                resultObject.setSessionId(FrameProcessor.sessionId);
                result.putExtra("zoomsdk.signup.verifyResult", resultObject);
            }
            catch (Throwable t) {
                // Any Throwable raised while building the result is reported, and the intent is
                // still returned, possibly without the result extra.
                ErrorReporter.report(t);
            }
            // RESULT_OK is used for every status, so the caller must read the result extra to
            // learn the outcome.
            this.setResult(RESULT_OK, result);
            this.finish();
            this.resultSent = true;
            // Only USER_NOT_PROCESSED and USER_PROCESSED_SUCCESSFULLY get an exit animation: the
            // custom resource, or fade_out when the id is -1. Every other status closes with no
            // animation.
            if (status == ZoomVerificationStatus.USER_NOT_PROCESSED) {
                this.overridePendingTransition(0, ZoomSDK.currentCustomization.exitAnimationUnsuccessResourceID == -1 ? R.anim.fade_out : ZoomSDK.currentCustomization.exitAnimationUnsuccessResourceID);
            } else if (status == ZoomVerificationStatus.USER_PROCESSED_SUCCESSFULLY) {
                this.overridePendingTransition(0, ZoomSDK.currentCustomization.exitAnimationSuccessResourceID == -1 ? R.anim.fade_out : ZoomSDK.currentCustomization.exitAnimationSuccessResourceID);
            } else {
                this.overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    final void onTimeout() {
        // Routing through handleFailure lets a timeout show the lockout screen instead of closing.
        this.handleFailure(ZoomVerificationStatus.VERIFICATION_TIMED_OUT);
    }

    @Override
    final void onCameraStop() {
        // onCameraStop marks the camera as active. The first call after SDK initialization also
        // decrements the stored version, once only.
        this.cameraActive = true;
        if (SdkInitializer.isInitialized() && !this.sessionStarted) {
            SecureSettings.decrementVersion(this);
            this.sessionStarted = true;
        }
    }

    @Override
    final synchronized void onMetricsReceived(ZoomFaceBiometricMetrics metrics) {
        // Each metrics callback replaces the stored metrics and counts as one more session.
        this.metrics = metrics;
        ++this.sessionCount;
    }

    @Override
    final void onTimeoutRetry() {
        // The camera counts as inactive until it reports again. The session fragment is added
        // back, and 500 ms later the RetryZoom fragment is removed if it is present.
        this.cameraActive = false;
        this.startZoomSession();
        final ZoomVerificationActivity self = this;
        new Handler().postDelayed(new Runnable(){

            @Override
            public final void run() {
                ZoomRetryFragment retryFragment = (ZoomRetryFragment)self.getFragmentManager().findFragmentByTag("RetryZoom");
                if (retryFragment != null) {
                    self.getFragmentManager().beginTransaction().remove(retryFragment).commit();
                }
            }
        }, 500L);
    }

    @Override
    final synchronized void onFaceDetectionChanged(boolean present) {
        // A true value finishes as VERIFICATION_TIMED_OUT and a false value as USER_NOT_PROCESSED.
        // Both finish through the background task.
        if (present) {
            this.finishInBackground(ZoomVerificationStatus.VERIFICATION_TIMED_OUT);
        } else {
            this.finishInBackground(ZoomVerificationStatus.USER_NOT_PROCESSED);
        }
    }

    @Override
    public final synchronized void onBackPressed() {
        // super.onBackPressed is never called, so the back key closes the activity only through
        // one of the finishing paths below. The order matches the cancel button's, except that the
        // cancel is flagged as coming from the hardware button.
        if (this.isClosing()) {
            return;
        }
        if (this.pendingStatus != null) {
            this.finishWithStatus(this.pendingStatus);
        } else if (this.isPermissionRequested()) {
            this.clearPermissionRequested();
            this.finishWithStatus(ZoomVerificationStatus.CAMERA_PERMISSION_DENIED);
        } else {
            this.onCancelRequested(true);
        }
    }

    @Override
    final synchronized void onCancelRequested(boolean viaHardwareButton) {
        if (this.presenter != null) {
            // The session is cancelled with true, unlike the false used by handleFailure.
            this.presenter.cancelSession(true);
        }
        if (this.handler != null) {
            this.handler.removeCallbacks(null);
        }
        final ZoomVerificationStatus finalStatus = viaHardwareButton ? ZoomVerificationStatus.USER_CANCELLED_VIA_HARDWARE_BUTTON : ZoomVerificationStatus.USER_CANCELLED;
        // Before the camera is active, there is nothing to wait for, so finishing starts at once.
        if (!this.cameraActive) {
            this.finishInBackground(finalStatus);
            return;
        }
        if (this.zoomFragment != null) {
            // Once the camera is active, the fragment's startSession is called. Finishing is then
            // queued on the serial executor, so it runs only after tasks already queued there,
            // such as the native configuration and camera checks.
            this.zoomFragment.startSession();
        }
        final ZoomVerificationActivity self = this;
        Runnable customRunnable = new Runnable(){

            @Override
            public final void run() {
                self.finishInBackground(finalStatus);
            }
        };
        new RunnableBackgroundTaskAlt(customRunnable).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
    }

    @Override
    final void onLandscapeDetected() {
        // This reuses pendingStatus, the status stored by showErrorFragment.
        this.finishWithStatus(this.pendingStatus);
    }

    @Override
    final void onLockoutRetry(final boolean afterZoom) {
        this.cameraActive = false;
        final ZoomVerificationActivity self = this;
        // The lockout screen is removed 500 ms later, while the next screen is set up immediately
        // below.
        new Handler().postDelayed(new Runnable(){

            @Override
            public final void run() {
                // The flag picks which class is expected under "LockZoom": LockoutFragment when
                // true, StartupLockoutFragment when false.
                if (afterZoom) {
                    LockoutFragment lockoutFragment = (LockoutFragment)self.getFragmentManager().findFragmentByTag("LockZoom");
                    if (lockoutFragment != null) {
                        self.getFragmentManager().beginTransaction().remove(lockoutFragment).commit();
                    }
                } else {
                    StartupLockoutFragment lockoutFragment = (StartupLockoutFragment)self.getFragmentManager().findFragmentByTag("LockZoom");
                    if (lockoutFragment != null) {
                        self.getFragmentManager().beginTransaction().remove(lockoutFragment).commit();
                    }
                }
            }
        }, 500L);
        // After an in-session lockout, a fresh session fragment with a null reason is created and
        // the session restarts. After a startup lockout, the pre-enrollment decision runs again.
        if (afterZoom) {
            this.zoomFragment = new ZoomFragment();
            Bundle bundle = new Bundle();
            bundle.putString("reason", null);
            this.zoomFragment.setArguments(bundle);
            this.startZoomSession();
        } else {
            this.showPreEnrollmentOrStartSession();
        }
    }

    @Override
    final void onCaptureStart() {
        // A capture start request goes straight to startZoomSession, which does nothing once the
        // activity is closing.
        this.startZoomSession();
    }

    @Override
    public final synchronized void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission request flag is cleared for every request code. Only request code 0 is
        // handled further.
        this.clearPermissionRequested();
        if (requestCode == 0) {
            try {
                // The fact that the camera permission prompt has been shown is recorded in the
                // zoom.sdk.settings preferences, whatever the outcome.
                SharedPreferences.Editor editor = this.getSharedPreferences("zoom.sdk.settings", MODE_PRIVATE).edit();
                editor.putBoolean("cameraPermissionsShown", true);
                editor.apply();
                // Permission counts as granted only when exactly one result came back and it
                // is PERMISSION_GRANTED. Anything else, including an empty array, counts as denied.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The camera is started before the pre-enrollment screen continues, because
                    // starting a session later requires the camera and the session fragment that
                    // startCamera creates.
                    this.startCamera();
                    this.preEnrollFragment.showPreEnrollment();
                    return;
                }
                this.finishInBackground(ZoomVerificationStatus.CAMERA_PERMISSION_DENIED);
            }
            catch (Exception e) {
                ErrorReporter.report(e);
                this.finishInBackground(ZoomVerificationStatus.FAILED_DUE_TO_INTERNAL_ERROR);
            }
        }
    }

    @Override
    final void onCaptureEnd() {
        // A capture end is reported as FAILED_DUE_TO_CAMERA_ERROR through the background task.
        this.finishInBackground(ZoomVerificationStatus.FAILED_DUE_TO_CAMERA_ERROR);
    }

    /**
     * The camera delivers frames to the session: from here a cancel waits for the session to be
     * released and the audit trail is kept.
     */
    @Override
    final void onCameraReady() {
        this.cameraActive = true;
    }

    @Override
    final void onLockoutDismissed(boolean afterZoom) {
        // After an in-session lockout, the status stored by handleFailure is reported. After a
        // startup lockout, dismissal counts as USER_CANCELLED.
        if (afterZoom) {
            this.finishWithStatus(this.lockedStatus);
        } else {
            this.finishWithStatus(ZoomVerificationStatus.USER_CANCELLED);
        }
    }

    private synchronized void startCamera() throws Exception {
        // Each call builds a new presenter, a new session fragment with a null reason, and a
        // camera view inside cameraContainer, then attaches the presenter to the camera.
        this.presenter = new FrameProcessor(this);
        this.zoomFragment = new ZoomFragment();
        Bundle args = new Bundle();
        args.putString("reason", null);
        this.zoomFragment.setArguments(args);
        this.camera = FaceDetectionView.create(this.cameraContainer, this);
        this.camera.attach(this.presenter);
    }

    private synchronized void finishInBackground(ZoomVerificationStatus status) {
        // The first finishing request wins, and later calls return here. Setting processing also
        // blocks direct finishWithStatus calls until the task's onPostRun.
        if (this.isClosing()) {
            return;
        }
        this.finishing = true;
        this.processing = true;
        // This uses the thread pool, so the task does not wait behind the work queued on the
        // serial executor.
        new VerificationTask(status).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    private synchronized void showErrorFragment(ZoomVerificationStatus status, int header, int error, int icon) {
        // The status is held for the back key and the cancel button. The dialog replaces the
        // container's content with no tag and with zoomAuthentication set to false.
        this.pendingStatus = status;
        ResultDialogFragment resultDialog = new ResultDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("header", header);
        bundle.putInt("error", error);
        bundle.putInt("icon", icon);
        bundle.putBoolean("zoomAuthentication", false);
        resultDialog.setArguments(bundle);
        this.getFragmentManager().beginTransaction().replace(R.id.signupContainer, resultDialog).commit();
    }

    /**
     * ProcessedTask handles the success outcome: it saves the encrypted facemap, the audit trail
     * and session images into the metrics, waits for the session fragment, and then delivers
     * USER_PROCESSED_SUCCESSFULLY.
     */
    final class ProcessedTask
    extends BackgroundTask {
        private ZoomVerificationActivity activity;

        ProcessedTask() {
            super(null);
            this.activity = ZoomVerificationActivity.this;
        }

        @Override
        final void runTask() {
            ZoomVerificationActivity context = this.activity;
            try {
                // Unlike VerificationTask, this does not check for an empty facemap. Any exception
                // from encryption or saving is swallowed, so the result is still delivered.
                byte[] encryptedResult = SecureAssetLoader.encryptPayload(ZoomNativeBridge.getResultBytes());
                this.activity.metrics.saveZoomFacemap(context, encryptedResult);
            }
            catch (Exception e) {
                e.getMessage();
            }
            // The audit trail is saved only when it is enabled, the camera was active and metrics
            // exist. Each row of the history grid becomes its own list, so a grid of 3 rows of 2
            // frames becomes 3 lists of 2.
            if (SdkInitializer.isAuditTrailEnabled() && this.activity.cameraActive && this.activity.metrics != null) {
                ArrayList<FrameBitmap> auditTrailList = new ArrayList<FrameBitmap>(Arrays.asList(ZoomNativeBridge.getNativeArgs()));
                this.activity.metrics.saveAuditTrail(context, auditTrailList);
                FrameBitmap[][] auditTrailHistoryArr = ZoomNativeBridge.getNativeArgGrid();
                ArrayList<ArrayList<FrameBitmap>> auditTrailHistory = new ArrayList<ArrayList<FrameBitmap>>();
                for (FrameBitmap[] frameBitmaps : auditTrailHistoryArr) {
                    auditTrailHistory.add(new ArrayList<FrameBitmap>(Arrays.asList(frameBitmaps)));
                }
                this.activity.metrics.saveAuditTrailHistory(context, auditTrailHistory);
            }
            // Time-based session images are saved independently of the audit trail setting. They
            // need only the flag and non-null metrics.
            if (SdkInitializer.timeBasedSessionImages && this.activity.metrics != null) {
                ArrayList<FrameBitmap> sessionImagesList = new ArrayList<FrameBitmap>(Arrays.asList(ZoomNativeBridge.getSecondaryArgs()));
                this.activity.metrics.saveTimeBasedSessionImages(context, sessionImagesList);
            }
            // Both waits finish before onPostRun, so the result is sent only after the session and
            // UI report that they are released.
            if (this.activity.zoomFragment != null) {
                this.activity.zoomFragment.waitForSessionRelease();
                this.activity.zoomFragment.waitForUiRelease();
            }
        }

        @Override
        protected final void onPostRun() {
            // processing must be cleared first, or finishWithStatus would return without sending
            // anything.
            this.activity.processing = false;
            this.activity.finishWithStatus(ZoomVerificationStatus.USER_PROCESSED_SUCCESSFULLY);
        }
    }

    /**
     * VerificationTask handles every non-success outcome passed to finishInBackground: it runs the
     * same saving steps, then reports the status it was given.
     */
    final class VerificationTask
    extends BackgroundTask {
        private ZoomVerificationStatus status;
        private ZoomVerificationActivity activity;

        VerificationTask(ZoomVerificationStatus status) {
            super(null);
            this.activity = ZoomVerificationActivity.this;
            this.status = status;
        }

        @Override
        final void runTask() {
            ZoomVerificationActivity context = this.activity;
            byte[] zoomFaceMap = ZoomNativeBridge.getResultBytes();
            // An empty facemap is neither encrypted nor saved. Any failure while saving is
            // swallowed, so the result is still sent.
            if (zoomFaceMap.length > 0) {
                try {
                    byte[] encryptedResult = SecureAssetLoader.encryptPayload(zoomFaceMap);
                    this.activity.metrics.saveZoomFacemap(context, encryptedResult);
                }
                catch (Exception e) {
                    e.getMessage();
                }
            }
            if (SdkInitializer.isAuditTrailEnabled() && this.activity.cameraActive && this.activity.metrics != null) {
                ArrayList<FrameBitmap> auditTrailList = new ArrayList<FrameBitmap>(Arrays.asList(ZoomNativeBridge.getNativeArgs()));
                this.activity.metrics.saveAuditTrail(context, auditTrailList);
                FrameBitmap[][] auditTrailHistoryArr = ZoomNativeBridge.getNativeArgGrid();
                ArrayList<ArrayList<FrameBitmap>> auditTrailHistory = new ArrayList<ArrayList<FrameBitmap>>();
                for (FrameBitmap[] frameBitmaps : auditTrailHistoryArr) {
                    auditTrailHistory.add(new ArrayList<FrameBitmap>(Arrays.asList(frameBitmaps)));
                }
                this.activity.metrics.saveAuditTrailHistory(context, auditTrailHistory);
            }
            if (SdkInitializer.timeBasedSessionImages && this.activity.metrics != null) {
                ArrayList<FrameBitmap> sessionImagesList = new ArrayList<FrameBitmap>(Arrays.asList(ZoomNativeBridge.getSecondaryArgs()));
                this.activity.metrics.saveTimeBasedSessionImages(context, sessionImagesList);
            }
            if (this.activity.zoomFragment != null) {
                this.activity.zoomFragment.waitForSessionRelease();
                this.activity.zoomFragment.waitForUiRelease();
            }
        }

        @Override
        protected final void onPostRun() {
            // Clearing processing first lets finishWithStatus go on to deliver the stored status.
            this.activity.processing = false;
            this.activity.finishWithStatus(this.status);
        }
    }
}
