/*
 * Posted 900 ms after each slide change to enable the three buttons and restore the action
 * button's normal styling.
 */
package com.jalvolia.zoom.sdk;

final class EnableButtonsRunnable implements Runnable {
	private PreEnrollmentFragment fragment;

	EnableButtonsRunnable(PreEnrollmentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.backButton.setEnabled(true);
		fragment.backButtonCustom.setEnabled(true);
		fragment.actionButton.setEnabled(true);
		ViewStyler.applyNormalButtonBackground(fragment.actionButton);
		// Zero means no custom text color is set, so the button keeps its current one.
		if (ZoomSDK.currentCustomization.buttonTextNormalColor != 0) {
			fragment.actionButton.setTextColor(ZoomSDK.currentCustomization.buttonTextNormalColor);
		}
	}
}
