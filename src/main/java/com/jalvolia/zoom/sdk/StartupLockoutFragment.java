package com.jalvolia.zoom.sdk;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dialog shown while the user is locked out from trying again.
 */
public final class StartupLockoutFragment extends ZoomDialogFragment {

    // Time at which the lockout ends.
    private Long lockoutEndTime;
    private boolean afterZoom;
    private Handler handler;

    // Countdown timer that will display time remaining on the screen.
    private CountDownTimer countDownTimer = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing arguments make getArguments() null and land in the catch, which hands control
        // straight back to the activity. afterZoom is then still false unless it was already read.
        try {
            lockoutEndTime = getArguments().getLong("lockout_end_time");
            afterZoom = getArguments().getBoolean("after_zoom");
        } catch (Exception e) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }

            ((ZoomBaseActivity) getActivity()).onLockoutDismissed(afterZoom);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The action button stays hidden until the lockout ends.
        actionButton.setEnabled(false);
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // it fades in.
        actionButton.setVisibility(View.INVISIBLE);
        backgroundView.setAlpha(1.0f);

        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Stop and free countdown timer.
        if (countDownTimer != null) {
            // Cancelling stops further onTick and onFinish calls from touching the views while
            // paused.
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Stop and free handler timer.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected final void onReady() {
        setDialogText(R.string.zoom_locked_try_again_in);
        // lockoutEndTime is unboxed here, so onCreate must have set it. If the lockout has already
        // passed, the remaining time is zero or negative and the timer finishes straight away.
        long timeRemaining = lockoutEndTime - System.currentTimeMillis();

        // Both branches set the same header and button text; only the icon depends on afterZoom.
        if (afterZoom){
            dialogIcon.setText(R.string.zoom_sdk_icon_user_fail_fill);
            dialogHeader.setText(R.string.zoom_locked_header);
            actionButton.setText(R.string.zoom_action_try_again);

        }
        else{
            dialogIcon.setText(R.string.zoom_sdk_icon_close_circle_fill);
            dialogHeader.setText(R.string.zoom_locked_header);
            actionButton.setText(R.string.zoom_action_try_again);
        }

        setSecondaryText("");

        // Countdown that is also posted as a runnable once it has finished.
        final class LockoutTimer extends CountDownTimer implements Runnable {

            LockoutTimer(long millisInFuture) {
                super(millisInFuture, 1000);
            }

            // When new tick in timer.
            @Override
            public final void onTick(long timeLeft) {

                // Get minutes and seconds remaining.
                int minutesRemaining = (int) (timeLeft / 1000) / 60;
                // For example, 125400 ms left gives 125 s, shown as "02:05". Minutes are not
                // capped, so 100 or more show three digits.
                int secondsRemaining = (int) (timeLeft / 1000) % 60;

                // Change current timer.
                String timeLeftPretty = String.format("%02d:%02d", minutesRemaining, secondsRemaining);
                setSecondaryText(timeLeftPretty);
            }

            // When the timer is complete.
            @Override
            public final void onFinish() {
                // After 60 seconds, go back via run().
                handler = new Handler();
                handler.postDelayed(this, 60000);

                dialogIcon.setText(R.string.zoom_sdk_icon_check);
                dialogHeader.setText(R.string.zoom_locked_header_ready);
                setSecondaryText("00:00");
                actionButton.setEnabled(true);
                actionButton.setVisibility(View.VISIBLE);
                // Start fully transparent so the button fades in over 300 ms.
                actionButton.setAlpha(0.0f);
                actionButton.animate().alpha(1.0f).setDuration(300);
            }

            @Override
            public final void run() {
                ZoomBaseActivity activity = (ZoomBaseActivity) getActivity();
                // The fragment may have been detached during the 60 s wait.
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        }

        // Create our timer.
        countDownTimer = new LockoutTimer(timeRemaining);
        countDownTimer.start();
    }

    @Override
    protected final void onCancelled() {
        // Stop and free handler timer.
        if (handler != null) {
            // Remove the pending auto-back so it cannot fire after the activity has been told.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        ((ZoomBaseActivity) getActivity()).onLockoutDismissed(afterZoom);
    }

    @Override
    protected final void onFadeComplete() {
        // Stop and free handler timer.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (getActivity() != null) {
            ((ZoomBaseActivity) getActivity()).onLockoutRetry(afterZoom);
        }
    }
}
