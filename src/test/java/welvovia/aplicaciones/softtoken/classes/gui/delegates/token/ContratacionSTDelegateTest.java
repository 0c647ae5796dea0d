package welvovia.aplicaciones.softtoken.classes.gui.delegates.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import bankserver.BankServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evtabex.mbanking.softtoken.R;
import com.rensatec.pagosbancomer.ProgramHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import dorvara.aplicaciones.bmovil.classes.common.AllowedControl;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import welvovia.aplicaciones.commservice.commons.CommContext;
import welvovia.aplicaciones.softtoken.SofttokenFromLogin;
import welvovia.aplicaciones.softtoken.classes.common.token.Common;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenActivationBackupManager;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.ActivacionSTViewController;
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

    /** An S2 token whose registration on the device fails tells the user so on the key screen. */
    @Test
    public void aFailedS2RegistrationShowsTheActivationError() throws Exception {
        Activity login = SofttokenFromLogin.login(server.baseUrl() + "/bmovil");
        Session.getInstance(login).setUsername(PHONE);
        new AllowedControl(login).setAllowedData("EnrollSTS", "00");
        ProgramHost.tap(login, com.rensatec.pagosbancomer.R.id.btnToken);
        shadowOf(login).getNextStartedActivity();
        SofttokenFromLogin.crontoEnrolmentLeft();
        SofttokenActivationBackupManager.getCurrent().setApplicationActivationValue("tipoToken", "S2");
        SofttokenActivationBackupManager.getCurrent().storeActivationValues();
        SofttokenActivationBackupManager.reloadFile();
        Common.getCommon().addVariableKeyChain("tipoToken", "S2");
        Common.getCommon().addVariableKeyChain("NIP", "1234");

        ProgramHost.tap(login, com.rensatec.pagosbancomer.R.id.btnToken);
        ActivacionSTViewController screen = Robolectric.buildActivity(ActivacionSTViewController.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.tbClaveActivacion)).setText("5820471936");
        screen.findViewById(R.id.btnActivar).performClick();
        long end = System.currentTimeMillis() + 15000;
        while (!alert().contains("No fue posible activar") && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(alert(), alert().contains("No fue posible activar"));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    /** The activation from the login screen of a user whose service waits for its contracting. */
    private Activity activateFromTheLogin(String enrollSts) throws Exception {
        Activity login = SofttokenFromLogin.login(server.baseUrl() + "/bmovil");
        Intent next = SofttokenFromLogin.activate(login, enrollSts, true);
        assertEquals(EmailSTViewController.class.getName(), next == null ? null : next.getComponent().getClassName());
        return Robolectric.buildActivity(EmailSTViewController.class, next).setup().get();
    }

    private static String alert() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest == null ? "" : ProgramHost.texts(latest.getWindow().getDecorView()).toString();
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
