/*
 * Drives a user of the ARQ service from the JSON login into the administration menu and through
 * the password change, then checks the password the bank now stores. The host is started with a
 * hook that hands the bank's JSON state to `bank`, and user() reads that state back. A dynamic
 * proxy records each callback's method name in `calls`, and the test polls until the login reports
 * back. The admin module is then rebuilt on a new activity stored in MenuAdministrarTest.host,
 * because that class's next() and awaitReply() helpers read from it.
 */
package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.evtabex.base.callback.CallBackBConnect;
import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.login.InitLogin;
import com.evtabex.mbanking.login.SuiteAppLogin;
import com.google.gson.JsonObject;
import com.rensatec.pagosbancomer.ProgramHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.model.BanderasServer;
import evtabex.api.common.commons.Constants;
import welvovia.aplicaciones.bmovil.classes.entrada.InitializeApiAdmon;

/**
 * A user of the ARQ service signs in through its JSON login and changes the password from the
 * administration menu: the operation goes in its ARQ form and the bank knows her by the session.
 */
@RunWith(RobolectricTestRunner.class)
public class CambiarPasswordArqTest {

    private static final String PHONE = "5566778899";

    /**
     * Filled by the proxy's handler on each callback; the wait loop and the first assertion read
     * it, and its toString is that assertion's failure message.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Assigned by the withBankState hook when the host starts, so it is set before user() reads
     * the stored password at the end.
     */
    private JsonObject bank;

    @Test
    public void anArqUserChangesThePasswordFromTheMenu() throws Exception {
        // The PrintStream wraps a buffer nobody reads, so the host's printed output is discarded.
        final Activity screen = new ProgramHost(new PrintStream(new ByteArrayOutputStream()))
                .withBankState(state -> bank = state).start(2);
        // Every CallBackBConnect method is answered with null and recorded by name; login and
        // maintenance replies both reach this one proxy.
        final CallBackBConnect callback = (CallBackBConnect) Proxy.newProxyInstance(
                CallBackBConnect.class.getClassLoader(), new Class<?>[]{CallBackBConnect.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        // The callbacks are registered on the suite before login() runs, so the login's reply has
        // somewhere to go.
        final InitLogin init = new InitLogin(screen, "PS");
        final SuiteAppLogin suite = SuiteAppLogin.getInstance();
        suite.setCallBackLogin(callback);
        suite.setActivityForMantenimiento(screen);
        suite.setCallBackForMantenimiento(callback);
        // The session's SSO values, which the login module's host sets (nothing in this program does).
        Session.getInstance(screen).setSSO("false");
        Session.getInstance(screen).setSSO2("false");
        // "802468" is the password the bank checks here and the one typed later as the current
        // password on the change screen.
        init.login(PHONE, "802468", false, "", false, null, "");
        // Polls for up to 15 seconds, settling the host each round; the loop stops early once
        // returnLoginApi is recorded.
        final long end = System.currentTimeMillis() + 15000;
        while (!calls.contains("returnLoginApi") && System.currentTimeMillis() < end) {
            ProgramHost.settle();
        }
        // Requires both that the login reported back and that the ARQ flag is on after it,
        // otherwise the change below would not travel in its ARQ form.
        assertTrue(calls.toString(), calls.contains("returnLoginApi") && ServerCommons.ARQSERVICE);

        // The administration module as the login opens it, on the signed-in user's session.
        final Application app = RuntimeEnvironment.getApplication();
        // Clearing the singleton makes getInstance build a fresh module on the new host instead of
        // reusing one from an earlier test.
        InitializeApiAdmon.initAdmon = null;
        MenuAdministrarTest.host = Robolectric.buildActivity(Activity.class).setup().get();
        InitializeApiAdmon.getInstance(MenuAdministrarTest.host, new BanderasServer(false, false, false, true)).initializeDependenceApis();
        final Session session = Session.getInstance(app);
        // These session values are what the menu reads when it builds its options, so they must be
        // set before showNovedades.
        session.setUsername(PHONE);
        session.setClientNumber("00556677");
        session.setClientProfile(Constants.Perfil.avanzado);
        session.setSecurityInstrument("T3");
        session.setEstatusIS("A1");
        com.evtabex.mbanking.administracion.SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController().showNovedades();
        final MenuAdministrarViewController menu = MenuAdministrarTest.next(MenuAdministrarViewController.class);

        // Option "01" opens the password change, as the next() call asserts.
        MenuAdministrarTest.opcion(menu, "01").performClick();
        final CambiarPasswordViewController cambio = MenuAdministrarTest.next(CambiarPasswordViewController.class);
        ((EditText) cambio.findViewById(R.id.cambiar_password_actual_edit)).setText("802468");
        ((EditText) cambio.findViewById(R.id.cambiar_password_nueva_edit)).setText("864200");
        ((EditText) cambio.findViewById(R.id.cambiar_password_confirmacion_edit)).setText("864200");
        // awaitReply waits until the module's table of operations in flight is empty, so the
        // result screen has been started when next() looks for it.
        cambio.findViewById(R.id.cambiar_password_boton_continuar).performClick();
        MenuAdministrarTest.awaitReply();

        MenuAdministrarTest.next(CambiarPasswordResultadoViewController.class);
        // The bank's record must now hold the new password typed twice above.
        assertEquals("864200", user().get("password").getAsString());
    }

    /** The login's ARQ flag comes from the user's allowed features: the next test starts as the settings say. */
    @After
    public void forgetTheArqFlag() {
        // Reloads the environment settings so ServerCommons starts the next test from the
        // configuration rather than from what this login left.
        ServerCommons.loadEnviromentConfig(RuntimeEnvironment.getApplication());
    }

    private JsonObject user() {
        // Looks the user up by phone among the "bmovil" users of the state captured at start.
        return com.rensatec.pagosbancomer.ProgramHost.bankUser(bank, "bmovil", PHONE);
    }
}
