package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import bankserver.BankServer;

import com.evtabex.mbanking.administracion.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import evtabex.api.common.commons.Constants;
import welvovia.aplicaciones.bmovil.classes.entrada.InitializeApiAdmon;
import welvovia.aplicaciones.bmovil.classes.model.Account;
import welvovia.aplicaciones.commservice.commons.CommContext;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.model.BanderasServer;

import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

/**
 * The client's accounts and profile from the administration module, opened as the login opens it
 * (InitializeApiAdmon, then the views controller), against the stand-in bank server.
 */
@RunWith(RobolectricTestRunner.class)
public class PerfilCuentasTest {

    static final String PHONE = MenuAdministrarTest.PHONE;

    private BankServer server;
    private Application app;

    @Before
    public void setUp() {
        server = BankServer.start();
        app = RuntimeEnvironment.getApplication();
        ServerCommons.loadEnviromentConfig(app);
        CommContext.loadConfig().setProperty("developmentURL", server.baseUrl() + "/bmovil");
        user().addProperty("sesionActiva", true);
        InitializeApiAdmon.initAdmon = null;
        MenuAdministrarTest.host = Robolectric.buildActivity(Activity.class).setup().get();
        InitializeApiAdmon.getInstance(MenuAdministrarTest.host, new BanderasServer(false, false, false, true)).initializeDependenceApis();
        final Session session = Session.getInstance(app);
        session.setUsername(PHONE);
        session.setIum(MenuAdministrarTest.IUM);
        session.setClientNumber("00123456");
        session.setClientProfile(Constants.Perfil.avanzado);
        session.setSSO("false");
        session.setSSO2("false");
        session.setSecurityInstrument("S1");
        session.setEstatusIS("A1");
        Session.setListA(new java.util.ArrayList<Account>());
        Session.setListB(new java.util.ArrayList<>(java.util.Arrays.asList(
                new Account("4152310012345678", 15250.40, "", true, "MXN", "TD", "", "Nomina"))));
        session.setAuthenticationJson(MenuAdministrarTest.texto("autenticacion.json"));
        session.saveAuthenticationData(false);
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

    private BmovilViewsController views() {
        return SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController();
    }

    @Test
    public void updateAccountsBringsTheBanksAccountsIntoTheSession() throws Exception {
        // The bank holds an account the session does not know yet; another one is hidden.
        final JsonObject nueva = new JsonObject();
        nueva.addProperty("number", "00740010009988776655");
        nueva.addProperty("type", "CH");
        nueva.addProperty("balance", "510.25");
        nueva.addProperty("currency", "MXN");
        nueva.addProperty("alias", "Viajes");
        nueva.addProperty("celularAsociado", "5599887766");
        user().getAsJsonArray("accounts").add(nueva);
        user().getAsJsonArray("accounts").get(1).getAsJsonObject().addProperty("oculta", true);
        views().showNovedades();
        final MenuAdministrarViewController menu = MenuAdministrarTest.next(MenuAdministrarViewController.class);

        MenuAdministrarTest.opcion(menu, "04").performClick();
        MenuAdministrarTest.awaitReply();

        // The session holds the bank's accounts but the hidden one; the one linked to a mobile
        // number is among the SPEI ones.
        assertEquals(2, Session.getInstance(app).getAccounts().length);
        assertEquals("00740010009988776655", Session.getListA().get(0).getNumber());
        assertEquals("4152310012345678", Session.getListB().get(0).getNumber());
        assertEquals(1, Session.getListB().size());
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(MenuAdministrarTest.textos(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(menu.getString(R.string.administrar_actualizarcuentas_exito)));
    }
}
