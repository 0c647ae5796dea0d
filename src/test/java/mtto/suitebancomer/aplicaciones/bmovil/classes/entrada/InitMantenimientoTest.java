package mtto.suitebancomer.aplicaciones.bmovil.classes.entrada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import bankserver.BankServer;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BiConsumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import evtabex.api.common.commons.Constants;
import mtto.com.evtabex.mbanking.R;
import mtto.com.evtabex.mbanking.SuiteAppMtto;
import mtto.suitebancomer.aplicaciones.bmovil.classes.model.BanderasServer;
import mtto.welvovia.aplicaciones.bmovil.classes.gui.controllers.QuitarSuspensionMttoViewController;
import welvovia.aplicaciones.commservice.commons.CommContext;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;

/**
 * The maintenance module as the login starts it for a suspended client
 * (InitMantenimiento.startQuitarSuspencionEnrollv3): the credentials its profile asks, the lift of
 * the suspension on the stand-in bank server, and the done message.
 */
@RunWith(RobolectricTestRunner.class)
public class InitMantenimientoTest {

    public static final String PHONE = "5587654321";

    private BankServer server;
    private Activity host;

    /** Starts the stand-in bank server and points the bank modules' settings at it. */
    public static BankServer startServer() {
        final BankServer server = BankServer.start();
        ServerCommons.loadEnviromentConfig(RuntimeEnvironment.getApplication());
        CommContext.loadConfig().setProperty("developmentURL", server.baseUrl() + "/bmovil");
        return server;
    }

    @Before
    public void setUp() {
        server = startServer();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The client's record in the bank's state. */
    public static JsonObject user(BankServer server) {
        return com.rensatec.pagosbancomer.ProgramHost.bankUser(server.state(), "bmovil", PHONE);
    }

    /** The authentication catalog the login stores. */
    public static String catalogo() {
        try (InputStream in = InitMantenimientoTest.class.getResourceAsStream(
                "/welvovia/aplicaciones/bmovil/classes/gui/controllers/administracion/autenticacion.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the module as the login does for the client (the entry given, with the authentication
     * catalog the login stored and the client's status) and gives the screen it opens.
     */
    public static Intent inicia(Activity host, String catalogo, BiConsumer<InitMantenimiento, ConsultaEstatus> entrada) {
        final InitMantenimiento init = new InitMantenimiento(host, null, host, new BanderasServer(false, false, false, true));
        final Session session = Session.getInstance(host);
        session.setSecurityInstrument("T3");
        session.setAuthenticationJson(catalogo);
        session.saveAuthenticationData(false);
        final ConsultaEstatus estatus = new ConsultaEstatus();
        estatus.setNumCelular(PHONE);
        estatus.setNumCliente("00654321");
        estatus.setPerfil(Constants.Perfil.basico);
        entrada.accept(init, estatus);

        final Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void suspendedClientLiftsItsSuspensionWithItsPassword() throws Exception {
        // The authentication catalog the login stored (each operation asks the password).
        final Intent intent = inicia(host, catalogo(), InitMantenimiento::startQuitarSuspencionEnrollv3);
        final QuitarSuspensionMttoViewController screen =
                Robolectric.buildActivity(QuitarSuspensionMttoViewController.class, intent).setup().get();
        ((EditText) screen.findViewById(SuiteAppMtto.getResourceId("txtPass", "id"))).setText("246801");
        screen.findViewById(R.id.btnAceptar).performClick();
        // The reply comes back on the main looper after the bank has applied the change.
        final long end = System.currentTimeMillis() + 15000;
        while (!"A1".equals(user(server).get("status").getAsString()) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        assertEquals("A1", user(server).get("status").getAsString());
        final Dialog hecho = ShadowDialog.getLatestDialog();
        assertNotNull(hecho);
        assertEquals(screen.getString(R.string.bmovil_quitarsuspension_alerta_v3),
                ((TextView) hecho.findViewById(R.id.lblActivacionExito)).getText().toString());
    }
}
