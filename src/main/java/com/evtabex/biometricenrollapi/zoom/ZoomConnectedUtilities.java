/*
 * Static helpers around the face-scan SDK: a modal alert, a check of whether the SDK frame fits
 * the screen, Base64 encoding of a facemap, a pipe-separated user agent string, a tablet check and
 * a dp-to-pixel conversion. None keeps state; the frame check and the user agent read values from
 * ZoomSDK.
 */
package com.evtabex.biometricenrollapi.zoom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.util.Base64;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.widget.RelativeLayout;

import com.jalvolia.zoom.sdk.ZoomSDK;

import java.util.Locale;

/**
 * Class containing a collection of utility functions for the ZoOm integration.
 */
public class ZoomConnectedUtilities {
  /**
   * Use this function to show an alert.
   */
  public static void alertWithMessage(final String title, final String message, final Activity activity, final DialogInterface.OnClickListener listener) {
    // The builder is created on the calling thread, while the dialog is configured and shown on
    // the UI thread, as Android requires for showing windows.
    final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light));
    // The finishing check runs before posting, not inside the runnable, so the activity could
    // start finishing before the dialog is shown.
    if (!activity.isFinishing()) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          builder.setNeutralButton("OK", listener);
          builder.setTitle(title);
          builder.setMessage(message);
          builder.setCancelable(false);
          builder.create().show();
        }
      });
    }
  }

  /**
   * Function to see if zoom frame is larger than the screen.
   */
  static boolean isZoomFrameLargerThanScreen(int screenWidth, int screenHeight, float multipleToCheckAgainst) {
    // A multiple of exactly 1 returns false without querying the SDK.
    if (multipleToCheckAgainst == 1) {
      return false;
    }

    float zoomFrameAspectRatio = ZoomSDK.getZoomFrameAspectRatio();

    // Example: width 1080 and multiple 1.5 give 1620; if the SDK ratio were 1.2 the threshold is
    // 1944, so a height of 1920 returns true.
    if (screenHeight < (multipleToCheckAgainst * screenWidth) * zoomFrameAspectRatio) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Use this function to encode a facemap as a Base64 string.
   */

  public static String convertFacemapToBase64String(byte[] faceMap) {
    // NO_WRAP yields a single line with no inserted line breaks.
    return Base64.encodeToString(faceMap, Base64.NO_WRAP);
  }

  public static void setUpZoomFrameContainer(int screenWidth, int screenHeight, RelativeLayout zoomFrameContainer) {
  }

  public static String zoomUserAgentStringWithDeviceAndApplicationProperties(String fullVersionString, String defaultModeString, Activity activityForLocalInformation) {
    // Fields joined by "|" in order: fixed prefix, package name, full version, "_", device model,
    // SDK version, full locale, language, mode string.
    return "jalvolia|zoomsdk|android|" + activityForLocalInformation.getApplicationContext().getPackageName() + "|" + fullVersionString + "|_|" + Build.MODEL + "|" + ZoomSDK.version() + "|" + Locale.getDefault().toString() + "|" + Locale.getDefault().getLanguage() + "|" + defaultModeString;
  }

  public static boolean isTablet(Activity activity) {
    // Screen size classes at or above large count as tablet, so both large and xlarge screens
    // return true.
    return (activity.getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
  }

  private static float dpToPx(int dp) {
    // Uses the system display metrics rather than an activity's, so the result follows the default
    // display density.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
  }
}
