/*
 * Reveals the capture UI after ZoomFragment's start delay: it fades the oval in, starts the
 * progress bar shortly after, fades in the cancel button in use when it sits at a top corner, and
 * fades out the activity's background colour view. Half a second later, on the fragment's main
 * handler, it places the logo container either on the oval or higher up, depending on the oval's
 * size. That delayed step checks isAdded and paused because the fragment can be detached or paused
 * before it runs.
 */
package com.jalvolia.zoom.sdk;

import android.view.View;

final class ShowZoomUiTask implements Runnable {

    final ZoomFragment fragment;

    ShowZoomUiTask(ZoomFragment fragment1) {
        fragment = fragment1;
    }

    public void run() {
        fragment.ovalView.setVisibility(View.VISIBLE);
        ZoomProgressBar progressBar = fragment.progressBar;
        // ProgressBarRunnable is posted to the progress bar's own queue and runs 50 ms later
        // rather than here.
        progressBar.postDelayed(new ProgressBarRunnable(progressBar), 50);

        fragment.ovalView
                .animate()
                .alpha(1)
                .setDuration(200)
                .start();

        // Only the two top-corner locations fade a button in; DISABLED and CUSTOM were hidden in
        // onCreateView and are skipped. customImageShown picks the image button over the text
        // button.
        if(ZoomSDK.currentCustomization.cancelButtonCustomization.location == ZoomCancelButtonCustomization.ButtonLocation.TOP_LEFT || ZoomSDK.currentCustomization.cancelButtonCustomization.location == ZoomCancelButtonCustomization.ButtonLocation.TOP_RIGHT) {
            if (!fragment.customImageShown) {
                fragment.backButton.setVisibility(View.VISIBLE);
                fragment.backButton.setAlpha(0);
                // No explicit start() is needed; a ViewPropertyAnimator starts itself on the next
                // frame.
                fragment.backButton.animate()
                        .alpha(1)
                        .setDuration(750)
                        .setStartDelay(50);
            } else {
                fragment.customBackButton.setVisibility(View.VISIBLE);
                fragment.customBackButton.setAlpha(0);
                fragment.customBackButton.animate()
                        .alpha(1)
                        .setDuration(750)
                        .setStartDelay(50);
            }
        }

        ((ZoomBaseActivity) fragment.getActivity()).backgroundColorView.animate().alpha(0).setDuration(750).setStartDelay(0);

        final ShowZoomUiTask task = this;

        fragment.mainHandler.postDelayed(new Runnable() {
            public void run() {
                // Skips the repositioning if the fragment was detached or paused during the 500 ms
                // since posting.
                if (!task.fragment.isAdded() || task.fragment.paused) {
                    return;
                }

                task.fragment.logoContainer.setAlpha(0);
                task.fragment.logoContainer.setVisibility(View.VISIBLE);
                task.fragment.logoSubtitle.setAlpha(0);
                task.fragment.logoMoved = false;

                // Refreshes the oval before its size is read for the logo position.
                task.fragment.ovalView.invalidateOval();
                // Space inside the oval minus a corner margin on each side; the height also
                // subtracts the logo's own height. For example an oval of 600 by 800 px with a 36
                // px margin and a 100 px logo gives width 528 and height 628, so the else branch
                // puts the logo at y 628.
                int width = task.fragment.ovalView.getOvalWidth() - task.fragment.cornerMarginPx * 2;
                int height = task.fragment.ovalView.getOvalHeight() - task.fragment.logoContainer.getHeight() - task.fragment.cornerMarginPx * 2;

                // When the remaining height is smaller than the width, the logo's top goes to
                // width minus its height instead. An oval of 600 by 500 px with a 36 px margin and
                // a 100 px logo gives height 328 and width 528, so y is 428.
                if (height < width) {
                    // Move up above the fold
                    task.fragment.logoContainer.animate()
                            .alpha(1)
                            .y(width - task.fragment.logoContainer.getHeight())
                            .setDuration(500);
                } else {
                    // Put on the oval
                    task.fragment.logoContainer.animate()
                            .alpha(1)
                            .y(height)
                            .setDuration(500);
                }
            }
        }, 500);


        fragment.mainHandler.postDelayed(new Runnable() {
            public void run() {
            }
        }, 1400);
    }

}
