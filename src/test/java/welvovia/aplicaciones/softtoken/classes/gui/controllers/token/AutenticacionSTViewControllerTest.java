/*
 * Opens the card, NIP and CVV screen against a bank server that is started fresh for the test. The
 * session is filled as a sign-in would leave it before SuiteAppApi opens the screen. The test then
 * types the three values, confirms, and polls until the screen starts its next activity. It checks
 * both which screen follows and what the server recorded for the card and the user. The setup and
 * teardown reset the shared singletons and clear the static account lists, so state from this test
 * does not carry over to others in the same run.
 */
package welvovia.aplicaciones.softtoken.classes.gui.controllers.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import bankserver.BankServer;

import com.evtabex.mbanking.softtoken.R;
import com.evtabex.mbanking.softtoken.SuiteAppApi;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import welvovia.aplicaciones.bmovil.classes.model.Account;
import welvovia.aplicaciones.softtoken.SofttokenFromLogin;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.ValidacionEstatusSTTest;

/**
 * The card, NIP and CVV screen of the soft token, opened on the program's login screen the way
 * the login module opens it for a signed-in user (SuiteAppApi.showViewController): the card's token is requested (op
 * 63), then the NIP and CVV authenticate it (op 57) and the activation key screen follows.
 */
@RunWith(RobolectricTestRunner.class)
public class AutenticacionSTViewControllerTest {

    private static final String PHONE = "5512345678";
    private static final String CARD = "4152310012345678";

    private BankServer server;

    @Before
    public void setUp() throws Exception {
        server = BankServer.start();
        // Cleared before as well as after, so that state left by an earlier test cannot decide
        // what the screen does here.
        ValidacionEstatusSTTest.resetSingletons();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // The account lists are static on Session, so they outlive the activity unless they are
        // set back to null.
        Session.setListA(null);
        Session.setListB(null);
        ValidacionEstatusSTTest.resetSingletons();
    }

    @Test
    public void theCardsTokenIsRequestedAndItsNipAndCvvLeadToTheActivationKey() throws Exception {
        // The login sends the mobile banking operations to this server's "/bmovil" path.
        Activity login = SofttokenFromLogin.login(server.baseUrl() + "/bmovil");
        // What the login module's sign-in leaves in the session: the user, its data and accounts.
        Session session = Session.getInstance(login);
        session.setUsername(PHONE);
        session.setClientNumber("00123456");
        session.setEmail("ana.torres@correo.example");
        session.setCompaniaUsuario("TELCEL");
        session.setNombreCliente("Ana Torres");
        session.setEstatusIS("A1");
        // The card's account is the only one in list A, and list B is an empty list rather than
        // null.
        Session.setListA(new ArrayList<>(Arrays.asList(new Account(CARD, 15250.40, "", true, "MXN", "TD", "", "Nomina"))));
        Session.setListB(new ArrayList<Account>());
        SuiteAppApi api = new SuiteAppApi();
        api.onCreate(login);
        // On the login activity this call only records the start request; the next line builds the
        // screen from that recorded intent.
        api.showViewController(AutenticacionSTViewController.class, 0, false, new String[0], new Object[0], login);
        AutenticacionSTViewController screen = Robolectric.buildActivity(AutenticacionSTViewController.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        ((EditText) screen.findViewById(R.id.tbTarjeta)).setText(CARD);
        ((EditText) screen.findViewById(R.id.tbNip)).setText("1234");
        ((EditText) screen.findViewById(R.id.tbCvv)).setText("123");
        screen.findViewById(R.id.confirmacion_confirmar_button).performClick();
        // The bank's answers arrive asynchronously, so the main looper is idled every 20 ms until
        // a screen is started or 15 s have passed.
        long end = System.currentTimeMillis() + 15000;
        while (shadowOf(screen).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        Intent next = shadowOf(screen).getNextStartedActivity();
        // The null check turns a timeout into a plain assertion failure (expected class, got null)
        // instead of a NullPointerException.
        assertEquals(ActivacionSTViewController.class.getName(), next == null ? null : next.getComponent().getClassName());
        // After the flow, the server's copy of the card must carry solicitud true and the user's
        // instrumentStatus must be "PA".
        assertTrue(card().get("solicitud").getAsBoolean());
        assertEquals("PA", user().get("instrumentStatus").getAsString());
    }

    /**
     * Searches bmovil.softtoken.cards in the server state for the entry whose number is CARD, and
     * throws AssertionError with that number when none matches.
     */
    private JsonObject card() {
        for (JsonElement card : server.state().getAsJsonObject("bmovil").getAsJsonObject("softtoken").getAsJsonArray("cards")) {
            if (CARD.equals(card.getAsJsonObject().get("number").getAsString())) {
                return card.getAsJsonObject();
            }
        }
        throw new AssertionError(CARD);
    }

    /**
     * Same search over bmovil.users, matched on phone, failing with PHONE when the user is absent.
     */
    private JsonObject user() {
        for (JsonElement user : server.state().getAsJsonObject("bmovil").getAsJsonArray("users")) {
            if (PHONE.equals(user.getAsJsonObject().get("phone").getAsString())) {
                return user.getAsJsonObject();
            }
        }
        throw new AssertionError(PHONE);
    }
}
