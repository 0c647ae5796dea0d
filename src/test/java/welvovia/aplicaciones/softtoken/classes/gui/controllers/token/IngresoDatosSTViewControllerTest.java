/*
 * Drives the soft token data-entry screen end to end under Robolectric against a BankServer
 * started fresh for each test. setUp points the communication layer's development URL at that
 * server and creates the suite app. tearDown stops the server and clears the process-wide keychain
 * and properties singletons. Each test goes through cardAndAuthentication, which opens the screen
 * through SuiteAppApi, types the card, CVV and NIP, and pumps the main looper until either a new
 * dialog that is not a progress dialog appears or an activity starts. The tests then read the
 * outcome from the latest dialog's texts or from the screen's next started activity.
 */
package welvovia.aplicaciones.softtoken.classes.gui.controllers.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import bankserver.BankServer;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.softtoken.R;
import com.evtabex.mbanking.softtoken.SuiteAppApi;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import welvovia.aplicaciones.commservice.commons.CommContext;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.ContratacionSTDelegate;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.ValidacionEstatusSTTest;

/**
 * Soft token enrolment, opened as the login module opens it (SuiteAppApi.showViewController on
 * the caller's screen), against the stand-in bank server: the card is looked up (op 56), then the
 * NIP and CVV go to the authentication (op 57, its fields RSA-encrypted); a wrong NIP gets the
 * service's error, the right one opens the activation key screen.
 */
@RunWith(RobolectricTestRunner.class)
public class IngresoDatosSTViewControllerTest {

    /**
     * The server's state() JSON is edited in place to set up users, so starting a new server per
     * test keeps one test's edits out of the next.
     */
    private BankServer server;

    @Before
    public void setUp() throws Exception {
        server = BankServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Clears singletons an earlier test may have left, so the keychain and properties belong
        // to this test's application.
        ValidacionEstatusSTTest.resetSingletons();
        ServerCommons.loadEnviromentConfig(app);
        CommContext.loadConfig().setProperty("developmentURL", server.baseUrl() + "/bmovil");
        new SuiteApp().onCreate(app);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Cleared again so a later test class does not find this test's keychain and properties.
        ValidacionEstatusSTTest.resetSingletons();
    }

    @Test
    public void aWrongNipGetsTheServiceErrorAndTheRightOneTheActivationKeyScreen() throws Exception {
        // With the wrong NIP 9999, the error dialog must carry both the text and the code MBK0402,
        // and no activity may have started.
        IngresoDatosSTViewController screen = cardAndAuthentication("9999");
        Dialog error = ShadowDialog.getLatestDialog();
        // texts walks the whole decor view, so the message is found wherever the dialog's layout
        // puts it.
        assertTrue(texts(error.getWindow().getDecorView()).contains("NIP incorrecto"));
        assertTrue(texts(error.getWindow().getDecorView()).contains("MBK0402"));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        // Each call builds a new opener and a new screen, while the server and its state stay the
        // same for both passes.
        screen = cardAndAuthentication("4321");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivacionSTViewController.class.getName(), next.getComponent().getClassName());
    }

    /** A user whose password is blocked (BI) sets a new one after the NIP, and the enrolment goes on. */
    @Test
    public void aBlockedPasswordUserSetsANewPasswordAfterTheNip() throws Exception {
        // Gives the user that cardAndAuthentication logs in as (phone 5587654321) the status BI;
        // the object is changed in place, so the running server sees it.
        for (com.google.gson.JsonElement user : server.state().getAsJsonObject("bmovil").getAsJsonArray("users")) {
            if ("5587654321".equals(user.getAsJsonObject().get("phone").getAsString())) {
                user.getAsJsonObject().addProperty("status", "BI");
            }
        }
        // With BI, a correct NIP starts no activity and shows the password layout instead.
        IngresoDatosSTViewController screen = cardAndAuthentication("4321");
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layouPassword).getVisibility());

        EditText pass = screen.findViewById(R.id.txtPass);
        EditText pass2 = screen.findViewById(R.id.txtPass2);
        // Both password fields get 135790, the value the last assertion expects stored as the soft
        // token's password.
        pass.requestFocus();
        pass.setText("135790");
        screen.findViewById(R.id.btn_continuar).performClick();
        pass2.requestFocus();
        pass2.setText("135790");
        screen.findViewById(R.id.btn_continuar).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line still finds it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The null guard makes a timeout fail as a plain assertion rather than as a
        // NullPointerException.
        assertEquals(ActivacionSTViewController.class.getName(), next == null ? null : next.getComponent().getClassName());
        assertEquals("135790", ((ContratacionSTDelegate) SuiteAppApi.getInstanceApi().getSofttokenApplicationApi()
                .getSottokenViewsController().getBaseDelegateForKey(8300960103526424739L)).getSoftToken().getPassword());
    }

    /** The user without a soft token (physical token T3, old enrolment): card, then CVV and NIP. */
    private IngresoDatosSTViewController cardAndAuthentication(String nipValue) throws Exception {
        // Makes starting an activity that the manifest does not declare throw, so each screen
        // started below must be registered.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        // The session username selects the server user; it must match the phone the
        // blocked-password test edits.
        Session.getInstance(opener).setUsername("5587654321");
        SuiteAppApi api = new SuiteAppApi();
        api.onCreate(opener);
        api.showViewController(IngresoDatosSTViewController.class, 0, false, new String[] {"login"}, new Object[] {true}, opener);
        // showViewController starts the screen from the opener, so the intent is read back from
        // the opener's shadow.
        Intent started = shadowOf(opener).getNextStartedActivity();
        // Robolectric only records started intents; the screen is built from that intent here so
        // that it receives the extras.
        final IngresoDatosSTViewController screen = Robolectric.buildActivity(IngresoDatosSTViewController.class, started).setup().get();

        ((EditText) screen.findViewById(R.id.textNumTarjeta)).setText("4152  -  3100  -  8765  -  4321");
        // The card lookup runs in the background; the assert fails if the authentication layout is
        // not visible within waitFor's 15 seconds.
        screen.findViewById(R.id.btn_continuar).performClick();
        final View auth = screen.findViewById(R.id.layouAutenticacion);
        waitFor(() -> auth.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, auth.getVisibility());

        EditText cvv = screen.findViewById(R.id.txt_cvv);
        EditText nip = screen.findViewById(R.id.txt_nip);
        cvv.requestFocus();
        cvv.setText("321");
        screen.findViewById(R.id.btn_continuar).performClick();
        nip.requestFocus();
        nip.setText(nipValue);
        // The previous dialog is kept so the wait can tell a new dialog from it, and progress
        // dialogs are skipped so the wait does not stop on one.
        final Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.btn_continuar).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                || shadowOf(screen).peekNextStartedActivity() != null);
        // Returns without checking which outcome happened; each caller asserts the one it expects.
        return screen;
    }

    /**
     * Polls for up to 15000 ms, idling the main looper every 20 ms so that callbacks posted by
     * background work run. It never throws on a timeout, so the caller's assertions report the
     * failure. The last idle runs anything that was posted as the condition turned true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first, it collects the text of every TextView under the view, including EditTexts, one
     * per line. Views that show no text add nothing, so a dialog can be searched with contains
     * whatever its layout.
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
