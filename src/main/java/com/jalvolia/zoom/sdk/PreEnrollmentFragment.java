/*
 * Drives the screen shown before capture. It holds three content fragments (generic, lighting,
 * face angle) for one center frame and steps through them on each fadeOutButton call, then hands
 * off to the host activity. onCreate reads the camera permission state, arms a 60-second timeout
 * and builds the content fragments; onReady adds the generic one and posts run() to fill in logo
 * and texts and fade the foreground in. One Handler is shared by the timeout and that post, and
 * pause, cancel and the hand-off to capture clear it with removeCallbacksAndMessages(null) and
 * null it. Without camera permission the button requests permission or opens app settings instead
 * of advancing.
 */
package com.jalvolia.zoom.sdk;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

/**
 * A screen that introduces users to enrollment and asks them to press a button.
 */
public final class PreEnrollmentFragment extends ZoomDialogFragment implements Runnable {
	/**
	 * Read by CaptureStartRunnable; assigned in onCreate by casting getActivity(), so the activity
	 * must be a ZoomBaseActivity or the cast throws.
	 */
	ZoomBaseActivity host;

	/**
	 * Anything other than GRANTED routes button presses to permission handling; showPreEnrollment
	 * forces it to GRANTED.
	 */
	private ZoomBaseActivity.CameraPermission permissionStatus;
	/**
	 * Null whenever it has been cleared, so every use null-checks it and scheduleTimeout or
	 * onReady creates a new one.
	 */
	private Handler handler;

	/**
	 * Counts granted-state fadeOutButton calls: 0 shows lighting next, 1 shows face angle next, 2
	 * or more goes to the base class.
	 */
	private int animationStep;
	private FeedbackCenterContentFragment genericContent;
	private FeedbackCenterContentFragment lightingContent;
	private FeedbackCenterContentFragment faceAngleContent;

	public PreEnrollmentFragment() {
		this.animationStep = 0;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The argument holds the enum's ordinal; a missing bundle throws, and a missing key reads
		// as 0, the first constant.
		permissionStatus = ZoomBaseActivity.CameraPermission.values()[getArguments().getInt("PERMISSIONS_STATUS")];

		host = (ZoomBaseActivity)this.getActivity();

		// Armed before the views exist; the lambda touches the buttons only when it fires 60000 ms
		// later.
		scheduleTimeout();

		// Each content fragment gets a header string, a message string and a ScreenType; lighting
		// and face angle stay unattached until fadeOutButton replaces them into the center frame.
		genericContent = FeedbackCenterContentFragment.newInstance(this.getResources().getString(R.string.zoom_pre_enroll_header), this.getResources().getString(R.string.zoom_pre_enroll_message), FeedbackCenterContentFragment.ScreenType.GENERIC);
		lightingContent = FeedbackCenterContentFragment.newInstance(this.getResources().getString(R.string.zoom_pre_enroll_header_lighting), this.getResources().getString(R.string.zoom_pre_enroll_message_lighting), FeedbackCenterContentFragment.ScreenType.LIGHTING);
		faceAngleContent = FeedbackCenterContentFragment.newInstance(this.getResources().getString(R.string.zoom_pre_enroll_header_face_angle), this.getResources().getString(R.string.zoom_pre_enroll_message_face_angle), FeedbackCenterContentFragment.ScreenType.FACE_ANGLE);
	}

	@Override
	final void setupViews() {
		super.setupViews();
		// Kept hidden so run() can fade it from alpha 0 to 1 once the texts are set.
		foregroundView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected final void onReady() {
		centerContentView.setVisibility(View.GONE);
		getFragmentManager().beginTransaction()
				.add(R.id.centerContentFrameLayout, genericContent)
				.commit();

		// onPause may have nulled the handler, so it is recreated before posting.
		if (handler == null) {
			handler = new Handler();
		}
		// commit() is asynchronous; posting run() on the main looper queues it behind the
		// transaction, so genericContent's views exist when run() reads them.
		handler.post(this);
	}

	/**
	 * Posting on the shared handler lets removeCallbacksAndMessages(null) cancel this timeout.
	 * After 60000 ms the buttons lock and the host is told the user cancelled.
	 */
	private void scheduleTimeout() {
		if (handler == null) {
			handler = new Handler();
		}
		handler.postDelayed(() -> {
			actionButton.setEnabled(false);
			backButton.setEnabled(false);
			backButtonCustom.setEnabled(false);
			host.onCancelRequested(false);
		}, 60000);
	}

	/**
	 * enrollmentReady picks only the header text; the message, the Continue label and enabling all
	 * three buttons are the same either way.
	 */
	private void updateHeader(boolean enrollmentReady) {
		if (enrollmentReady) {
			genericContent.header.setText(R.string.zoom_pre_enroll_header_ready);
		} else {
			genericContent.header.setText(R.string.zoom_pre_enroll_header);
		}

		genericContent.setMessageText(R.string.zoom_pre_enroll_message);
		actionButton.setText(R.string.zoom_action_continue);
		actionButton.setEnabled(true);
		backButton.setEnabled(true);
		backButtonCustom.setEnabled(true);
	}

	final void showPreEnrollment() {
		// Re-arms the 60000 ms timeout, then sets GRANTED so later presses advance the steps
		// instead of asking for permission.
		scheduleTimeout();

		permissionStatus = ZoomBaseActivity.CameraPermission.GRANTED;
		// When the customization skips this screen, the timeout is cancelled and the screen fades
		// out with 300 before capture starts, instead of showing the ready header.
		if (ZoomSDK.currentCustomization.showPreEnrollmentScreen) {
			ViewStyler.applyNormalButtonBackground(actionButton);
			if (ZoomSDK.currentCustomization.buttonTextNormalColor != 0) {
				actionButton.setTextColor(ZoomSDK.currentCustomization.buttonTextNormalColor);
			}
			updateHeader(true);
		} else {
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
				handler = null;
			}

			fadeOutThen(new CaptureStartRunnable(this), 300);
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Drops the pending timeout and any queued run(); nulling makes the next onReady or
		// scheduleTimeout build a fresh Handler.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	@Override
	protected final void onCancelled() {
		// Clearing first keeps the timeout from calling onCancelRequested again after this cancel.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}

		exitAnimator = null;

		// Without permission the host reports the denial. With permission the cancel is logged and
		// the host is told the user cancelled.
		if (permissionStatus != ZoomBaseActivity.CameraPermission.GRANTED) {
			host.onCameraPermissionDenied();
		} else {
			EventLogger.sendEvent("Pre-enroll Cancelled", null);
			host.onCancelRequested(false);
		}
	}

	@Override
	protected final void onFadeComplete() {
		// Not granted: the fade ends in a permission request and the timeout stays armed. Granted:
		// the timeout is cleared and capture starts after fadeOutThen with 300.
		if (permissionStatus != ZoomBaseActivity.CameraPermission.GRANTED) {
			host.requestCameraPermission();
		} else {
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
				handler = null;
			}
			fadeOutThen(new CaptureStartRunnable(this), 300);
		}
	}

	@Override
	protected final void fadeOutButton() {
		// Permission branches return early, so animationStep does not advance until the state is
		// GRANTED.
		if (permissionStatus != ZoomBaseActivity.CameraPermission.GRANTED) {
			// NEEDS_REQUEST cancels the timeout and asks for permission; any other non-granted
			// state opens this app's details settings page and reports the denial at once.
			if (permissionStatus == ZoomBaseActivity.CameraPermission.NEEDS_REQUEST) {
				if (handler != null) {
					handler.removeCallbacksAndMessages(null);
					handler = null;
				}
				host.requestCameraPermission();
			} else {
				Context context = host;
				Intent intent = new Intent();
				intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.fromParts("package", context.getPackageName(), null));
				context.startActivity(intent);
				host.onCameraPermissionDenied();
			}
			return;
		}

		if (animationStep < 2) {
			// A new Handler, not the shared one, so pause and cancel clear neither the ready text
			// nor the button enabling posted on it.
			Handler stepHandler = new Handler();
			switch (animationStep) {
				case 0:
					// Step 0 slides lighting in over the generic content while fading the generic
					// header, icon, image and text to alpha 0 over 500 ms.
					getFragmentManager().beginTransaction()
							.setCustomAnimations(R.animator.zoom_enter_right_slow, R.animator.zoom_exit_left_slow)
							.replace(R.id.centerContentFrameLayout, lightingContent, "centerContentFrameLayout")
							.commit();
					genericContent.header.animate()
							.alpha(0.0f)
							.setDuration(500)
							.setStartDelay(0)
							.setInterpolator(new DecelerateInterpolator());
					genericContent.icon.animate()
							.alpha(0.0f)
							.setDuration(500)
							.setStartDelay(0)
							.setInterpolator(new DecelerateInterpolator());
					genericContent.image.animate()
							.alpha(0.0f)
							.setDuration(500)
							.setStartDelay(0)
							.setInterpolator(new DecelerateInterpolator());
					genericContent.text1.animate()
							.alpha(0.0f)
							.setDuration(500)
							.setStartDelay(0)
							.setInterpolator(new DecelerateInterpolator());
					break;
				case 1:
					// Step 1 does the same for face angle, fading the lighting header and its
					// three icon messages.
					getFragmentManager().beginTransaction()
							.setCustomAnimations(R.animator.zoom_enter_right_slow, R.animator.zoom_exit_left_slow)
							.replace(R.id.centerContentFrameLayout, faceAngleContent, "centerContentFrameLayout")
							.commit();
					lightingContent.header.animate()
							.alpha(0.0f)
							.setDuration(500)
							.setStartDelay(0)
							.setInterpolator(new DecelerateInterpolator());
					lightingContent.iconMessage1.animate()
							.alpha(0.0f)
							.setDuration(500)
							.setStartDelay(0)
							.setInterpolator(new DecelerateInterpolator());
					lightingContent.iconMessage2.animate()
							.alpha(0.0f)
							.setDuration(500)
							.setStartDelay(0)
							.setInterpolator(new DecelerateInterpolator());
					lightingContent.iconMessage3.animate()
							.alpha(0.0f)
							.setDuration(500)
							.setStartDelay(0)
							.setInterpolator(new DecelerateInterpolator());
					// Posted before the enabling below with the same 900 ms delay, so the label
					// changes first.
					stepHandler.postDelayed(new ShowReadyTextRunnable(this), 900);
					break;
			}

			// Posted for both steps, 900 ms after the 500 ms fades start.
			stepHandler.postDelayed(new EnableButtonsRunnable(this), 900);
		} else {
			super.fadeOutButton();
		}
		// Example: the first granted call runs case 0 and leaves 1, the second runs case 1 and
		// leaves 2, the third reaches super and leaves 3.
		++animationStep;
	}

	@Override
	public final void run() {
		// A nonzero brandingLogo is a drawable resource shown in the image view in place of the
		// text icon.
		if (ZoomSDK.currentCustomization.brandingLogo != 0) {
			genericContent.icon.setVisibility(View.INVISIBLE);
			ImageView image = genericContent.image;
			int logo = ZoomSDK.currentCustomization.brandingLogo;
			Context context = image.getContext();
			if (logo == 0) {
				image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zoom_logo));
			} else {
				image.setImageDrawable(ContextCompat.getDrawable(context, logo));
			}
			genericContent.image.setVisibility(View.VISIBLE);
		} else {
			genericContent.image.setVisibility(View.INVISIBLE);
			// Without a logo the icon is a text glyph scaled by sizeRatio: not flagged gives the
			// prod glyph at 60, flagged the dev glyph at 110; a ratio of 1.5 gives 90 and 165.
			if (!SecureSettings.isFlagged(getActivity())) {
				genericContent.icon.setText(R.string.zoom_sdk_icon_zoom_logo_prod);
				genericContent.icon.setTextSize(60 * ZoomSDK.currentCustomization.frameCustomization.sizeRatio);
			} else {
				String packageName = getActivity().getPackageName();
				genericContent.icon.setText(R.string.zoom_sdk_icon_zoom_logo_dev);
				genericContent.icon.setTextSize(110 * ZoomSDK.currentCustomization.frameCustomization.sizeRatio);
				// A package name containing this substring keeps the prod glyph at 60 and shows
				// the italic subtext under it.
				if (packageName.contains("com.jalvolia.zoomlogin")) {
					genericContent.icon.setTextSize(60 * ZoomSDK.currentCustomization.frameCustomization.sizeRatio);
					genericContent.icon.setText(R.string.zoom_sdk_icon_zoom_logo_prod);
					genericContent.iconSubtext.setVisibility(View.VISIBLE);
					genericContent.iconSubtext.setText("3D Face Login");
					genericContent.iconSubtext.setTypeface(genericContent.iconSubtext.getTypeface(), Typeface.ITALIC);
				}
			}
			genericContent.icon.setVisibility(View.VISIBLE);
		}

		// Not granted: the message explains the camera is needed and the label says whether the
		// button will ask for permission (NEEDS_REQUEST) or open settings.
		if (permissionStatus != ZoomBaseActivity.CameraPermission.GRANTED) {
			genericContent.header.setText(R.string.zoom_pre_enroll_header);
			genericContent.setMessageText(R.string.zoom_camera_permission_message_enroll);

			if (permissionStatus == ZoomBaseActivity.CameraPermission.NEEDS_REQUEST) {
				actionButton.setText(R.string.zoom_camera_permission_enable_camera);
			} else {
				actionButton.setText(R.string.zoom_camera_permission_launch_settings);
			}
		} else {
			updateHeader(false);
		}

		foregroundView.setVisibility(View.VISIBLE);

		// Fades the foreground, hidden in setupViews, from 0 to 1 over 500 ms.
		ObjectAnimator fade = ObjectAnimator.ofFloat(foregroundView, View.ALPHA, 0f, 1f);
		AnimatorSet all = new AnimatorSet();
		all.setDuration(500);
		all.play(fade);
		all.start();
	}
}
