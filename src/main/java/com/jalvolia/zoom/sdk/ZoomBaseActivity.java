/*
 * Base activity for the SDK's camera screens. It styles shared views from the current
 * customization, manages screen brightness, tracks camera permission, and routes focus loss and
 * landscape rotation to subclass hooks. setupViews must run before onResume, because it creates
 * the handler that onResume posts to. While a permission request is outstanding, or the activity
 * is finishing, focus loss and landscape changes are ignored, because the system permission dialog
 * itself takes focus. Brightness is driven by a ValueAnimator chain whose end listener starts the
 * reverse animation while brightnessPulsing is set.
 */
package com.jalvolia.zoom.sdk;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.IntDef;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("FieldCanBeLocal")
abstract class ZoomBaseActivity extends Activity {
	FrameProcessor presenter;
	boolean lowLightActive = false;
	boolean brightnessPulsing = false;
	View backgroundColorView;
	RelativeLayout backgroundCover;
	private ValueAnimator brightnessAnimator;
	private ImageView logoView;
	/**
	 * Set by requestCameraPermission and cleared only through clearPermissionRequested; while it
	 * is true, onCameraStop and onLandscapeDetected are suppressed.
	 */
	private AtomicBoolean permissionRequested = new AtomicBoolean(false);
	Handler handler;
	/**
	 * The brightness the last finished animation reached, used as the starting value of the next
	 * one.
	 */
	private float brightness = 0.6f;
	private int animationDelay = 10;

	protected final void setupViews() {
		// The icon font is loaded once and cached in a static field, while the text fonts are
		// reassigned on every call so customization changes apply.
		if (ReportUploadRunnable.iconFont == null) {
			ReportUploadRunnable.iconFont = Typeface.createFromAsset(getAssets(), "fonts/zoom-sdk-icon.ttf");
		}
		ReportUploadRunnable.subtextFont = ZoomSDK.currentCustomization.screenSubtextFont;
		ReportUploadRunnable.buttonFont = ZoomSDK.currentCustomization.screenButtonFont;
		ReportUploadRunnable.headerFont = ZoomSDK.currentCustomization.screenHeaderFont;
		SdkInitializer.checkLicense(this);
		backgroundCover = findViewById(R.id.backgroundCover);
		backgroundCover.setAlpha(0);

		// A zero color falls back to the dark outline shadow resource.
		if (ZoomSDK.currentCustomization.mainBackgroundColor == 0) {
			backgroundCover.setBackgroundColor(getResources().getColor(R.color.zoom_outline_shadow_dark));
		} else {
			backgroundCover.setBackgroundColor(ZoomSDK.currentCustomization.mainBackgroundColor);
		}

		backgroundColorView = findViewById(R.id.backgroundColor);
		ViewStyler.applyBackground(findViewById(R.id.backgroundColor));
		logoView = findViewById(R.id.zoomIntroLogo);
		ViewStyler.tintDrawable(this, logoView.getDrawable());

		// Dims the screen only when it is brighter than 0.6; brightness already holds 0.6, so the
		// animation has zero duration and just sets the window value.
		if (getCurrentBrightness() > 0.6f) {
			animateBrightness(0.6f, 0);
		}

		FrameProcessor.generateTransactionId();
		handler = new Handler();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onWindowFocusChanged reports only changes, so this delayed check catches a window that
		// is still unfocused a second after resuming.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!hasWindowFocus()) {
					onFocusLost();
				}
			}
		}, 1000);
	}

	@Override
	public synchronized void onWindowFocusChanged(boolean hasFocus) {
		if (!hasFocus) {
			onFocusLost();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private synchronized void onFocusLost() {
		if (!permissionRequested.get() && !isFinishing()) {
			onCameraStop();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);

		if (SdkInitializer.isLandscape(config) && !permissionRequested.get() && !isFinishing()) {
			onLandscapeDetected();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cleared before cancel, which runs the end listener, so the pulse does not start again.
		brightnessPulsing = false;
		if (brightnessAnimator != null) {
			brightnessAnimator.cancel();
			brightnessAnimator.removeAllUpdateListeners();
		}

		// handler is null when setupViews never ran.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	abstract void onCameraStop();
	abstract void onCameraStart();
	abstract void onCameraReady();
	abstract void onLockoutDismissed(boolean afterZoom);
	abstract void onCameraPermissionDenied();
	abstract void onFaceDetectionChanged(boolean faceDetected);
	abstract void onCaptureStart();
	abstract void onMetricsReceived(ZoomFaceBiometricMetrics faceBiometricMetrics);
	abstract void onLockoutRetry(boolean afterZoom);
	abstract void onCancelRequested(boolean viaHardwareButton);
	abstract void onCaptureEnd();
	abstract void onTimeoutRetry();
	abstract void onTimeout();
	abstract void onResultReady(boolean success, ZoomFaceBiometricMetrics faceBiometricMetrics);
	abstract void onCameraError();
	abstract void onLandscapeDetected();

	protected final void requestCameraPermission() {
		String[] permList = new String[1];
		permList[0] = Manifest.permission.CAMERA;

		// The flag is set right after the request so that the focus loss the dialog causes is not
		// treated as leaving the screen.
		ActivityCompat.requestPermissions(this, permList, 0);
		permissionRequested.set(true);
	}

	protected final int checkCameraPermission() {
		// Below API 23, camera permission is granted at install time, so no runtime check is made.
		if (Build.VERSION.SDK_INT >= 23) {
			int permissionStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
			if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
				SharedPreferences preferences = getSharedPreferences("zoom.sdk.settings", MODE_PRIVATE);
				boolean hasPermissionBeenRequestedBefore = preferences.getBoolean("cameraPermissionsShown", false);
				// Treated as permanently denied when the request was shown before and the system
				// no longer offers a rationale, which is how a "don't ask again" denial appears.
				// Before the first request the rationale is also false, which is why the stored
				// flag is needed.
				boolean cannotRequestPermission = hasPermissionBeenRequestedBefore && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);

				return cannotRequestPermission ? PERMANENTLY_DENIED : NEEDS_REQUEST;
			}

			return GRANTED;
		}

		return GRANTED;
	}

	final void brightenScreen() {
		if (!brightnessPulsing) {
			// Resets to the short 10 ms delay used before each rise.
			animationDelay = 10;
			brightnessPulsing = true;

			// If a previous pulse stopped at full brightness, start again from 0.6 so the first
			// animation is a visible rise.
			if (brightness == 1) {
				brightness = 0.6f;
			}

			animateBrightness(1, 10);
		}
	}

	/**
	 * Each call replaces the running animator; the end listener calls back here with the two
	 * values swapped, which forms the pulse loop.
	 */
	private void animateBrightness(final float targetBrightness, final int delay) {
		if (brightnessAnimator != null) {
			brightnessAnimator.cancel();
			brightnessAnimator.removeAllUpdateListeners();
		}

		// Duration scales with the distance at about 3000 ms per unit of brightness: 0.6 to 1
		// gives 0.4 / 0.00033333 = 1200 ms.
		int time = (int) (Math.abs(brightness - targetBrightness) / 0.0003333333432674408f);
		brightnessAnimator = ValueAnimator.ofFloat(brightness, targetBrightness);
		brightnessAnimator.setDuration(time);
		final ZoomBaseActivity activity = this;
		brightnessAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public final void onAnimationUpdate(ValueAnimator animation) {
				WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
				layoutParams.screenBrightness = (float) animation.getAnimatedValue();
				activity.getWindow().setAttributes(layoutParams);
			}
		});
		brightnessAnimator.setInterpolator(new LinearInterpolator());
		brightnessAnimator.setStartDelay(delay);
		brightnessAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public final void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Trace from brightenScreen: the rise from 0.6 to 1 ends with previousBrightness
				// 0.6, so the fall back to 0.6 waits 750 ms. That fall ends with
				// previousBrightness 1, so the next rise waits animationDelay, 10 ms.
				float previousBrightness = brightness;
				brightness = targetBrightness;
				int delay = animationDelay;

				if (previousBrightness != 1.0f) {
					delay = 750;
				}

				// brightness has already been set to the target even when this end comes from
				// cancel, so a cancelled animation is recorded as if it had finished.
				if (brightnessPulsing) {
					activity.animateBrightness(previousBrightness, delay);
				}
			}
		});
		brightnessAnimator.start();
	}

	final void stopBrightnessAnimation() {
		brightnessPulsing = false;
		if (brightnessAnimator != null) {
			brightnessAnimator.cancel();
			brightnessAnimator.removeAllUpdateListeners();
		}
	}

	private float getCurrentBrightness() {
		// A negative value means the window sets no override, so the system brightness settings
		// are read instead.
		float currentBrightness = getWindow().getAttributes().buttonBrightness;
		if (currentBrightness < 0) {
			try {
				int brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
				if (brightness == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
					try {
						currentBrightness = Settings.System.getFloat(getContentResolver(), "screen_auto_brightness_adj");
					} catch (Settings.SettingNotFoundException e) {
						// No auto adjustment stored, use the manual brightness level instead
						int normalizedBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
						// The manual level runs from 0 to 255; for example, 153 / 255.0 = 0.6.
						currentBrightness = normalizedBrightness / 255.0f;
					}
				} else {
					int normalizedBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
					// Same 0 to 255 scaling as above; for example, 255 gives 1.0.
					currentBrightness = normalizedBrightness / 255.0f;
				}
			} catch (Settings.SettingNotFoundException e) {
				// When the brightness mode cannot be read, the midpoint 0.5 is assumed.
				currentBrightness = 0.5f;
			}
		}

		return currentBrightness;
	}

	final boolean isPermissionRequested() {
		return permissionRequested.get();
	}

	final void clearPermissionRequested() {
		permissionRequested.set(false);
	}

	/**
	 * The permission states in the order of the int codes below (code - 1 is the ordinal).
	 */
	enum CameraPermission {
			NEEDS_REQUEST,
			PERMANENTLY_DENIED,
			GRANTED
	}
	/**
	 * These are the codes returned by checkCameraPermission.
	 */
	final static int NEEDS_REQUEST = 0x1;
	final static int PERMANENTLY_DENIED = 0x2;
	final static int GRANTED = 0x3;

}
