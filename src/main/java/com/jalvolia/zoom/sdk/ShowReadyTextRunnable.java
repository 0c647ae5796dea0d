/*
 * Delayed step from fadeOutButton that switches the fragment's action button label to the ready
 * text.
 */
package com.jalvolia.zoom.sdk;

final class ShowReadyTextRunnable implements Runnable {
	private PreEnrollmentFragment fragment;

	ShowReadyTextRunnable(PreEnrollmentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.actionButton.setText(R.string.zoom_action_im_ready);
	}
}
