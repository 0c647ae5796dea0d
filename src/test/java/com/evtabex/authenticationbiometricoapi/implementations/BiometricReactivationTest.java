package com.evtabex.authenticationbiometricoapi.implementations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evtabex.authenticationbiometricoapi.R;
import com.evtabex.authenticationbiometricoapi.controllers.AuthenticationVozViewController;
import com.evtabex.authenticationbiometricoapi.controllers.CallSupportViewController;
import com.evtabex.authenticationbiometricoapi.controllers.CameraAuthenticationViewController;
import com.evtabex.authenticationbiometricoapi.io.AudioRecordAPI;
import com.evtabex.base.SuiteApp;
import com.evtabex.biometricenrollapi.io.BiometricPreferences;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rensatec.pagosbancomer.ProgramHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.security.Security;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.config.data.ConfigPublicDataFileWrapper;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.IngresoDatosSTViewController;

/**
 * The biometric reactivation of the soft token, from the payments login's token button: a user
 * allowed biometrics in coexistence (allowed reply: voiceEnroll, convivencia), with an S1 token
 * and an enrolled face (the bank's "biometric" record, "002"), gives card, CVV and NIP; the retry
 * counters the device keeps in the bank modules' config keystore choose the face, the voice or,
 * when the tries are used up, the call-support screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BiometricReactivationTest {

    /** Ana, whose face the bank holds enrolled (seed "biometric.enrolled"), and her card. */
    private static final String PHONE = "5512345678";
    private static final String CARD = "4152  -  3100  -  1234  -  5678";

    private String storeType;
    private String trustStoreType;

    /**
     * A device's default key store type is BKS (the config keystore keeps its values as secret
     * keys, which the JVM's default PKCS12 store refuses); the JVM's own CA store stays readable
     * as JKS.
     */
    @Before
    public void setUp() throws Exception {
        storeType = Security.getProperty("keystore.type");
        Security.setProperty("keystore.type", "BKS");
        trustStoreType = System.setProperty("javax.net.ssl.trustStoreType", "jks");
        forgetConfigKeystore();
    }

    @After
    public void tearDown() throws Exception {
        Security.setProperty("keystore.type", storeType);
        if (trustStoreType == null) {
            System.clearProperty("javax.net.ssl.trustStoreType");
        } else {
            System.setProperty("javax.net.ssl.trustStoreType", trustStoreType);
        }
        forgetConfigKeystore();
    }

    /**
     * With the face's five tries used up and no voice enrolled, the call-support screen opens; its
     * button opens the dialer on the support line (the app holds no call permission), then turns
     * into "Continuar", which closes the screen.
     */
    @Test
    public void usedUpFaceTriesOpenTheCallSupportScreen() throws Exception {
        Intent support = afterCardAndNip(5, null, 0);
        assertEquals(CallSupportViewController.class.getName(), support.getComponent().getClassName());

        CallSupportViewController screen = Robolectric.buildActivity(CallSupportViewController.class, support).setup().get();
        assertEquals(screen.getString(R.string.call_support_bio_header), text(screen, R.id.tv_title_toolbar));
        assertEquals(screen.getString(R.string.call_support_directions), text(screen, R.id.tv_bio_call_directions));

        ProgramHost.tap(screen, R.id.btn_bio_call_support);
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+525555550100", call.getDataString());
        assertEquals(screen.getString(R.string.call_support_btn_continue), text(screen, R.id.btn_bio_call_support));
        assertEquals(screen.getString(R.string.call_support_directions_press_to_continue), text(screen, R.id.tv_bio_call_directions));

        ProgramHost.tap(screen, R.id.btn_bio_call_support);
        assertTrue(screen.isFinishing());
    }

    /**
     * A voice recording is kept in the app's own files while it is made, and is read back as a WAV
     * (its 44-byte header; this one holds no samples).
     */
    @Test
    public void theVoiceRecordingIsKeptInTheAppsFiles() {
        Application app = RuntimeEnvironment.getApplication();
        new SuiteApp().onCreate(app);
        AuthenticationVozViewController.isRecording = false;
        AudioRecordAPI.writePCMAudioDataToFile(null, "01-02-03-04-05");
        assertTrue(new File(app.getFilesDir(), ".AudioRecorder/voiceRecorder_01-02-03-04-05.pcm").exists());
        assertEquals(44, AudioRecordAPI.getData("01-02-03-04-05").length);
    }

    /**
     * The controller's onCreate fills the body_layout of the content the screen has already set
     * with the screen's own layout.
     */
    @Test
    public void onCreateFillsTheBodyOfTheContentAlreadySet() {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        screen.setContentView(R.layout.layout_base_activity_enrol);
        new BaseViewControllerImpl().onCreate(screen, 0, R.layout.biometric_v2_pop_up_baja_imagen);
        assertNotNull(screen.findViewById(R.id.body_layout).findViewById(R.id.imageButton));
    }

    /**
     * Below five tries the face is asked again (the camera screen); at five, an enrolled voice with
     * tries left is asked instead.
     */
    @Test
    public void theRetryLimitChoosesFaceOrVoice() throws Exception {
        assertEquals(CameraAuthenticationViewController.class.getName(),
                afterCardAndNip(4, null, 0).getComponent().getClassName());
        assertEquals(AuthenticationVozViewController.class.getName(),
                afterCardAndNip(5, "002", 4).getComponent().getClassName());
    }

    /**
     * From the program's start: the device's retry counters, the user's voice status at the bank
     * (null: none), then the token button, the card, the CVV and the NIP. Gives the screen the
     * enrolment opens.
     */
    private static Intent afterCardAndNip(int facialTries, String voice, int voiceTries) throws Exception {
        Activity login = new ProgramHost(new PrintStream(new ByteArrayOutputStream())).withBankState(state -> {
            for (JsonElement user : state.getAsJsonObject("bmovil").getAsJsonArray("users")) {
                JsonObject ana = user.getAsJsonObject();
                if (PHONE.equals(ana.get("phone").getAsString())) {
                    ana.getAsJsonObject("allowed").addProperty("voiceEnroll", "true");
                    ana.getAsJsonObject("allowed").addProperty("convivencia", "true");
                    if (voice != null) {
                        ana.addProperty("biometricVoice", voice);
                    }
                }
            }
        }).start(2);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        BiometricPreferences.save("nrrf", facialTries);
        BiometricPreferences.save("nrrv", voiceTries);

        Session.getInstance(login).setUsername(PHONE);
        ProgramHost.tap(login, com.rensatec.pagosbancomer.R.id.btnToken);
        IngresoDatosSTViewController screen = Robolectric.buildActivity(IngresoDatosSTViewController.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(com.evtabex.mbanking.softtoken.R.id.textNumTarjeta)).setText(CARD);
        ProgramHost.tap(screen, com.evtabex.mbanking.softtoken.R.id.btn_continuar);
        for (int i = 0; i < 40 && screen.findViewById(com.evtabex.mbanking.softtoken.R.id.layouAutenticacion).getVisibility() != View.VISIBLE; i++) {
            ProgramHost.settle();
        }
        assertEquals(View.VISIBLE, screen.findViewById(com.evtabex.mbanking.softtoken.R.id.layouAutenticacion).getVisibility());
        ProgramHost.type(screen, com.evtabex.mbanking.softtoken.R.id.txt_cvv, "123");
        ProgramHost.tap(screen, com.evtabex.mbanking.softtoken.R.id.btn_continuar);
        ProgramHost.type(screen, com.evtabex.mbanking.softtoken.R.id.txt_nip, "1234");
        ProgramHost.tap(screen, com.evtabex.mbanking.softtoken.R.id.btn_continuar);
        for (int i = 0; i < 40 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
            ProgramHost.settle();
        }
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The config keystore is kept by the process: it is opened again with the type set here. */
    private static void forgetConfigKeystore() throws ReflectiveOperationException {
        java.lang.reflect.Field instance = ConfigPublicDataFileWrapper.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
