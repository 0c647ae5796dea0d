/*
 * Drives the biometric enrolment flow under Robolectric from its entry point to the capture
 * screen. Each hand-off is checked through the intent the current activity started, and the test
 * then builds that activity itself from the same intent. Each test first prepares the app state
 * the flow reads: the suite start, and a session with allowed data and a security instrument. The
 * terms test also points the communication URL at a local bank server. Robolectric runs posted
 * work only when the main looper is idled, so every call or click is followed by idleMainLooper
 * before its effect is read. The front camera must be registered through ShadowCamera before
 * determinateInit is called for the flow to get past the camera check.
 */
package com.evtabex.biometricenrollapi.implementations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.evtabex.base.SuiteApp;
import com.evtabex.biometricenrollapi.R;
import com.evtabex.biometricenrollapi.commons.BiometricCallback;
import com.evtabex.biometricenrollapi.controllers.EnrollCaptureViewController;
import com.evtabex.biometricenrollapi.controllers.PopUpBiometricosViewController;
import com.evtabex.biometricenrollapi.controllers.TerminosYCondicionesViewController;
import com.evtabex.biometricenrollapi.fragments.FragmentOtp;
import com.evtabex.biometricenrollapi.fragments.FragmentRecommendations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import bankserver.BankServer;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import welvovia.aplicaciones.commservice.commons.CommContext;

@RunWith(RobolectricTestRunner.class)
public class InitBiometricEnrollTest {

    /**
     * Callback whose methods do nothing. The tests read the flow's outcome from started intents,
     * fragments and the singleton's OTP code, not from callbacks.
     */
    private static final BiometricCallback NO_CALLBACK = new BiometricCallback() {
        @Override
        public void onBiometricSuccess() {
        }

        @Override
        public void onBiometricPopUpClose(boolean auth) {
        }
    };

    /**
     * Enrolment needs a front camera: without one a toast says so and nothing opens; with one the
     * pop-up opens, its accept opens the capture screen, whose OTP step refuses a 7-digit code and
     * takes an 8-digit one (with the terms accepted) on to the recommendations, where the face SDK's
     * start refuses under test.
     */
    @Test
    public void enrolmentGoesFromThePopUpToTheOtpStepOfTheCapture() {
        // SuiteApp.onCreate is run on the Robolectric application so the app's singletons are
        // bound to it before the session is fetched from it.
        Application app = RuntimeEnvironment.getApplication();
        new SuiteApp().onCreate(app);
        Session session = Session.getInstance(app);
        // The session carries voiceEnroll set to false and the T6 security instrument before the
        // flow is given that session.
        Map<String, String> allowed = new HashMap<>();
        allowed.put("voiceEnroll", "false");
        session.setAllowedData(allowed);
        session.setSecurityInstrument("T6");
        // A bare AppCompatActivity plays the calling screen; what the flow starts is read from
        // this activity's shadow.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        // No camera info has been registered yet, so this first call meets a device without a
        // front camera.
        InitBiometricEnroll.getInstance(NO_CALLBACK, host, null, session, true,
                false, false, false, false).determinateInit();
        // Idling runs whatever the call posted to the main looper before the toast text and the
        // started activities are read.
        idleMainLooper();
        assertEquals("No posee camara frontal", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so null
        // here means the call started nothing at all.
        assertNull(shadowOf(host).getNextStartedActivity());

        // Registering a front-facing camera at index 0 is what lets the second call pass the
        // camera check.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // Same arguments as before; the only difference from the first call is the camera now
        // registered.
        InitBiometricEnroll.getInstance(NO_CALLBACK, host, null, session, true,
                false, false, false, false).determinateInit();
        idleMainLooper();
        Intent popUpIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(PopUpBiometricosViewController.class.getName(), popUpIntent.getComponent().getClassName());

        // The pop-up is built from the exact intent the flow started, so any extras the flow put
        // in it reach the activity.
        PopUpBiometricosViewController popUp = Robolectric
                .buildActivity(PopUpBiometricosViewController.class, popUpIntent).setup().get();
        popUp.findViewById(R.id.btnPopUpAceptar).performClick();
        idleMainLooper();
        Intent captureIntent = shadowOf(popUp).getNextStartedActivity();
        assertEquals(EnrollCaptureViewController.class.getName(), captureIntent.getComponent().getClassName());

        // Building the capture screen and then idling lets its fragment transactions commit before
        // the OTP fragment is looked up.
        EnrollCaptureViewController capture = Robolectric
                .buildActivity(EnrollCaptureViewController.class, captureIntent).setup().get();
        idleMainLooper();
        // The fragment is found by its simple class name used as its tag.
        FragmentOtp otp = (FragmentOtp) capture.getSupportFragmentManager()
                .findFragmentByTag(FragmentOtp.class.getSimpleName());
        assertNotNull(otp);

        ((CheckBox) otp.getView().findViewById(R.id.checkBoxTerminos)).performClick();
        ((EditText) otp.getView().findViewById(R.id.edtToken)).setText("1234567");
        // Seven digits with the terms box ticked; continuing must not store any code.
        otp.getView().findViewById(R.id.btn_continue).performClick();
        idleMainLooper();
        // A null code after the click shows the seven-digit entry was refused.
        assertNull(InitBiometricEnroll.getInstance().getOtpCode());

        ((EditText) otp.getView().findViewById(R.id.edtToken)).setText("12345678");
        // The terms box is still ticked from the first click, so only the length of the code
        // changes between the two attempts.
        otp.getView().findViewById(R.id.btn_continue).performClick();
        // The code is already stored right after the click, before the looper is idled.
        assertEquals("12345678", InitBiometricEnroll.getInstance().getOtpCode());
        // The recommendations screen starts the face SDK, whose hidden strings stay hidden here:
        // its start throws, so the flow stops at this step.
        assertThrows(RuntimeException.class, ShadowLooper::idleMainLooper);
        // Idling threw, yet the recommendations fragment had already been added, which shows the
        // OTP step handed on.
        assertNotNull(capture.getSupportFragmentManager()
                .findFragmentByTag(FragmentRecommendations.class.getSimpleName()));
    }

    /**
     * The controller's onCreate fills the body_layout of the content the screen has already set
     * with the screen's own layout.
     */
    @Test
    public void onCreateFillsTheBodyOfTheContentAlreadySet() {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The base enrol layout is set first because onCreate fills the body_layout found in the
        // content already set. imageButton comes from the pop-up layout passed as the last
        // argument.
        screen.setContentView(R.layout.layout_base_activity_enrol);
        new BaseViewControllerImpl().onCreate(screen, 0, R.layout.biometric_v2_pop_up_baja_imagen);
        assertNotNull(screen.findViewById(R.id.body_layout).findViewById(R.id.imageButton));
    }

    /**
     * The OTP step's terms link asks the bank for the consent (operation 256, through the app's
     * communication settings pointed at the stand-in server) and the terms screen shows the text
     * the bank answered.
     */
    @Test
    public void theTermsOfTheOtpStepShowTheBanksConsent() throws Exception {
        // The server is stopped in finally so a failed assertion does not leave it running into
        // later tests.
        BankServer server = BankServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            new SuiteApp().onCreate(app);
            // The environment config is loaded first and the development URL is overridden after
            // it, so the override is the value in place when the request is sent.
            ServerCommons.loadEnviromentConfig(app);
            CommContext.loadConfig().setProperty("developmentURL", server.baseUrl() + "/bmovil");
            Session session = Session.getInstance(app);
            Map<String, String> allowed = new HashMap<>();
            allowed.put("voiceEnroll", "false");
            session.setAllowedData(allowed);
            session.setSecurityInstrument("T6");
            Camera.CameraInfo front = new Camera.CameraInfo();
            front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(0, front);
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            InitBiometricEnroll.getInstance(NO_CALLBACK, host, null, session, true,
                    false, false, false, false).determinateInit();
            idleMainLooper();
            PopUpBiometricosViewController popUp = Robolectric.buildActivity(PopUpBiometricosViewController.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            popUp.findViewById(R.id.btnPopUpAceptar).performClick();
            idleMainLooper();
            EnrollCaptureViewController capture = Robolectric.buildActivity(EnrollCaptureViewController.class,
                    shadowOf(popUp).getNextStartedActivity()).setup().get();
            idleMainLooper();
            FragmentOtp otp = (FragmentOtp) capture.getSupportFragmentManager()
                    .findFragmentByTag(FragmentOtp.class.getSimpleName());

            // The tap on the terms link leads to a network round trip whose answer arrives on
            // another thread, so the started screen is polled for below.
            otp.getView().findViewById(R.id.txtTerminos).performClick();
            Intent terms = null;
            // Polls every 20 ms for up to 15 seconds, idling the main looper each round so the
            // posted answer can start the screen. The started screen is read from the
            // application's shadow, not the host's.
            for (long end = System.currentTimeMillis() + 15000; terms == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                idleMainLooper();
                terms = shadowOf(app).getNextStartedActivity();
            }
            // On timeout terms is still null and the test fails with this message.
            assertNotNull("no terms screen", terms);
            assertEquals(TerminosYCondicionesViewController.class.getName(), terms.getComponent().getClassName());
            TerminosYCondicionesViewController screen = Robolectric
                    .buildActivity(TerminosYCondicionesViewController.class, terms).setup().get();
            android.webkit.WebView consent = screen.findViewById(R.id.consentimiento);
            // The text the WebView loaded must equal the consentimiento value the server holds in
            // its biometric state.
            assertEquals(server.state().getAsJsonObject("biometric").get("consentimiento").getAsString(),
                    shadowOf(consent).getLastLoadDataWithBaseURL().data);
        } finally {
            server.stop();
        }
    }
}
