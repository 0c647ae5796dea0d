/*
 * End-to-end Robolectric tests of the digital account flow against a BankServer started for each
 * test, with its base URL written into the comm config and the flow's preferences emptied first.
 * Started screens are not run on their own: helpers pull each started intent from the application
 * shadow, build that activity from it and idle the main looper. Pop-ups started for a result are
 * answered by building PopUpGeneral from the same intent, clicking accept and feeding its result
 * back. Effects on the server side are read from its JSON state under bmovil.cuentaDigital, and
 * waitFor polls each condition for up to 10 s.
 */
package com.rensatec.apicuentadigital.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtabex.mbanking.softtoken.SuiteAppApi;
import com.google.gson.JsonObject;
import com.rensatec.apicuentadigital.R;
import com.rensatec.apicuentadigital.controllers.CreaCuentaViewController;
import com.rensatec.apicuentadigital.controllers.PopUpGeneral;
import com.rensatec.apicuentadigital.controllers.QuieroCuentaViewController;
import com.rensatec.apicuentadigital.persistence.APICuentaDigitalSharePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import bankserver.BankServer;
import welvovia.aplicaciones.commservice.commons.CommContext;
import welvovia.aplicaciones.keystore.KeyStoreWrapper;

/**
 * Cuenta Digital: opening an account from the phone, from APICuentaDigital's entry through the
 * postal code and CURP, the identification, the clauses, the OTP confirmation and the signature,
 * against the stand-in bank server (CuentaDigitalOps); then the routes of the bank's refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class CuentaDigitalTest {

    /**
     * The phone passed to the entry; the server's otps map is keyed by it, and the phone dialog
     * must show it.
     */
    private static final String CELULAR = "5512345678";
    /**
     * Typed on the first screen; the signed account must carry it back.
     */
    private static final String CURP = "GOMA850312HDFRRN09";

    private BankServer server;
    private Application app;

    @Before
    public void setUp() {
        // A fresh server for each test, stopped in tearDown, so accounts and OTPs from one test
        // don't reach another.
        server = BankServer.start();
        app = RuntimeEnvironment.getApplication();
        // The soft token API the entry's caller (VelteMex) starts; it holds the token's backup.
        new SuiteAppApi().onCreate(app);
        CommContext.setContext(app);
        // All requests go to the server's base URL plus /bmovil through the developmentURL
        // property.
        CommContext.loadConfig().setProperty("developmentURL", server.baseUrl() + "/bmovil");
        // The flow's preferences are a process-wide singleton: each test starts with them empty.
        APICuentaDigital.appContext = app;
        APICuentaDigitalSharePreferences.getInstance().deleteAll();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anAccountIsOpenedConfirmedByTheCodeSentToThePhoneAndSigned() {
        // start runs the entry and builds the first screen it launched.
        QuieroCuentaViewController quiero = start(QuieroCuentaViewController.class);
        type(quiero, R.id.cd_quiero_cp, "06700");
        type(quiero, R.id.cd_quiero_curp, CURP);
        quiero.findViewById(R.id.cd_quiero_continuar).performClick();

        // The continue click starts CreaCuenta only after the server answers, so waitForStarted
        // polls for the intent.
        CreaCuentaViewController crea = waitForStarted(CreaCuentaViewController.class);
        // The person the CURP names fills the personal data.
        assertEquals("ANTONIO", text(crea, R.id.cd_ident_nombre));
        type(crea, R.id.cd_ident_credencial, "GMMRAN8503120");
        type(crea, R.id.cd_ident_mail, "antonio@correo.mx");
        type(crea, R.id.cd_ident_confirma_mail, "antonio@correo.mx");
        type(crea, R.id.cd_ident_calle, "Orizaba");
        type(crea, R.id.cd_ident_num_ext, "12");
        ((Spinner) crea.findViewById(R.id.cd_ident_colonia)).setSelection(2);
        crea.findViewById(R.id.cd_ident_continuar).performClick();

        // The person is found by the data; the phone the code goes to is confirmed.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edtCel) != null);
        // The wait also required edtCel, so a different dialog that was the latest first isn't
        // taken for the phone one.
        Dialog telefono = ShadowDialog.getLatestDialog();
        assertEquals(CELULAR, ((TextView) telefono.findViewById(R.id.edtCel)).getText().toString());
        telefono.findViewById(R.id.btnNow).performClick();
        waitFor(() -> crea.getVistaActual() == Constants.VISTA.Clausulas);
        // By the time Clausulas shows, the server has stored an OTP for the phone, which is typed
        // at the confirmation step below.
        assertTrue(cuentaDigital().getAsJsonObject("otps").has(CELULAR));

        type(crea, R.id.cd_clausulas_contrasena, "Cd7x2Pq9");
        type(crea, R.id.cd_clausulas_confirma, "Cd7x2Pq9");
        ((CheckBox) crea.findViewById(R.id.cd_clausulas_acepto)).setChecked(true);
        crea.findViewById(R.id.cd_clausulas_continuar).performClick();
        // Clausulas to Confirmacion is checked after a single idle with no waitFor, so that step
        // needs only main-looper work.
        idle();
        assertEquals(Constants.VISTA.Confirmacion, crea.getVistaActual());

        // The code typed is the one the server generated, read back from its state.
        type(crea, R.id.cd_confirmacion_otp, cuentaDigital().getAsJsonObject("otps").get(CELULAR).getAsString());
        crea.findViewById(R.id.cd_confirmacion_confirmar).performClick();
        waitFor(() -> crea.getVistaActual() == Constants.VISTA.Firma);
        assertFalse(crea.isConToken());
        // The bank contracted the channel: the keychain records it for the token's contracting.
        assertEquals(dorvara.aplicaciones.bmovil.classes.common.Constants.CUENTA_DIGITAL,
                KeyStoreWrapper.getInstance(app).getContratacionBt());

        // A drawn stroke, so the signature panel isn't empty when sent.
        firma(crea.findViewById(R.id.cd_firma_panel));
        ((CheckBox) crea.findViewById(R.id.cd_firma_acepto)).setChecked(true);
        crea.findViewById(R.id.cd_firma_enviar).performClick();
        waitFor(() -> crea.getVistaActual() == Constants.VISTA.Exito);
        // The extra idle after reaching Exito lets that screen fill the account and card fields
        // before they are read.
        idle();

        // The first entry of the server's accounts map is taken, the account just opened.
        JsonObject cuenta = cuentaDigital().getAsJsonObject("cuentas").entrySet().iterator().next().getValue().getAsJsonObject();
        assertTrue(cuenta.get("firmada").getAsBoolean());
        assertEquals(CURP, cuenta.get("curp").getAsString());
        assertEquals("ANTONIO GOMEZ MARTINEZ", cuenta.get("titular").getAsString());
        // Exito shows the same account and card numbers the server recorded.
        assertEquals(cuenta.get("cuenta").getAsString(), text(crea, R.id.cd_exito_cuenta));
        assertEquals(cuenta.get("tarjeta").getAsString(), text(crea, R.id.cd_exito_tarjeta));
    }

    @Test
    public void refusalsOfThePostalCodeAndOfTheCurpTakeTheirOwnRoutes() {
        QuieroCuentaViewController quiero = start(QuieroCuentaViewController.class);

        // A postal code the bank doesn't know: its message, and the user stays to correct it.
        type(quiero, R.id.cd_quiero_cp, "99999");
        quiero.findViewById(R.id.cd_quiero_continuar).performClick();
        // Refusals arrive as PopUpGeneral started for a result: request code 1234 for the postal
        // code, 22 for the CURP below.
        ShadowActivity.IntentForResult popUp = waitForPopUp(quiero);
        assertEquals(1234, popUp.requestCode);
        assertEquals("El codigo postal no existe", popUp.intent.getStringExtra("mensaje"));
        // The rejected postal code is cleared from its field.
        assertEquals("", text(quiero, R.id.cd_quiero_cp));
        shadowOf(quiero).receiveResult(popUp.intent, Activity.RESULT_OK, accept(popUp.intent));
        // No further screen was started, so the user stays on QuieroCuenta.
        assertNull(nextScreen());

        // A CURP the registry doesn't hold: its message, then the account goes on with the
        // postal code's data alone.
        type(quiero, R.id.cd_quiero_cp, "44100");
        type(quiero, R.id.cd_quiero_curp, "PEPJ900101HDFRRN01");
        quiero.findViewById(R.id.cd_quiero_continuar).performClick();
        popUp = waitForPopUp(quiero);
        assertEquals(22, popUp.requestCode);
        assertEquals("La CURP no se encuentra registrada", popUp.intent.getStringExtra("mensaje"));
        shadowOf(quiero).receiveResult(popUp.intent, Activity.RESULT_OK, accept(popUp.intent));
        // Once the CURP pop-up is accepted the flow still moves on to CreaCuenta.
        CreaCuentaViewController crea = waitForStarted(CreaCuentaViewController.class);
        assertEquals(Constants.VISTA.Identificate, crea.getVistaActual());
        // The name is left empty, and the colonia list is filled from postal code 44100; position
        // 1 is checked.
        assertEquals("", text(crea, R.id.cd_ident_nombre));
        assertEquals("Guadalajara Centro",
                ((Spinner) crea.findViewById(R.id.cd_ident_colonia)).getItemAtPosition(1).toString());
    }

    @Test
    public void aPendingConfirmationAllowsThreeCodesAndTheFourthEndsTheFlow() {
        // With CONFIRMAOTP set the entry resumes at Confirmacion instead of starting QuieroCuenta.
        APICuentaDigitalSharePreferences.getInstance().setBooleanData("CONFIRMAOTP", true);
        CreaCuentaViewController crea = start(CreaCuentaViewController.class);
        assertEquals(Constants.VISTA.Confirmacion, crea.getVistaActual());

        // Each of the three wrong codes gives the incorrect-key message, and the screen stays open
        // after it is accepted.
        for (int intento = 1; intento <= 3; intento++) {
            type(crea, R.id.cd_confirmacion_otp, "000000");
            crea.findViewById(R.id.cd_confirmacion_confirmar).performClick();
            ShadowActivity.IntentForResult popUp = waitForPopUp(crea);
            assertEquals("La clave de seguridad es incorrecta", popUp.intent.getStringExtra("mensaje"));
            shadowOf(crea).receiveResult(popUp.intent, Activity.RESULT_OK, accept(popUp.intent));
            assertFalse(crea.isFinishing());
        }

        // The fourth try uses the code left in the field and gives the limit message instead.
        crea.findViewById(R.id.cd_confirmacion_confirmar).performClick();
        ShadowActivity.IntentForResult popUp = waitForPopUp(crea);
        assertEquals("Superado el numero de intentos", popUp.intent.getStringExtra("mensaje"));
        // CONFIRMAOTP is already cleared before the pop-up is accepted, so a later entry won't
        // resume at confirmation.
        assertFalse(APICuentaDigitalSharePreferences.getInstance().getBooleanData("CONFIRMAOTP"));
        shadowOf(crea).receiveResult(popUp.intent, Activity.RESULT_OK, accept(popUp.intent));
        // Accepting the limit pop-up finishes the screen, and no account was created on the
        // server.
        assertTrue(crea.isFinishing());
        assertTrue(cuentaDigital().getAsJsonObject("cuentas").entrySet().isEmpty());
    }

    /** The pop-up shown, accepted: what it hands back. */
    private static Intent accept(Intent popUpIntent) {
        // Built from the very intent the screen sent, so the pop-up sees the same message and
        // extras; its result intent is what the screen receives.
        PopUpGeneral popUp = Robolectric.buildActivity(PopUpGeneral.class, popUpIntent).setup().get();
        popUp.findViewById(R.id.cd_popup_aceptar).performClick();
        assertTrue(popUp.isFinishing());
        return shadowOf(popUp).getResultIntent();
    }

    private static ShadowActivity.IntentForResult waitForPopUp(Activity activity) {
        // A one-element array lets the lambda hand back what it pulled; each poll consumes one
        // started-for-result entry, so entries that aren't pop-ups are dropped.
        ShadowActivity.IntentForResult[] popUp = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (popUp[0] = shadowOf(activity).getNextStartedActivityForResult()) != null
                && PopUpGeneral.class.getName().equals(popUp[0].intent.getComponent().getClassName()));
        return popUp[0];
    }

    /** The entry starts QuieroCuenta with the caller's phone, unless a step was left pending. */
    private <T extends Activity> T start(Class<T> expected) {
        // The entry gets the test's phone; which screen it starts depends on preferences such as
        // CONFIRMAOTP.
        new APICuentaDigital().ejecutaAPICuentaDigital(app, CELULAR, "TELCEL", true, false, false, false);
        return waitForStarted(expected);
    }

    private <T extends Activity> T waitForStarted(Class<T> expected) {
        Intent[] next = new Intent[1];
        // nextScreen consumes intents, so the one found is kept for building the activity.
        waitFor(() -> (next[0] = nextScreen()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        // The activity is built and set up from the started intent, then the looper is idled so
        // its first work runs.
        T activity = Robolectric.buildActivity(expected, next[0]).setup().get();
        idle();
        return activity;
    }

    /** The next screen started, past the pop-ups (those are looked at as started for a result). */
    private Intent nextScreen() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Pop-up intents skipped here are consumed from the application's list; waitForPopUp reads
        // them from the activity's for-result list instead.
        while (next != null && PopUpGeneral.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    private JsonObject cuentaDigital() {
        // bmovil.cuentaDigital holds the otps and cuentas objects the tests inspect.
        return server.state().getAsJsonObject("bmovil").getAsJsonObject("cuentaDigital");
    }

    private static void firma(View panel) {
        // All three events share down time t, with event times 10 ms apart: down at (10,10), move
        // to (60,40), up at (120,20).
        long t = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, 20, 0));
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) {
        // A wall-clock deadline 10 s ahead; the condition is tested first, so one already true
        // returns without idling.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round runs pending main-looper work, then sleeps 20 ms so work from other
            // threads can arrive.
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
