package com.jalvolia.zoom.sdk;

/**
 * Starts the progress bar once the oval is shown.
 */
final class ProgressBarRunnable implements Runnable {
    private final ZoomProgressBar progressBar;

    ProgressBarRunnable(ZoomProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void run() {
        progressBar.start();
    }
}
