/*
 * Shows a countdown to a stored lockout end time, then switches the dialog to a ready state with
 * its button enabled. onCreate reads the end time from the fragment arguments, and onReady starts
 * both a one-minute handler and a per-second CountDownTimer whose finish calls showUnlockedState.
 * Every exit first removes the handler and then reports to the hosting activity. Cancelling and
 * the handler firing report a dismissal, while onFadeComplete reports a retry.
 */
package com.jalvolia.zoom.sdk;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;

import java.util.Date;

public final class LockoutFragment extends ZoomDialogFragment implements Runnable {

    /**
     * Milliseconds on the same clock as new Date().getTime(), so their difference is the time
     * left.
     */
    private Long lockoutEndTime;
    private CountDownTimer countDownTimer = null;
    private Handler unlockHandler = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A null arguments bundle throws here and the lockout is dismissed at once; a missing
            // key instead yields 0, which onReady treats as already expired.
            lockoutEndTime = getArguments().getLong("lockout_end_time");
        } catch (Exception e) {
            cancelUnlockHandler();
            ((ZoomBaseActivity) getActivity()).onLockoutDismissed(true);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        cancelUnlockHandler();
        CountDownTimer cachedTimer = countDownTimer;
        if (cachedTimer != null) {
            cachedTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected final void onReady() {
        unlockHandler = new Handler();
        // After 60000 ms run() dismisses the dialog whether or not the countdown has ended;
        // onPause and the other exits remove this callback first.
        unlockHandler.postDelayed(this, 60000L);
        dialogIcon.setText(R.string.zoom_sdk_icon_user_alert);
        dialogHeader.setText(R.string.zoom_locked_try_again_in);
        actionButton.setText(R.string.zoom_locked_button);
        actionButton.setEnabled(false);
        setSecondaryText("");

        // Example: an end time 90000 ms ahead starts a countdown ticking each second, while an end
        // time already passed, including 0, shows the unlocked state immediately.
        long millisInFuture = lockoutEndTime - new Date().getTime();
        if (millisInFuture > 0) {
            LockoutFragment fragment = LockoutFragment.this;
            countDownTimer = new CountDownTimer(millisInFuture, 1000) {
                @Override
                public final void onTick(long millisUntilFinished) {
                    // Example: 125000 ms left is 125 s, which gives 2 minutes and 5 seconds.
                    int minutes = (int) (millisUntilFinished / 1000) / 60;
                    int remainingSeconds = (int) (millisUntilFinished / 1000) % 60;
                    String text = String.format("", minutes, remainingSeconds);
                    fragment.setSecondaryText(text);
                }

                @Override
                public final void onFinish() {
                    fragment.showUnlockedState();
                }
            }.start();
        } else {
            showUnlockedState();
        }
    }

    private void showUnlockedState() {
        dialogIcon.setText(R.string.zoom_sdk_icon_check);
        dialogHeader.setText(R.string.zoom_locked_header_ready);
        setSecondaryText("00:00");
        actionButton.setEnabled(true);
        actionButton.setVisibility(View.VISIBLE);
    }

    /**
     * Synchronized so removal and clearing happen as one step; repeated calls do nothing once the
     * field is null.
     */
    private synchronized void cancelUnlockHandler() {
        if (unlockHandler != null) {
            unlockHandler.removeCallbacksAndMessages(null);
            unlockHandler = null;
        }
    }

    @Override
    protected final void onCancelled() {
        cancelUnlockHandler();
        ((ZoomBaseActivity) getActivity()).onLockoutDismissed(true);
    }

    @Override
    protected final void onFadeComplete() {
        cancelUnlockHandler();
        ((ZoomBaseActivity) getActivity()).onLockoutRetry(true);
    }

    @Override
    public final void run() {
        cancelUnlockHandler();
        ((ZoomBaseActivity) getActivity()).onLockoutDismissed(true);
    }
}
