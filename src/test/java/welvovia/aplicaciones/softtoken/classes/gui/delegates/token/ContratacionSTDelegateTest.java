package welvovia.aplicaciones.softtoken.classes.gui.delegates.token;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import bankserver.BankServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import welvovia.aplicaciones.commservice.commons.CommContext;
import welvovia.aplicaciones.softtoken.SofttokenFromLogin;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.EmailSTViewController;

/**
 * The end of a soft token contracting, from the payments login's token button: the user whose
 * mobile banking waits for its contracting (PS) resumes the Cronto activation the enrolment left;
 * the key activates the token, and the contracting is finished at the bank with a code of the new
 * token. With the old enrolment the state comes from the maintenance query (45) and the end is
 * op 61; with the service enrolment from the state query (178) and the end is op 181.
 */
@RunWith(RobolectricTestRunner.class)
public class ContratacionSTDelegateTest {

    private static final String PHONE = SofttokenFromLogin.PHONE;

    private BankServer server;

    @Before
    public void setUp() throws Exception {
        server = BankServer.start();
        ValidacionEstatusSTTest.resetSingletons();
        CommContext.setContext(RuntimeEnvironment.getApplication());
        CommContext.loadConfig().setProperty("developmentURL", server.baseUrl() + "/bmovil");
        user().addProperty("status", "PS");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        ValidacionEstatusSTTest.resetSingletons();
    }

    @Test
    public void oldEnrolmentEndsWithTheMaintenanceQueryAndTheContractingEnd() throws Exception {
        Activity email = activateFromTheLogin("00");

        assertEquals(EmailSTViewController.class, email.getClass());
        assertEquals("A1", user().get("status").getAsString());
        assertEquals(Session.getInstance(email).getIum(), user().get("ium").getAsString());
    }

    @Test
    public void serviceEnrolmentEndsWithTheStateQueryAndTheServiceContractingEnd() throws Exception {
        Activity email = activateFromTheLogin("10");

        assertEquals(EmailSTViewController.class, email.getClass());
        assertEquals("A1", user().get("status").getAsString());
    }

    /** The activation from the login screen of a user whose service waits for its contracting. */
    private Activity activateFromTheLogin(String enrollSts) throws Exception {
        Activity login = SofttokenFromLogin.login(server.baseUrl() + "/bmovil");
        Intent next = SofttokenFromLogin.activate(login, enrollSts, true);
        assertEquals(EmailSTViewController.class.getName(), next == null ? null : next.getComponent().getClassName());
        return Robolectric.buildActivity(EmailSTViewController.class, next).setup().get();
    }

    private JsonObject user() {
        for (JsonElement user : server.state().getAsJsonObject("bmovil").getAsJsonArray("users")) {
            if (PHONE.equals(user.getAsJsonObject().get("phone").getAsString())) {
                return user.getAsJsonObject();
            }
        }
        throw new AssertionError(PHONE);
    }
}
