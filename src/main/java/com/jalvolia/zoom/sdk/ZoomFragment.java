/*
 * Runs the face capture screen inside a ZoomBaseActivity. It styles its views from the SDK
 * customization, registers a status listener on the activity's frame processor, and drives the
 * oval, logo and progress bar from the phases and face movement states that listener receives. A
 * light sensor listener, built on a background thread and started by a delayed task, can switch
 * the screen to a low-light look. On a result, finish or timeout it updates the attempt lockout
 * records, queues a SessionStartTask upload, and then reports to the activity or shows the retry
 * screen. onPause cancels pending handler work and unregisters from the processor.
 */
package com.jalvolia.zoom.sdk;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class ZoomFragment extends Fragment implements View.OnClickListener, LightSensorListener.ResultCallback, Runnable {

    /**
     * Bound to the thread that runs onCreateView; here it is only ever cleared, in onPause.
     */
    private Handler handler;
    /**
     * Main-looper handler set in onCreateView. ShowZoomUiTask and CollectMetricsTask post to it,
     * and onPause removes everything pending on it.
     */
    Handler mainHandler;

    TextView backButton;

    ImageView customBackButton;


    TextView logoSubtitle;

    LinearLayout logoContainer;
    /**
     * True when the customization supplies a cancel image, so customBackButton is used in place of
     * backButton; ShowZoomUiTask reads it to pick which one to fade in.
     */
    boolean customImageShown = false;

    /**
     * The activity's presenter, read in onCreateView; when it is null the view is returned before
     * any other view field is assigned.
     */
    FrameProcessor sessionManager;

    // Listens to FrameProcessor status updates
    private ZoomStatusListener statusListener;

    ZoomOvalView ovalView;

    private View instructionsView;
    private TextView authReasonView;

    // Keeps track of time elapsed
    ZoomProgressBar progressBar;

    /**
     * Assigned on a background thread, so it stays null until that task runs, and releaseSession
     * sets it back to null.
     */
    LightSensorListener zoomController;

    private TextView logoView;
    // Bottom padding of the logo container in pixels
    private int bottomPadding = 30;

    // Whether the diagnostic session has already been launched
    private boolean sessionLaunched;

    /**
     * One permit each. sessionLock is taken when a session-start task is scheduled and released at
     * the end of that task's runTask. uiLock's permit is taken in hideAllChrome and given back
     * when the oval's hide animation completes.
     */
    private Semaphore sessionLock;
    private Semaphore uiLock;

    // Set once the fragment has been paused
    boolean paused = false;

    // If the view has loaded and the splash screen has been dismissed
    private boolean ready = false;

    // "Please hold the device steady" shown
    boolean holdSteadyShown = false;

    // If the user has their face situated in front of the camera
    private boolean faceDetected = false;

    /**
     * Set on the first detected face, when one attempt is recorded; onResult undoes that attempt
     * and clears the flag.
     */
    private boolean cameraConfigured = false;

    private boolean finished = false;

    // Last status reported by the frame processor
    ProcessingPhase currentStatus = null;

    /**
     * Created only when pulsating text is enabled; it posts this fragment's run, which starts the
     * progress bar, 3 s after the oval starts pulsing.
     */
    private Handler pulseHandler;

    /**
     * 12 dp converted to pixels with the system display metrics, used as the inset on each side of
     * the oval when ShowZoomUiTask places the logo.
     */
    final int cornerMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, Resources.getSystem().getDisplayMetrics());

    /**
     * Cleared when ShowZoomUiTask positions the logo, and set once the subtitle fades in on the
     * first HOLD_STEADY state with an active oval.
     */
    boolean logoMoved = false;

    /**
     * Passed to the light sensor listener so that onResult reaches this fragment.
     */
    final LightSensorListener.ResultCallback animationCallback = this;

    private Runnable pendingRunnable = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        faceDetected = false;
        sessionLaunched = false;
        cameraConfigured = false;
        finished = false;
        // Both locks start with one permit and are re-created on each onCreate.
        sessionLock = new Semaphore(1);
        uiLock = new Semaphore(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final Context context = getActivity();

        // Kick off an async thread to initialize the LightingManager
        AsyncTask<Void, Void, Void> task = new RunnableBackgroundTask(new Runnable() {
            @Override
            public void run() {
                zoomController = new LightSensorListener(context);
            }
        });
        // The light sensor listener is built on the shared AsyncTask pool;
        // ZoomFragmentFeedbackTask, posted 85 ms later, skips starting it if it is still null by
        // then.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        View v = inflater.inflate(R.layout.fragment_zoom, container, false);
        // Each view field below is assigned only when the presenter is non-null; with a null
        // presenter the bare layout is returned and none of the delayed tasks are posted.
        sessionManager = ((ZoomBaseActivity) getActivity()).presenter;

        // The session object may no longer be initialized
        if (sessionManager == null) {
            return v;
        }

        // Registered before the delayed tasks are posted; this listener carries phase updates, the
        // result, the finish and timeouts back to the fragment.
        statusListener = new ZoomStatusListener();
        sessionManager.addListener(statusListener);

        // Inflate UI elements

        logoContainer = v.findViewById(R.id.zoomLogoContainer);
        logoView = (TextView) v.findViewById(R.id.zoomLogo);
        logoView.setTypeface(ReportUploadRunnable.iconFont);

        logoSubtitle = (TextView) v.findViewById(R.id.zoomLogoText);

        ovalView = v.findViewById(R.id.zoomOval);
        instructionsView = v.findViewById(R.id.instructionsBackground);
        backButton = v.findViewById(R.id.backButton);
        customBackButton = v.findViewById(R.id.backButtonCustom);
        authReasonView = v.findViewById(R.id.authReasonText);

        progressBar = (ZoomProgressBar) v.findViewById(R.id.zoomProgressBar);
        progressBar.initialize();

        // The cast assumes RelativeLayout params once margin params are present. A nonzero
        // feedback top margin is converted from dp to pixels; a zero margin centres the bar in its
        // parent instead and leaves the top margin at 0.
        if (progressBar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
            int topMargin = 0;
            if (ZoomSDK.currentCustomization.feedbackCustomization.topMargin != 0) {
                topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ZoomSDK.currentCustomization.feedbackCustomization.topMargin, Resources.getSystem().getDisplayMetrics());
            } else {
                mlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            }
            int sideMargin, sideMarginReal;
            // Side margins are 15 dp each when no feedback size is customised and 0 otherwise; the
            // bottom margin is always 0.
            if (ZoomSDK.currentCustomization.feedbackCustomization.size == null) {
                sideMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, Resources.getSystem().getDisplayMetrics());
                sideMarginReal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, Resources.getSystem().getDisplayMetrics());
            } else {
                sideMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, Resources.getSystem().getDisplayMetrics());
                sideMarginReal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, Resources.getSystem().getDisplayMetrics());
            }
            mlp.setMargins(sideMargin, topMargin, sideMarginReal, 0);
            progressBar.requestLayout();
        }

        backButton.setTypeface(ReportUploadRunnable.iconFont);

        authReasonView.setTypeface(ReportUploadRunnable.subtextFont);
        ViewStyler.applyTextColor(authReasonView);

        // Kept as mainHandler and used below for the two short-delay start tasks.
        final Handler UI = new Handler(Looper.getMainLooper());
        mainHandler = UI;
        handler = new Handler();
        paused = false;

        logoView.setText(R.string.zoom_sdk_icon_zoom_logo_prod);
        // Text sizes in sp scale with the frame size ratio; a ratio of 1 gives 28 sp for the logo
        // and 8 sp for the subtitle.
        logoView.setTextSize(ZoomSDK.currentCustomization.frameCustomization.sizeRatio * 28f);
        bottomPadding = 12;
        logoSubtitle.setVisibility(View.VISIBLE);
        logoSubtitle.setTextSize(ZoomSDK.currentCustomization.frameCustomization.sizeRatio * 8f);
        // The CPU suffix is added only on arm64-v8a; a package name containing the checked string
        // gets a fixed subtitle with no suffix.
        String cpuString = !Build.CPU_ABI.equals("arm64-v8a") ? "" : " 64-bit";
        String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object
        if (appPackageName.contains("com.jalvolia.zoomlogin")) {
            logoSubtitle.setText("ZoOm Login v7.0.10");
        } else {
            logoSubtitle.setText("v7.0.10" + cpuString);
        }
        logoContainer.setPadding(0, 0, 0, bottomPadding);

        // The frame processor session is ended at 20 ms and the light sensor is started at 85 ms,
        // both on the main looper.
        UI.postDelayed(new StartFaceGuidanceTask(this), 20);
        UI.postDelayed(new ZoomFragmentFeedbackTask(this), 85);

        // Set back button listeners
        backButton.setOnClickListener(this);

        // Same effect as onClick for the text button: a cancel event is logged only after a face
        // was seen, then the activity is asked to cancel.
        customBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Log a cancel event if a face was seen, then leave
                if (faceDetected) {
                    DiagnosticEventCache.logEvent(getActivity(), EventType.EVENT_CANCEL);
                }

                ((ZoomBaseActivity) getActivity()).onCancelRequested(false);
            }
        });

        // Both buttons start disabled; the branch below enables only the one that will be shown,
        // chosen by whether the custom image resource id is nonzero.
        backButton.setEnabled(false);
        customBackButton.setEnabled(false);

        if (ZoomSDK.currentCustomization.cancelButtonCustomization.customImage != 0) {
            customBackButton.setEnabled(true);
            customImageShown = true;
            customBackButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), ZoomSDK.currentCustomization.cancelButtonCustomization.customImage));
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setEnabled(true);
            customBackButton.setVisibility(View.GONE);
        }

        // The layout places the buttons at the top left. TOP_RIGHT swaps the alignment rule on
        // both, while DISABLED and CUSTOM hide both, which also keeps ShowZoomUiTask from fading
        // them in.
        switch (ZoomSDK.currentCustomization.cancelButtonCustomization.location) {
            case TOP_RIGHT: {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
                lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                RelativeLayout.LayoutParams customBackButtonLp = (RelativeLayout.LayoutParams) customBackButton.getLayoutParams();
                customBackButtonLp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                customBackButtonLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                backButton.setLayoutParams(lp);
                customBackButton.setLayoutParams(customBackButtonLp);
                break;
            }
            case TOP_LEFT:
                break; // Default behavior
            case DISABLED:
                backButton.setVisibility(View.GONE);
                customBackButton.setVisibility(View.GONE);
                break;
            case CUSTOM:
                backButton.setVisibility(View.GONE);
                customBackButton.setVisibility(View.GONE);
                break;
        }

        // Set activity state
        ready = false;

        int timerInterval;

        // If pre-enrollment screen is enabled, delay a bit longer before showing the ZoOm UI
        if (ZoomSDK.currentCustomization.showPreEnrollmentScreen) {
            timerInterval = 1000;
        } else {
            timerInterval = 750;
        }
        // Hide the UI and show after a delay
        ovalView.setAlpha(0);
        // A new Handler on the current thread rather than mainHandler, so removing callbacks from
        // mainHandler in onPause does not cancel this reveal. The delay is 1000 ms with the
        // pre-enrollment screen and 750 ms otherwise.
        new Handler().postDelayed(new ShowZoomUiTask(this), timerInterval);

        // Apply the initial logo text colors
        updateTextColors();

        ZoomBaseActivity activity = (ZoomBaseActivity) getActivity();

        // If the activity is already in its low-light state, the low-light look is applied
        // immediately rather than waiting for the sensor.
        if (activity.lowLightActive) {
            enableLowLightUi();
        }

        return v;
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // Only the exit transition is replaced, with a 400 ms fade from opaque to transparent; the
        // framework sets the animator's target to the fragment's view.
        if (!enter) {
            return ObjectAnimator.ofFloat(null, "alpha", 1f, 0f).setDuration(400);
        }
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Stops the light sensor, marks the activity as low-light, stores 0 under the native lighting
     * preference and commits it, then on the UI thread brightens the screen, darkens the oval and
     * recolours the text. Returns early when the fragment has no activity.
     */
    private void enableLowLightUi() {
        if (zoomController != null) {
            zoomController.stop();
        }

        ZoomBaseActivity activity = (ZoomBaseActivity) getActivity();

        if (activity == null) {
            return;
        }

        // The activity flag lets a later onCreateView apply the low-light look at once.
        activity.lowLightActive = true;
        ZoomNativeBridge.putPreference("fnkey_ZOOMSDK_LIGHTINGMODE", 0);
        ZoomNativeBridge.commitPreferences();

        final ZoomFragment self = this;
        // onResult may arrive off the main thread, so view changes are posted. The
        // activity is fetched again because the fragment may have detached in the meantime.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZoomBaseActivity activity = (ZoomBaseActivity) self.getActivity();
                if (activity == null) {
                    return;
                }
                activity.brightenScreen();

                // The back button turns black only when low-light mode is enabled in the
                // customization; the oval is darkened either way.
                if (ZoomSDK.currentCustomization.enableLowLightMode) {
                    backButton.setTextColor(ContextCompat.getColor(activity, android.R.color.black));
                }

                ovalView.setIsDark(true);
                updateTextColors();
            }
        });
    }

    /**
     * Precondition: the fragment is attached, since the activity's low-light flag is read without
     * a null check. Called again whenever the oval's active state or the low-light state changes.
     */
    private void updateTextColors() {
        ZoomBaseActivity activity = (ZoomBaseActivity) getActivity();

        int newColor;

        // Text is white unless all three hold: the activity is in its low-light state, the oval is
        // inactive and low-light mode is enabled.
        if (!activity.lowLightActive || ovalView.isActive() || !ZoomSDK.currentCustomization.enableLowLightMode) {
            newColor = ContextCompat.getColor(getActivity(), android.R.color.white);
        } else {
            // Low light mode with an inactive oval: use black text
            newColor = ContextCompat.getColor(getActivity(), android.R.color.black);
        }

        logoView.setTextColor(newColor);
        logoSubtitle.setTextColor(newColor);
    }

    /**
     * Resets the oval and starts its hide animation, whose completion releases uiLock, then hides
     * the buttons, instructions, reason text and logo.
     */
    final void hideAllChrome(boolean fast) {
        ovalView.reset();
        ovalView.hideThen(new Runnable() {
            @Override
            public void run() {
                uiLock.release();
            }
        }, fast);

        // The acquire takes uiLock's permit. With the permit free it returns at once and the
        // permit comes back when the hide completes; a second call before then blocks until it
        // does. An interrupt only prints the trace, and the views are still hidden.
        try {
            uiLock.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        backButton.setVisibility(View.INVISIBLE);
        customBackButton.setVisibility(View.INVISIBLE);
        instructionsView.setVisibility(View.INVISIBLE);
        authReasonView.setVisibility(View.INVISIBLE);
        logoContainer.setVisibility(View.INVISIBLE);
    }
    /**
     * Removes everything pending on the three handlers, which cancels delayed UI steps such as the
     * logo placement and the progress bar start, and then releases the session. The handlers
     * created for the UI reveal and the session-start delay are separate and are not cleared here.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;

        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (pulseHandler != null) {
            pulseHandler.removeCallbacksAndMessages(null);
        }
        releaseSession();
    }

    /**
     * Called from onPause, finishSession and onResult. Each step is guarded, so it stops the light
     * sensor, the activity's brightness animation and the processor registration only when they
     * are still set; after it runs, later processor updates no longer reach this fragment.
     */
    private void releaseSession() {
        if (zoomController != null) {
            zoomController.stop();
            zoomController = null;
        }

        ZoomBaseActivity activity = (ZoomBaseActivity) getActivity();

        if (activity != null) {
            activity.stopBrightnessAnimation();
        }

        if (sessionManager != null) {
            // Unregister with the broadcaster
            sessionManager.removeListener(statusListener);
            statusListener = null;
        }


    }

    /**
     * Synchronized on the fragment, like startSessionWithType. Far mode is applied only while the
     * oval is already active, a HOLD_STEADY state shows hold-steady on the oval and marks it
     * shown, and every state goes to the progress bar.
     */
    private synchronized void onFaceStatusChanged(ProcessingPhase status, FaceMovementState state) {
        if (status == ProcessingPhase.ZOOM_FAR) {
            if (ovalView.isActive()) {
                ovalView.setFarMode();
                updateTextColors();
            }
        }

        // If the user has been moving lots and suddenly stops
        if (state == FaceMovementState.HOLD_STEADY) {
            ovalView.setHoldSteady();
            holdSteadyShown = true;
        }
        progressBar.setState(state);

    }

    /**
     * Blocks the caller for up to 2 s until uiLock's permit is free and hands it straight back, so
     * it only waits and never keeps the lock; a timeout or interrupt returns quietly.
     */
    final void waitForUiRelease() {
        if (uiLock != null) {
            try {
                if (uiLock.tryAcquire(2000, TimeUnit.MILLISECONDS)) {
                    uiLock.release();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Entry point for a MODE_ONE session; MODE_ONE is the only mode that makes the task's flag
     * true.
     */
    final void startSession() {
        startSessionWithType(TempFileStore.Mode.MODE_ONE);
    }

    /**
     * Launches at most once per fragment instance, and only after a face was seen. sessionLaunched
     * is set before the SecureSettings check, so once it is set, later calls from finishSession or
     * onResult do nothing, whatever that check returned.
     */
    private synchronized void startSessionWithType(final int mode) {
        if (!sessionLaunched && faceDetected) {
            sessionLaunched = true;
            final Boolean successful = mode == TempFileStore.Mode.MODE_ONE;

            final Activity activity = getActivity();

            if (!SecureSettings.isEnabled()) {
                return;
            }

            try {
                // Takes sessionLock on the calling thread; SessionStartTask releases it at the end
                // of runTask, which is what waitForSessionRelease waits for.
                sessionLock.acquire();
                final ZoomFragment fragment = this;

                Handler delayHandler = new Handler();
                // Posted 100 ms later on a handler for the current thread, then run on the shared
                // AsyncTask pool.
                delayHandler.postDelayed(new Runnable() {
                    private String tag = null;
                    @Override
                    public void run() {
                        // Build the event list
                        AsyncTask<Void, Void, Void> task = new SessionStartTask(activity, mode, ZoomSessionType.VERIFY, fragment.sessionLock, successful);
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }, 100);
            } catch (InterruptedException e) {
                ErrorReporter.report(e);
            }
        }
    }

    /**
     * Waits up to 5 s for the session-start task to release sessionLock, then returns the permit;
     * on timeout or interrupt it simply returns.
     */
    final void waitForSessionRelease() {
        if (sessionLock != null) {
            try {
                if (sessionLock.tryAcquire(5, TimeUnit.SECONDS)) {
                    sessionLock.release();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Shows hold-steady on the oval if it was not shown and a face was seen, then fades the
     * prompts over 400 ms. The given task runs at once on the calling thread, not after the
     * animation ends.
     */
    private void playExitAnimation(Runnable run) {
        if (!holdSteadyShown && faceDetected) {
            ovalView.setHoldSteady();
            holdSteadyShown = true;
        }

        // Hide the prompts
        AnimatorSet hideAnimation = new AnimatorSet().setDuration(400);
        // The logo slides down and the progress bar slides up, each by half its own height with
        // integer division, so a 121 px logo ends at translationY 60.
        hideAnimation.playTogether(
                ObjectAnimator.ofFloat(logoContainer, View.ALPHA, 0),
                ObjectAnimator.ofFloat(progressBar, View.ALPHA, 0),
                ObjectAnimator.ofFloat(backButton, View.ALPHA, 0),
                ObjectAnimator.ofFloat(customBackButton, View.ALPHA, 0),
                ObjectAnimator.ofFloat(logoContainer, View.TRANSLATION_Y, logoContainer.getHeight() / 2),
                ObjectAnimator.ofFloat(progressBar, View.TRANSLATION_Y, -progressBar.getHeight() / 2));
        hideAnimation.start();
        run.run();
    }

    // Ends the session after a timeout or a finished attempt, showing the retry screen when required
    private void finishSession(boolean zoomTimeout, boolean successful) {
        // Ensure the process is terminated
        releaseSession();
        // releaseSession runs before the isAdded check, so the processor registration is removed
        // even when the fragment is already detached.
        if (!isAdded()) {
            return;
        }

        AttemptLockout.refreshAttempt(getActivity());


        if (faceDetected) {
            // As in onClick, a cancel event is logged only once a face was seen.
            DiagnosticEventCache.logEvent(getActivity(), EventType.EVENT_CANCEL);
        }

        // If timed out log additional diagnostics
        if (zoomTimeout) {
            // MODE_FOUR for a timeout and MODE_TWO for a finished attempt; either call does
            // nothing if a session was already launched.
            startSessionWithType(TempFileStore.Mode.MODE_FOUR);
        } else {
            startSessionWithType(TempFileStore.Mode.MODE_TWO);
        }

        // Collect and send metrics
        final ZoomBaseActivity activity = (ZoomBaseActivity) getActivity();
        // True when the user is not locked out or the attempt succeeded. A locked-out user who
        // times out (successful false) gets false, so the activity is told directly and no retry
        // screen is shown.
        boolean retryRequired = !AttemptLockout.isLockedOut(getActivity()) || successful;
        final ZoomFaceBiometricMetrics metrics = new ZoomFaceBiometricMetrics();
        // Timeouts leave the metrics unset; a finished attempt fills in the native retry reason,
        // an undetermined liveness and the native score.
        if (!zoomTimeout) {
            metrics.setZoomRetryReason(ZoomNativeBridge.getRetryReason());
            metrics.setDevicePartialLiveness(ZoomDevicePartialLivenessResult.LIVENESS_UNDETERMINED);
            metrics.setDevicePartialLivenessScore(ZoomNativeBridge.getScale());
        }

        if (retryRequired) {
            ((ZoomBaseActivity) getActivity()).onMetricsReceived(metrics);
            EventLogger.sendEvent("Auth Zoom Retry Required", null);


            // With the retry screen enabled, the exit animation runs and the retry fragment
            // replaces this one. Otherwise a timeout stops the camera and a finished attempt
            // reports false with the metrics.
            if (ZoomSDK.currentCustomization.showRetryScreen) {
                playExitAnimation(new ShowRetryScreenTask(this, zoomTimeout));
            } else {
                if (zoomTimeout) {
                    activity.onCameraStop();
                } else {
                    activity.onResultReady(false, metrics);
                }
            }
        } else {
            if (zoomTimeout) {
                activity.onCameraStop();
            } else {
                activity.onResultReady(false, metrics);
            }
        }
    }

    // Starts the progress bar, posted while the oval pulsates
    @Override
    public void run() {
        progressBar.start();
    }

    @Override
    public void onClick(View v) {
        // A cancel event is logged only once a face was seen. Either way the activity is told the
        // user cancelled.
        if (faceDetected) {
            DiagnosticEventCache.logEvent(getActivity(), EventType.EVENT_CANCEL);
        }
        ((ZoomBaseActivity) getActivity()).onCancelRequested(false);
    }

    /**
     * Light sensor callback: switches the screen to the low-light look.
     */
    @Override
    public void onResult() {
        enableLowLightUi();
    }

    // Handles session intervals, status updates, and timeouts
    final class ZoomStatusListener implements FrameProcessor.ProcessorListener {
        /**
         * Exposes the outer fragment so CollectMetricsTask can reach its mainHandler.
         */
        final ZoomFragment fragment = ZoomFragment.this;

        /**
         * The first state other than FACE_NOT_FOUND sets faceDetected, records and saves one
         * attempt, passes the lockout flags to native code and tells the activity the camera is
         * ready. All of that happens before the paused check, so it still runs while paused; only
         * the UI updates after the check are skipped.
         */
        @Override
        public void onProgress(final ProcessingPhase status, final FaceMovementState state) {
            ZoomBaseActivity activity = (ZoomBaseActivity) getActivity();
            if (!isAdded() || activity == null) {
                return;
            }

            if (ovalView.isActive() && state == FaceMovementState.HOLD_STEADY && !logoMoved) {
                logoSubtitle.animate().alpha(1).setDuration(500).setStartDelay(0);
                logoMoved = true;
            }

            if (!faceDetected && state != FaceMovementState.FACE_NOT_FOUND) {
                faceDetected = true;

                if (!cameraConfigured) {
                    cameraConfigured = true;
                    // Runs at most once per fragment instance, because faceDetected is reset only
                    // in onCreate.
                    AttemptLockout.recordAttempt(activity);
                    AttemptLockout.saveState(activity);
                }

                // Pass the lockout state to native code
                ZoomNativeBridge.setAuditState(
                        AttemptLockout.hasExceededFailures(),
                        AttemptLockout.isForced()
                );

                activity.onCameraReady();
            }

            // Update the UI
            if (!isAdded() || paused) {
                return;
            }

            // On a phase change after the first, hold-steady is shown if it was not yet shown and
            // a face was seen. The flag is then cleared for the new phase, so a later HOLD_STEADY
            // state can show it again.
            if (currentStatus != status) {
                if (currentStatus != null) {
                    if (!holdSteadyShown && faceDetected) {
                        ovalView.setHoldSteady();
                        holdSteadyShown = true;
                    }
                }
                currentStatus = status;
                // Reset "Hold Steady" status if it is already shown
                holdSteadyShown = false;
            }

            // Trigger the oval to start pulsating
            if (status == ProcessingPhase.ZOOM_CLOSE) {
                // The pulse starts only on ZOOM_CLOSE while the oval is inactive, so repeated
                // ZOOM_CLOSE updates do not restart it. The delayed progress bar start is added
                // only when pulsating text is enabled.
                if (!ovalView.isActive()) {
                    ovalView.startPulse();
                    updateTextColors();

                    if (ZoomSDK.currentCustomization.feedbackCustomization.enablePulsatingText) {
                        pulseHandler = new Handler();
                        pulseHandler.postDelayed(ZoomFragment.this, 3000);
                    }
                }
            }

            onFaceStatusChanged(status, state);
        }

        // Called if the session timer runs out
        @Override
        public void onTimedOut() {
            // true marks a timeout and false an unsuccessful attempt, so finishSession queues
            // MODE_FOUR and then either shows the retry screen or stops the camera.
            finishSession(true, false);
        }

        // Final result
        @Override
        public void onResult(byte[] sinisterImage) {

            // Steps run in order: clear lockout state, release the session, undo the camera
            // attempt, log the result event and queue MODE_THREE. The exit animation then runs
            // CollectMetricsTask straight away on this thread, and that task posts a true result
            // to the main handler.
            final ZoomBaseActivity activity = (ZoomBaseActivity) getActivity();
            if (!isAdded() || activity == null) {
                return;
            }

            // If the user has been locked out and then succeeded, reset lockout state and
            // reset their count
            if (AttemptLockout.hasExceededFailures() && AttemptLockout.isForced()) {
                AttemptLockout.resetState(activity);
            }
            // Reset failure count
            AttemptLockout.resetFailureCount(activity);

            // Ensure the process is terminated
            releaseSession();

            // If the user's result was successful then undo their camera start attempt
            if (cameraConfigured) {
                AttemptLockout.undoAttempt(activity);
                cameraConfigured = false;
            }

            // Log result received to the diagnostic logger
            DiagnosticEventCache.logEvent(activity, EventType.EVENT_RESULT_RECEIVED);

            // Enqueue diagnostics
            startSessionWithType(TempFileStore.Mode.MODE_THREE);
            // If the user hasn't already seen it, display a "hold steady" session
            playExitAnimation(new CollectMetricsTask(this, activity, sinisterImage));
        }

        // Session finished
        @Override
        public void onFinished(final boolean successful) {

            // A success clears the lockout state; a failure updates the forced lockout flag before
            // finishSession reads isLockedOut to decide on a retry.
            final ZoomBaseActivity activity = (ZoomBaseActivity) getActivity();
            if (!isAdded() || activity == null) {
                return;
            }

            DiagnosticEventCache.logEvent(activity, EventType.EVENT_FINISHED);

            if (successful) {
                AttemptLockout.resetState(activity);
            } else {
                AttemptLockout.updateForced(activity);
            }

            finishSession(false, successful);
        }
    }

    /**
     * When SecureSettings is enabled, derives a session key from the native bridge at the
     * configured level, builds a list of config keys describing the session, and uploads it with
     * the processor's transaction and session ids on a minimum-priority thread. The list covers
     * the session type, the mode or enrollment phase, and the glasses, privacy and liveness
     * states. lock is released at the end of runTask whichever branch ran.
     */
    static final class SessionStartTask extends BackgroundTask {
        private String tag;
        private int mode;
        private ZoomSessionType sessionType;
        private Semaphore lock;
        private Boolean flag;

        SessionStartTask(Context appContext, int mode, ZoomSessionType sessionType, Semaphore lock, Boolean flag) {
            super(appContext);
            this.mode = mode;
            this.sessionType = sessionType;
            this.tag = null;
            this.lock = lock;
            this.flag = flag;
        }

        @Override
        final void runTask() {
            // Every mode but MODE_ONE lowers this thread to Android priority 19, the lowest level.
            if (mode != TempFileStore.Mode.MODE_ONE) {
                // Set priority to something that isn't the UI
                android.os.Process.setThreadPriority(19);
            }

            // Always true here, so the enrollment fallback branch always adds its extra key.
            Boolean sendExtraEvent = Boolean.TRUE;

            if (SecureSettings.isEnabled()) {
                int level = SecureSettings.getLevel();


                String secret = ZoomNativeBridge.deriveSessionKey(level);

                if (!secret.equals("") || !"".equals("")) {
                    final boolean glassesEnabled = ZoomNativeBridge.isGlassesEnabled();

                    final boolean privacyEnabled = ZoomNativeBridge.isPrivacyEnabled();
                    LivenessState livenessState = ZoomNativeBridge.getState();
                    boolean enroll = sessionType == ZoomSessionType.ENROLL;
                    // Each key is passed through embedCharsInRandomId and appended in a fixed
                    // order. ZoomFragment always passes VERIFY, so its sessions take the final
                    // session-type branch and skip the enrollment branch.
                    ArrayList<String> keys = new ArrayList<>();

                    // Session type
                    if (sessionType == ZoomSessionType.ENROLL) {
                        keys.add(HttpMethodUtil.embedCharsInRandomId(ConfigKeys.keyPart08));
                    } else if (sessionType == ZoomSessionType.AUTHENTICATE) {
                        keys.add(HttpMethodUtil.embedCharsInRandomId(ConfigKeys.keyPart06));
                    } else {
                        keys.add(HttpMethodUtil.embedCharsInRandomId(ConfigKeys.keyPart10));
                    }

                    // Always added
                    keys.add(HttpMethodUtil.embedCharsInRandomId(ConfigKeys.keyPart14));

                    // Enrollment picks its key from the native phase (glasses mid-enrollment or
                    // success, timeout, or otherwise flag plus the extra key). Other sessions key
                    // on mode: MODE_THREE is used after a result and MODE_FOUR after a timeout,
                    // while MODE_ONE and MODE_TWO share the last branch.
                    if (enroll) {
                        final ProcessingPhase state = ZoomNativeBridge.getPhase();

                        if (state == ProcessingPhase.MID_ENROLLMENT_GLASSES || state == ProcessingPhase.PROCESSING_COMPLETE_SUCCESS) {
                            keys.add(HttpMethodUtil.embedCharsInRandomId(ConfigKeys.keyPart03));
                        } else if (state == ProcessingPhase.PROCESSING_COMPLETE_TIMED_OUT) {
                            keys.add(HttpMethodUtil.embedCharsInRandomId(ConfigKeys.keyPart20));
                        } else {
                            if (flag) {
                                keys.add(HttpMethodUtil.embedCharsInRandomId(ConfigKeys.keyPart01));
                            } else {
                                keys.add(HttpMethodUtil.embedCharsInRandomId(ConfigKeys.keyPart04));
                            }
                            if (sendExtraEvent) {
                                keys.add(HttpMethodUtil.embedCharsInRandomId(ConfigKeys.keyPart15));
                            }
                        }

                    } else if (mode == TempFileStore.Mode.MODE_THREE) {
                        keys.add(HttpMethodUtil.embedCharsInRandomId(ConfigKeys.keyPart11));
                    } else if (mode == TempFileStore.Mode.MODE_FOUR) {
                        keys.add(HttpMethodUtil.embedCharsInRandomId(ConfigKeys.keyPart18));
                    } else {
                        keys.add(HttpMethodUtil.embedCharsInRandomId(ConfigKeys.keyPart07));
                    }

                    // Each of the remaining pairs adds exactly one key, so a non-enrollment
                    // session always carries eight: type, the always-present key, mode, glasses,
                    // the two fixed keys, privacy and liveness.
                    if (glassesEnabled) {
                        keys.add(HttpMethodUtil.embedCharsInRandomId(ConfigKeys.keyPart13));
                    } else {
                        keys.add(HttpMethodUtil.embedCharsInRandomId(ConfigKeys.keyPart12));
                    }

                    keys.add(HttpMethodUtil.embedCharsInRandomId(ConfigKeys.keyPart09));

                    keys.add(HttpMethodUtil.embedCharsInRandomId(ConfigKeys.keyPart05));

                    if (privacyEnabled) {
                        keys.add(HttpMethodUtil.embedCharsInRandomId(ConfigKeys.keyPart17));
                    } else {
                        keys.add(HttpMethodUtil.embedCharsInRandomId(ConfigKeys.keyPart16));
                    }

                    if (livenessState == LivenessState.LIVENESS_UNDETERMINED) {
                        keys.add(HttpMethodUtil.embedCharsInRandomId(ConfigKeys.keyPart02));
                    } else if (livenessState == LivenessState.LIVENESS_NOT_CALCULATED) {
                        keys.add(HttpMethodUtil.embedCharsInRandomId(ConfigKeys.keyPart19));
                    } else {
                        keys.add(HttpMethodUtil.embedCharsInRandomId(ConfigKeys.keyPart21));
                    }
                    EnrollmentResponse obj = new EnrollmentResponse(secret, keys, null, "", FrameProcessor.transactionId, FrameProcessor.sessionId);



                    Context oldContext = appContext;
                    // The upload gets the application context rather than the context the task was
                    // built with.
                    Context newContext = oldContext.getApplicationContext().getApplicationContext();


                    // The upload runs on its own minimum-priority thread, so runTask does not wait
                    // for it before releasing lock.
                    Runnable r = new ReportUploadRunnable(obj, false, newContext);
                    Thread back = new PriorityThread(r);
                    back.setPriority(Thread.MIN_PRIORITY);
                    back.start();

                }
            }
            // Reached whether or not the settings and key checks passed, so anything waiting on
            // sessionLock is released either way.
            lock.release();
        }
    }
}
