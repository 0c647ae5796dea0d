package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import bankserver.BankServer;

import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import evtabex.api.common.commons.Constants;
import welvovia.aplicaciones.bmovil.classes.entrada.InitializeApiAdmon;
import welvovia.aplicaciones.bmovil.classes.model.Account;
import welvovia.aplicaciones.commservice.commons.CommContext;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.model.BanderasServer;

/**
 * The administration menu as the login opens it (InitializeApiAdmon, then the views controller's
 * showNovedades): its options from the session, and the password change through the stand-in
 * bank server to its result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuAdministrarTest {

    static final String PHONE = "5512345678";
    static final String IUM = "F3A9C2D41B7E4A6C9D0E1F2A3B4C5D6E";

    private BankServer server;
    private Application app;
    /** The bank app's screen the administration module is opened from. */
    static Activity host;

    @Before
    public void setUp() {
        server = BankServer.start();
        app = RuntimeEnvironment.getApplication();
        ServerCommons.loadEnviromentConfig(app);
        CommContext.loadConfig().setProperty("developmentURL", server.baseUrl() + "/bmovil");
        user().addProperty("sesionActiva", true);
        InitializeApiAdmon.initAdmon = null;
        host = Robolectric.buildActivity(Activity.class).setup().get();
        InitializeApiAdmon.getInstance(host, new BanderasServer(false, false, false, true)).initializeDependenceApis();
        final Session session = Session.getInstance(app);
        session.setUsername(PHONE);
        session.setIum(IUM);
        session.setClientNumber("00123456");
        session.setClientProfile(Constants.Perfil.avanzado);
        session.setSSO("false");
        session.setSSO2("false");
        session.setSecurityInstrument("S1");
        session.setEstatusIS("A1");
        // The client's accounts as the login's reply leaves them.
        Session.setListA(new java.util.ArrayList<>(java.util.Arrays.asList(
                new Account("4152310012345678", 15250.40, "", true, "MXN", "TD", "", "Nomina"),
                new Account("00740010001122334455", 3200.00, "", false, "MXN", "CH", "", "Ahorro"))));
        Session.setListB(new java.util.ArrayList<Account>());
        // The authentication catalog the login stored (each operation asks the password).
        session.setAuthenticationJson(texto("autenticacion.json"));
        session.saveAuthenticationData(false);
    }

    static String texto(final String recurso) {
        try (java.io.InputStream in = MenuAdministrarTest.class.getResourceAsStream(recurso)) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject user() {
        for (JsonElement element : server.state().getAsJsonObject("bmovil").getAsJsonArray("users")) {
            if (PHONE.equals(element.getAsJsonObject().get("phone").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + PHONE);
    }

    /** The next screen the module starts, built and shown. */
    static <T extends Activity> T next(Class<T> type) {
        final Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the operations in flight reach the server and their answers the screen. */
    static void awaitReply() throws InterruptedException {
        final java.util.Hashtable<?, ?> enCurso = SuiteAppAdmonApi.getInstance().getBmovilApplication().getNetworkOperationsTable();
        final long end = System.currentTimeMillis() + 15000;
        do {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        } while (!enCurso.isEmpty() && System.currentTimeMillis() < end);
        ShadowLooper.idleMainLooper();
    }

    /** The texts a view shows, its children's included. */
    static java.util.List<String> textos(final View view) {
        final java.util.List<String> textos = new java.util.ArrayList<>();
        if (view instanceof TextView) {
            textos.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                textos.addAll(textos(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return textos;
    }

    static View opcion(final MenuAdministrarViewController menu, final String codigo) {
        final LinearLayout lista = (LinearLayout) menu.findViewById(R.id.menu_administrar_lista_opciones);
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (codigo.equals(lista.getChildAt(i).getTag())) {
                return lista.getChildAt(i);
            }
        }
        throw new AssertionError("no option " + codigo);
    }

    @Test
    public void passwordChangeFromTheMenuReachesItsResult() throws Exception {
        final BmovilViewsController views = SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController();
        views.showNovedades();
        final MenuAdministrarViewController menu = next(MenuAdministrarViewController.class);

        opcion(menu, "01").performClick();
        final CambiarPasswordViewController cambio = next(CambiarPasswordViewController.class);
        ((EditText) cambio.findViewById(R.id.cambiar_password_actual_edit)).setText("135790");
        ((EditText) cambio.findViewById(R.id.cambiar_password_nueva_edit)).setText("864200");
        ((EditText) cambio.findViewById(R.id.cambiar_password_confirmacion_edit)).setText("864200");
        cambio.findViewById(R.id.cambiar_password_boton_continuar).performClick();
        awaitReply();

        final CambiarPasswordResultadoViewController resultado = next(CambiarPasswordResultadoViewController.class);
        // The bank changed the password and its folio is the one the result shows.
        assertEquals("864200", user().get("password").getAsString());
        assertTrue(textos(resultado.findViewById(R.id.cambiar_password_resultado_folio_op_layout))
                .contains(server.state().getAsJsonObject("bmovil").get("folioAdmin").getAsInt() == 1 ? "00000001" : "?"));
    }
}
