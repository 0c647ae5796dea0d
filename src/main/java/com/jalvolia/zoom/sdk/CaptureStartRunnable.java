/*
 * Deferred callback handed to fadeOutThen; it tells the fragment's host activity to start capture.
 */
package com.jalvolia.zoom.sdk;

final class CaptureStartRunnable implements Runnable {
	private PreEnrollmentFragment fragment;

	CaptureStartRunnable(PreEnrollmentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.host.onCaptureStart();
	}
}
