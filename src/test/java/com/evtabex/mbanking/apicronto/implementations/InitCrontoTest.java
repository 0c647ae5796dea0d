/*
 * Runs the Cronto token module against a local bank server whose state holds the token each test
 * checks. setUp clears three static singletons by reflection and starts the server. It points both
 * communication URLs at the server, then builds a Host screen and a Recorder that receives the
 * module's callbacks; tearDown stops the server. start configures InitCronto.getInstance with the
 * fixed phone, card, serial and IUM, begins activation by one of two routes, and waits on the
 * recorder's latch while idling the main looper. The scanner tests follow the intents from Host to
 * ScannerCodigoQrController to the SDK scanner activity, and feed a scan result back by hand.
 */
package com.evtabex.mbanking.apicronto.implementations;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import bankserver.BankServer;
import bankserver.CrontoService;

import com.evtabex.authenticationbiometricoapi.implementations.BaseViewControllerImpl;
import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.apicronto.Controllers.CrontoValidacion;
import com.evtabex.mbanking.apicronto.Controllers.LecturaQRCronto;
import com.evtabex.mbanking.apicronto.Controllers.ScannerCodigoQrController;
import com.evtabex.mbanking.apicronto.common.CrontoConstants;
import com.evtabex.mbanking.apicronto.io.NetworkOperation;
import com.evtabex.mbanking.apicronto.io.Server;
import com.evtabex.mbanking.apicronto.io.ServerResponseImpl;
import com.evtabex.mbanking.apicronto.models.Cronto;
import com.evtabex.mbanking.apicronto.models.SyncY;
import com.cyvevex.digipass.sdk.utils.qrcodescanner.QRCodeScannerSDKActivity;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

import welvovia.aplicaciones.commservice.commons.CommContext;
import welvovia.aplicaciones.commservice.commons.ParametersTO;

import evtabex.api.common.io.ServerResponse;

import dorvara.classes.gui.controllers.BaseViewControllerCommons;

/**
 * The Cronto token against the bank: activation by both routes (188-190 and 312-314), the OTPs
 * the bank accepts, a scanned Cronto request (and a plain QR code taken as a scan error), and a
 * wrong activation key refused.
 */
@RunWith(RobolectricTestRunner.class)
public class InitCrontoTest {

    /**
     * Customer data shared by every test: start and screenOperation pass these same values, and
     * bank() finds the token by PHONE.
     */
    private static final String PHONE = "5512345678";
    private static final String CARD = "4152310012345678";
    private static final String SERIAL = "FDM1234567";
    /**
     * The key the successful activations use; the refusal test passes 11111111 instead and gets
     * CRON0001.
     */
    private static final String CLAVE = "48213907";
    private static final String IUM = "F3A9C2D41B7E4A6C9D0E1F2A3B4C5D6E";

    /** The screen that starts the token, as the app's screens do. */
    public static class Host extends BaseViewControllerCommons {
    }

    /** What the app's screens are told. */
    static final class Recorder implements CrontoValidacion, LecturaQRCronto {
        /**
         * Released once by isCrontoOk or errorCronto, the two callbacks that end an activation;
         * start waits on it.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * The fields are volatile so values written by callbacks on other threads are seen by the
         * test thread.
         */
        volatile boolean ok;
        volatile String error;
        volatile String[] register;
        volatile String simple;
        volatile boolean scanError;

        @Override
        public void isCrontoOk(boolean isActivacionFlags) {
            ok = true;
            done.countDown();
        }

        @Override
        public void errorCronto(String code, String text) {
            // Code and text are joined with a bar so a test compares both in one string, for
            // example CRON0001|Clave de activacion incorrecta.
            error = code + "|" + text;
            done.countDown();
        }

        @Override
        public void borradoArchivoPCronto() {
        }

        /**
         * The scan callbacks only record and do not release the latch. The scan tests check them
         * right after the result is delivered, without waiting.
         */
        @Override
        public void otpSimple(String view) {
            simple = view;
        }

        @Override
        public void otpRegister(String[] parts) {
            register = parts;
        }

        @Override
        public void ErrorScannerCronto() {
            scanError = true;
        }
    }

    private BankServer server;
    private Host host;
    private Recorder recorder;

    /** Each test is a new process: the app's singletons start empty, bound to its application. */
    private static void newProcess() throws ReflectiveOperationException {
        // Nulls KeyStoreWrapper.INSTANCE, KeyStoreWrapper.sdk and Session.theInstance, so the next
        // getInstance calls build them afresh against this test's application. A renamed field
        // makes setUp fail with a reflection error.
        for (String[] field : new String[][] {{"welvovia.aplicaciones.keystore.KeyStoreWrapper", "INSTANCE"},
                {"welvovia.aplicaciones.keystore.KeyStoreWrapper", "sdk"},
                {"dorvara.aplicaciones.bmovil.classes.common.Session", "theInstance"}}) {
            Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Before
    public void setUp() throws ReflectiveOperationException {
        // The singletons are reset before anything in setUp can read them.
        newProcess();
        server = BankServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The suite and the communication layer both get the application as context before the
        // config is loaded.
        SuiteApp.appContext = app;
        CommContext.setContext(app);
        // Both URLs point at the server, so requests reach it whichever environment the config
        // selects.
        CommContext.loadConfig().setProperty("developmentURL", server.baseUrl() + "/bmovil");
        CommContext.loadConfig().setProperty("productionURL", server.baseUrl() + "/bmovil");
        host = Robolectric.buildActivity(Host.class).setup().get();
        recorder = new Recorder();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * When sync is true the activation runs through starCrontoSpring, otherwise through
     * startCronto. The wait is up to 400 rounds of 50 ms, about 20 seconds, idling the main looper
     * between rounds. It returns even if the latch never fell, leaving the tests to check ok and
     * error.
     */
    private InitCronto start(String clave, boolean sync) throws InterruptedException {
        InitCronto cronto = InitCronto.getInstance(clave, PHONE, CARD, SERIAL, IUM, false);
        cronto.setContext(host);
        cronto.setCrontoValidacion(recorder);
        cronto.setLecturaQRCronto(recorder);
        if (sync) {
            cronto.starCrontoSpring();
        } else {
            cronto.startCronto();
        }
        for (int i = 0; i < 400 && !recorder.done.await(50, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return cronto;
    }

    private CrontoService.Token bank() {
        // The token the server state holds for PHONE, read fresh on each call.
        return CrontoService.token(server.state(), PHONE);
    }

    @Test
    public void activationLeavesTheTokenActiveAtTheBank() throws Exception {
        start(CLAVE, false);
        assertEquals(null, recorder.error);
        assertTrue(String.valueOf(recorder.error), recorder.ok);
        // The OTP the device side generates after activation is accepted by the server's token, so
        // both sides agree.
        assertTrue(bank().checkOtp(InitCronto.getInstance().generarOtp()));

        // A new recorder is needed because the first one's latch is already at zero and would not
        // make start wait.
        recorder = new Recorder();
        start(CLAVE, true);
        assertEquals(null, recorder.error);
        assertTrue(String.valueOf(recorder.error), recorder.ok);
        assertTrue(bank().checkOtp(InitCronto.getInstance().generarOtp()));
    }

    @Test
    public void wrongActivationKeyIsRefusedWithTheBanksMessage() throws Exception {
        start("11111111", false);
        // The server's code and message reach errorCronto unchanged.
        assertEquals("CRON0001|Clave de activacion incorrecta", recorder.error);
    }

    @Test
    public void screenOperationGetsTheBanksReply() throws Exception {
        assertEquals(0, screenOperation().getStatus());
    }

    @Test
    public void screenOperationWithoutTheBankGetsTheCommunicationsError() throws Exception {
        // Nothing listens on port 1 of the loopback address, so the connection fails. The screen
        // then receives the module's communications error text.
        CommContext.loadConfig().setProperty("developmentURL", "http://127.0.0.1:1/bmovil");
        CommContext.loadConfig().setProperty("productionURL", "http://127.0.0.1:1/bmovil");
        assertEquals(host.getString(com.evtabex.mbanking.apicronto.R.string.error_communications),
                screenOperation().getMessageText());
    }

    @Test
    public void refusedActivationSignatureIsAnError() throws Exception {
        // Only the validation callback is set, because the reply is handed straight to
        // processNetworkResponse without any network call.
        InitCronto.getInstance(CLAVE, PHONE, CARD, SERIAL, IUM, false).setCrontoValidacion(recorder);
        // Server.cronto is replaced by a fresh Cronto before the reply is processed.
        Server.cronto = new Cronto();
        SyncY reply = new SyncY();
        // A status 409 reply with its error code and description, parsed into the SyncY model used
        // for the syncY operation.
        reply.process("{\"status\":\"409\",\"errorCode\":\"CRON0004\",\"description\":\"Firma de activacion incorrecta\"}");

        new Server().processNetworkResponse(CrontoConstants.syncY, new ServerResponseImpl(reply));
        assertEquals("CRON0004|Firma de activacion incorrecta", recorder.error);
    }

    /** Operation 188 sent the way a screen of the app sends its operations, and what the screen is given. */
    private ServerResponse screenOperation() throws InterruptedException {
        InitCronto cronto = InitCronto.getInstance(CLAVE, PHONE, CARD, SERIAL, IUM, false);
        cronto.setContext(host);
        // An empty operations table is installed on Server before the operation is sent.
        new Server().setNetworkOperationsTable(new Hashtable<Integer, NetworkOperation>());
        // A one-element array lets the anonymous subclass hand its response back to this method.
        final ServerResponse[] reply = new ServerResponse[1];
        BaseViewControllerImpl caller = new BaseViewControllerImpl() {
            @Override
            public void processNetworkResponse(int operationId, ServerResponse response) {
                reply[0] = response;
            }
        };
        caller.setActivity(host);
        cronto.setBaseViewController(caller);
        Hashtable<String, String> params = new Hashtable<>();
        params.put("operacion", "generaMensaje1");
        params.put("numeroCelular", PHONE);
        params.put("numeroTarjeta", CARD);
        params.put("claveActivacion", CLAVE);
        ParametersTO parametersTO = new ParametersTO();
        parametersTO.setParameters(params);

        // Sends GeneraMensaje1 with the parameters a screen would send; the caller receives the
        // answer through processNetworkResponse.
        Server.invokeNetworkOperation(CrontoConstants.GeneraMensaje1, parametersTO, caller, "", "", false, true, null);
        // Waits up to 400 rounds of 50 ms. If no reply came, null is returned and the asserting
        // test fails on it.
        for (int i = 0; i < 400 && reply[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reply[0];
    }

    @Test
    public void otpsOfTheActivatedTokenAreAcceptedByTheBank() throws Exception {
        InitCronto cronto = start(CLAVE, true);
        assertTrue(String.valueOf(recorder.error), recorder.ok);
        CrontoService.Token bank = bank();

        // Three kinds of code must verify at the bank: a plain OTP, a signature of the eight-digit
        // challenge 73920514, and a response to a request message the bank built from a
        // transaction.
        assertTrue(bank.checkOtp(cronto.generarOtp()));
        assertTrue(bank.checkSignature("73920514", cronto.generarOtpChallenge("73920514")));
        String request = bank.requestMessage(transaction("Pago&Cuenta=00740010001122334455&Importe=150.00&Tipo=03 Servicios"));
        assertTrue(bank.checkRequestSignature(request, cronto.generarOtpFromQR(request)));
    }

    @Test
    public void scannedCrontoRequestReachesTheRegisterFlow() throws Exception {
        InitCronto cronto = start(CLAVE, true);
        assertTrue(String.valueOf(recorder.error), recorder.ok);
        String request = bank().requestMessage(transaction("Pago&Cuenta=00740010001122334455&Importe=150.00&Tipo=03 Servicios"));

        // openScanner starts the scanner controller from Host, which in turn starts the SDK
        // scanner. next skips any other screens the app opens along the way.
        cronto.openScanner();
        Intent opened = next(host, ScannerCodigoQrController.class);
        ScannerCodigoQrController scanner = Robolectric.buildActivity(ScannerCodigoQrController.class, opened).setup().get();
        Intent toScanner = next(scanner, QRCodeScannerSDKActivity.class);
        Intent result = new Intent();
        // The extras are named as the SDK returns them. This test gives code type 2 with the
        // bank's request, and the plain-QR test gives type 1 with a URL.
        result.putExtra("output_result", request);
        result.putExtra("output_code_type", 2);
        shadowOf(scanner).receiveResult(toScanner, Activity.RESULT_OK, result);

        assertNotNull(recorder.register);
        // The register flow receives the transaction type, a null, the account, the amount and the
        // whole request, in that order. Here Tipo=03, Cuenta=00740010001122334455 and
        // Importe=150.00 come back as 03, the account and 150.00.
        assertArrayEquals(new String[] {"03", null, "00740010001122334455", "150.00", request}, recorder.register);
    }

    @Test
    public void scannedPlainQrCodeIsAScanError() {
        // The token is not activated here; only the scan callbacks are involved.
        InitCronto cronto = InitCronto.getInstance(CLAVE, PHONE, CARD, SERIAL, IUM, false);
        cronto.setContext(host);
        cronto.setLecturaQRCronto(recorder);

        cronto.openScanner();
        ScannerCodigoQrController scanner = Robolectric.buildActivity(ScannerCodigoQrController.class,
                next(host, ScannerCodigoQrController.class)).setup().get();
        Intent result = new Intent();
        result.putExtra("output_result", "https://example.com/pago");
        result.putExtra("output_code_type", 1);
        shadowOf(scanner).receiveResult(next(scanner, QRCodeScannerSDKActivity.class), Activity.RESULT_OK, result);

        // The plain code reports a scan error and reaches neither OTP callback.
        assertTrue(recorder.scanError);
        assertEquals(null, recorder.register);
        assertEquals(null, recorder.simple);
    }

    /**
     * The scanner screen left before its camera finished opening: the camera that opens afterwards
     * is closed, not kept open. (The surface callback that opens it needs a real surface, so the
     * test opens it with the scanner's own callback.)
     */
    @Test
    public void cameraOpenedAfterTheScannerWasLeftIsClosed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Camera permission, the camera feature and one camera with default characteristics are
        // registered so openCamera can succeed under Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        ActivityController<QRCodeScannerSDKActivity> screen = Robolectric.buildActivity(QRCodeScannerSDKActivity.class).setup();
        // The scanner view is the first child of the activity's content. Its private
        // deviceCallback, read by reflection, is passed as the open callback.
        Object scanner = ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        cameras.openCamera("0", ReflectionHelpers.<CameraDevice.StateCallback>getField(scanner, "deviceCallback"),
                new Handler(Looper.getMainLooper()));

        // The screen is left and paused before the looper is idled, so the open result is
        // delivered only after the screen is gone.
        screen.get().onBackPressed();
        screen.pause();
        shadowOf(Looper.getMainLooper()).idle();

        final CameraDevice camera = ReflectionHelpers.getField(scanner, "cameraDevice");
        // createCaptureRequest throws IllegalStateException on a closed CameraDevice, so the throw
        // shows the late camera was closed.
        assertThrows(IllegalStateException.class, () -> camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW));
    }

    /** The next screen the activity started of the given class (other screens the app opens are passed over). */
    private static Intent next(Activity from, Class<?> screen) {
        // Takes started intents one by one; intents of other classes are discarded, so a later
        // call cannot see them again.
        for (Intent intent = shadowOf(from).getNextStartedActivity(); intent != null;
                intent = shadowOf(from).getNextStartedActivity()) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        // Fails the test once the queue is empty without the wanted screen.
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    /** A transaction request body: header (show data), then the text title&key=value... */
    private static String transaction(String text) {
        // The body is the header 000008 followed by each byte of the text in ISO-8859-1 as two
        // upper-case hex digits; for example the text Pa gives 0000085061.
        StringBuilder hex = new StringBuilder("000008");
        for (byte b : text.getBytes(StandardCharsets.ISO_8859_1)) {
            // Masking keeps each byte in 0 to 255 so it always prints as two digits from 00 to FF.
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }
}
