package com.jalvolia.zoom.sdk;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class ZoomVerificationActivityTest {

    /**
     * Without an accepted license the verification screen shows the token issue screen, and
     * leaving it returns a ZoomVerificationResult with APP_TOKEN_NOT_VALID under the SDK's key.
     */
    @Test
    public void unlicensedSdkShowsTheTokenIssueAndReturnsItsStatus() {
        ActivityController<ZoomVerificationActivity> controller =
                Robolectric.buildActivity(ZoomVerificationActivity.class, new Intent()).setup();
        ZoomVerificationActivity activity = controller.get();
        idleMainLooper();

        TextView header = activity.findViewById(R.id.zoomDialogHeader);
        assertNotNull(header);
        assertEquals(activity.getString(R.string.zoom_token_issue_header), header.getText().toString());

        activity.onBackPressed();
        idleMainLooper();

        ShadowActivity shadow = shadowOf((Activity) activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ZoomVerificationResult result = shadow.getResultIntent().getParcelableExtra("zoomsdk.signup.verifyResult");
        assertEquals(ZoomVerificationStatus.APP_TOKEN_NOT_VALID, result.getStatus());
    }

    /**
     * A preview surface that is destroyed and created again (screen left and shown again) must
     * not crash the app.
     */
    @Test
    public void cameraPreviewSurvivesItsSurfaceBeingCreatedAgain() {
        ZoomVerificationActivity activity =
                Robolectric.buildActivity(ZoomVerificationActivity.class, new Intent()).setup().get();
        CameraPreview preview = new CameraPreview(activity);
        SurfaceHolder holder = ((SurfaceView) preview.getView()).getHolder();

        preview.surfaceDestroyed(holder);
        preview.surfaceCreated(holder);
        idleMainLooper();
    }

    /**
     * A screen destroyed while the low-light brightness pulse runs ends the pulse: no brightness
     * animation is left running after destruction.
     */
    @Test
    public void brightnessPulseEndsWhenTheScreenIsDestroyed() {
        ActivityController<ZoomVerificationActivity> controller =
                Robolectric.buildActivity(ZoomVerificationActivity.class, new Intent()).setup();
        ZoomVerificationActivity activity = controller.get();
        activity.brightenScreen();

        controller.pause().stop().destroy();

        assertFalse(ReflectionHelpers.<ValueAnimator>getField(activity, "brightnessAnimator").isStarted());
    }

    /** The feedback screen's end action can be flushed and closed: it holds no stream. */
    @Test
    public void feedbackEndActionFlushesAndClosesWithoutStream() throws Exception {
        HttpMethodUtil endAction = new HttpMethodUtil();
        endAction.flush();
        endAction.close();
    }
}
