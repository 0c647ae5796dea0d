package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import bankserver.BankServer;

import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rensatec.pagosbancomer.ProgramHost;
import com.rensatec.pagosbancomer.views.activities.PuenteViewController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dorvara.aplicaciones.bmovil.classes.common.AllowedControl;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import welvovia.aplicaciones.commservice.commons.CommContext;
import welvovia.aplicaciones.softtoken.SofttokenFromLogin;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.ActivacionSTViewController;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.EmailSTViewController;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.ValidacionEstatusSTTest;

/**
 * The profile change's activation code screen (ActivationPerfilController) when the activation
 * link of a soft token waiting for its activation was opened (PuenteViewController keeps its key):
 * the screen activates the token with the key through the soft token's contracting, against the
 * stand-in bank server.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationPerfilTest {

    private static final String PHONE = SofttokenFromLogin.PHONE;

    private BankServer server;

    @Before
    public void setUp() throws Exception {
        server = BankServer.start();
        ValidacionEstatusSTTest.resetSingletons();
        CommContext.setContext(RuntimeEnvironment.getApplication());
        CommContext.loadConfig().setProperty("developmentURL", server.baseUrl() + "/bmovil");
        // The user's mobile banking waits for its contracting, which the token's activation ends;
        // the bank texted the activation key of its Cronto token as a link ("cd=" and the key).
        user().addProperty("status", "PS");
        for (JsonElement token : server.state().getAsJsonObject("cronto").getAsJsonArray("tokens")) {
            if (PHONE.equals(token.getAsJsonObject().get("numeroCelular").getAsString())) {
                token.getAsJsonObject().addProperty("claveActivacion", "58204719==");
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        ValidacionEstatusSTTest.resetSingletons();
    }

    private JsonObject user() {
        for (JsonElement user : server.state().getAsJsonObject("bmovil").getAsJsonArray("users")) {
            if (PHONE.equals(user.getAsJsonObject().get("phone").getAsString())) {
                return user.getAsJsonObject();
            }
        }
        throw new AssertionError(PHONE);
    }

    @Test
    public void theKeyOfTheActivationLinkActivatesTheSoftToken() throws Exception {
        final Activity login = SofttokenFromLogin.login(server.baseUrl() + "/bmovil");
        // The administration module, as the login opens it for the profile change.
        new SuiteAppAdmonApi().onCreate(login);

        // The token button: the Cronto token the enrolment left waits for its activation key.
        Session.getInstance(login).setUsername(PHONE);
        Session.getInstance(login).saveBanderasBMovil("contratarBmovil", true, true);
        new AllowedControl(login).setAllowedData("EnrollSTS", "00");
        ProgramHost.tap(login, com.rensatec.pagosbancomer.R.id.btnToken);
        shadowOf(login).getNextStartedActivity();
        SofttokenFromLogin.crontoEnrolmentLeft();
        ProgramHost.tap(login, com.rensatec.pagosbancomer.R.id.btnToken);
        final ActivacionSTViewController token = Robolectric.buildActivity(ActivacionSTViewController.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        // The activation link the bank texted is opened: its key is kept for the activation screen.
        Robolectric.buildActivity(PuenteViewController.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://movil.example/com.evtabex/cd=58204719"))).setup();
        assertEquals("58204719==", login.getSharedPreferences("bmovil_preferences", Context.MODE_PRIVATE).getString("code", null));
        assertEquals(com.rensatec.pagosbancomer.views.activities.LoginActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // The activation code screen takes the key and activates the token with it.
        SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController().showActivationPerfil();
        final Intent activacion = shadowOf(login).getNextStartedActivity();
        assertEquals(ActivationPerfilController.class.getName(), activacion.getComponent().getClassName());
        Robolectric.buildActivity(ActivationPerfilController.class, activacion).setup();
        final long end = System.currentTimeMillis() + 20000;
        while (shadowOf(token).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            ProgramHost.settle();
        }

        // The bank's maintenance query (45) and the contracting's end (61) answered: the service
        // is active and the token's e-mail screen follows.
        final Intent next = shadowOf(token).getNextStartedActivity();
        assertNotNull(ProgramHost.dialogTexts().toString(), next);
        assertEquals(EmailSTViewController.class.getName(), next.getComponent().getClassName());
        assertEquals("A1", user().get("status").getAsString());
    }
}
