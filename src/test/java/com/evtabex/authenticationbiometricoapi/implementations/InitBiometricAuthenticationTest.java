/*
 * Checks how the biometric entry point reacts to the device's camera. On the same host activity,
 * it is first asked for facial authentication with no camera registered, then asked again after a
 * front camera is added. The second call must start the camera authentication screen and record
 * MORPHO as the engine, and that screen must build with its reactivation title.
 */
package com.evtabex.authenticationbiometricoapi.implementations;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evtabex.authenticationbiometricoapi.R;
import com.evtabex.authenticationbiometricoapi.commons.IAuthentication;
import com.evtabex.authenticationbiometricoapi.controllers.CameraAuthenticationViewController;
import com.evtabex.base.SuiteApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class InitBiometricAuthenticationTest {

    /**
     * Callbacks that do nothing: the test only looks at toasts and started activities, never at
     * results.
     */
    private static final IAuthentication NO_RESULT = new IAuthentication() {
        @Override
        public void authentication(String biometricResult, String biometricType, String biometricEngine) {
        }

        @Override
        public void onCallbackSupport() {
        }
    };

    /**
     * The facial authentication needs a front camera: without one a toast says so and nothing
     * opens; with one the camera authentication screen opens and shows its title while it asks
     * for the camera permission.
     */
    @Test
    public void facialAuthenticationOpensTheCameraScreenWhenThereIsAFrontCamera() {
        Application app = RuntimeEnvironment.getApplication();
        // The suite app is initialised on the test application before the host activity is built
        // and the entry point is used.
        new SuiteApp().onCreate(app);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        InitBiometricAuthentication.getInstance(NO_RESULT, host, 0).start("facial");
        // Runs work queued on the main looper so the toast is shown before it is read.
        idleMainLooper();
        assertEquals("No posee camara frontal", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());

        // Registers camera 0 as front-facing; before this no camera info had been added.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        InitBiometricAuthentication.getInstance(NO_RESULT, host, 0).start("facial");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CameraAuthenticationViewController.class.getName(), started.getComponent().getClassName());
        // The no-argument getInstance returns the instance configured just above, which by now
        // holds MORPHO as its engine.
        assertEquals("MORPHO", InitBiometricAuthentication.getInstance().biometricEngine);

        // Builds the camera screen from the exact intent the entry point started, so the screen
        // gets the extras it was sent.
        CameraAuthenticationViewController screen =
                Robolectric.buildActivity(CameraAuthenticationViewController.class, started).setup().get();
        TextView title = screen.findViewById(R.id.tv_title_toolbar);
        assertEquals(screen.getString(R.string.reactivacion_instrucciones_header_reactivacion), title.getText().toString());
    }
}
