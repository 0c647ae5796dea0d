/*
 * Drives each administration menu option through Robolectric against a local BankServer, from the
 * menu screen through its confirmation to its result. setUp starts the server, points the
 * communication layer's development URL at it, signs in through the login module, initializes the
 * administration module and then seeds the Session singleton with a fixed client and two accounts.
 * Each test clicks an option, fills the screens in order, and checks two things: the server's JSON
 * for the user and the session. The static MenuAdministrarTest.host activity is shared with the
 * helpers next, awaitReply, opcion and textos, so it is replaced in every setUp before any of them
 * run.
 */
package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.MenuAdministrarTest.IUM;
import static welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.MenuAdministrarTest.PHONE;
import static welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.MenuAdministrarTest.awaitReply;
import static welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.MenuAdministrarTest.next;
import static welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.MenuAdministrarTest.opcion;
import static welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.MenuAdministrarTest.textos;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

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
import welvovia.aplicaciones.resultados.views.ConfirmacionAutenticacionActivity;
import welvovia.aplicaciones.resultados.views.ResultadosActivity;
import welvovia.aplicaciones.resultados.views.ResultadosAutenticacionActivity;

import dorvara.aplicaciones.bmovil.classes.common.AllowedControl;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.model.BanderasServer;

/**
 * The administration menu's options, each from the menu the login opens (as MenuAdministrarTest
 * reaches it) through its confirmation to its result, against the stand-in bank server.
 */
@RunWith(RobolectricTestRunner.class)
public class OpcionesAdministrarTest {

    /** The password as the confirmation screens take it (ten characters). */
    private static final String PASSWORD = "1357902468";

    /**
     * A new server is started for each test and stopped in tearDown, so changes one test makes to
     * the user's data do not carry into the next.
     */
    private BankServer server;
    /**
     * The Robolectric application; Session.getInstance and AllowedControl take it as their
     * context.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server starts first because its baseUrl is needed for the URL property two lines
        // down.
        server = BankServer.start();
        app = RuntimeEnvironment.getApplication();
        ServerCommons.loadEnviromentConfig(app);
        // Requests go to the server's "/bmovil" path, the same key user() reads from the server
        // state.
        CommContext.loadConfig().setProperty("developmentURL", server.baseUrl() + "/bmovil");
        // The bank user is given PASSWORD before the login below, so signing in with it succeeds
        // and every confirmation that types PASSWORD matches.
        user().addProperty("password", PASSWORD);
        // Clearing the static instance makes getInstance below build a new one bound to this
        // test's host rather than return the previous test's.
        InitializeApiAdmon.initAdmon = null;
        // With checkActivities on, Robolectric refuses to start any activity the manifest does not
        // declare, so each screen a test reaches must be a real, declared one.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
        MenuAdministrarTest.host = Robolectric.buildActivity(Activity.class).setup().get();
        // The sign-in runs before the administration module is initialized, and the session values
        // set below overwrite what its reply stored.
        login(MenuAdministrarTest.host, PASSWORD);
        InitializeApiAdmon.getInstance(MenuAdministrarTest.host, new BanderasServer(false, false, false, true)).initializeDependenceApis();
        // Every test starts from the same client: advanced profile, the email the email tests
        // compare against, and status "A1".
        final Session session = Session.getInstance(app);
        session.setUsername(PHONE);
        session.setIum(IUM);
        session.setClientNumber("00123456");
        session.setClientProfile(Constants.Perfil.avanzado);
        session.setEmail("ana.torres@correo.example");
        session.setSSO("false");
        session.setSSO2("false");
        session.setSecurityInstrument("S1");
        session.setEstatusIS("A1");
        // The client's accounts as the login's reply leaves them (the first visible one is the main one).
        Session.setListA(new java.util.ArrayList<>(java.util.Arrays.asList(
                new Account("4152310012345678", 15250.40, "", true, "MXN", "TD", "", "Nomina"),
                new Account("00740010001122334455", 3200.00, "", false, "MXN", "CH", "", "Ahorro"))));
        // The second account list is emptied, so only the two accounts above are in the session.
        Session.setListB(new java.util.ArrayList<Account>());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The client signs in through the login module (InitLogin) from the host's screen, on the
     * phone the bank knows (its IUM): the bank opens the session, whose cookie stays with the
     * app's HTTP client, and the login keeps what its reply brings (the authentication catalog).
     */
    static void login(final Activity host, final String password) throws Exception {
        // The login module's static app context is set to the host's application before signing
        // in.
        com.evtabex.base.SuiteApp.appContext = host.getApplicationContext();
        Session.getInstance(host).setIum(IUM);
        // The recorder appends one Object[] per callback, with the callback's name in the first
        // element.
        final java.util.List<Object[]> calls = new java.util.ArrayList<>();
        com.evtabex.mbanking.login.InitLoginTest.signIn(host, com.evtabex.mbanking.login.InitLoginTest.recorder(calls), PHONE, password, false);
        // The loop stops as soon as a "returnLoginApi" callback is recorded or 15 seconds pass; on
        // timeout the method simply returns and the test carries on from wherever the login
        // stopped.
        final long end = System.currentTimeMillis() + 15000;
        while (calls.stream().noneMatch(call -> "returnLoginApi".equals(call[0])) && System.currentTimeMillis() < end) {
            // ProgramHost.settle runs between checks so the login's pending work can progress.
            com.rensatec.pagosbancomer.ProgramHost.settle();
        }
    }

    /**
     * Tests edit the returned object before the screens send requests, and read it after them to
     * check what the bank side kept.
     */
    private JsonObject user() {
        return com.rensatec.pagosbancomer.ProgramHost.bankUser(server.state(), "bmovil", PHONE);
    }

    /**
     * showNovedades opens the menu screen and next returns the activity that started as that
     * controller, so each test begins from the menu.
     */
    private MenuAdministrarViewController menu() {
        SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController().showNovedades();
        return next(MenuAdministrarViewController.class);
    }

    /** Types the password in the authentication confirmation and confirms. */
    private static void confirma(final ConfirmacionAutenticacionActivity confirmacion) throws InterruptedException {
        ((EditText) confirmacion.findViewById(welvovia.aplicaciones.resultados.R.id.confirmacion_contrasena_edittext)).setText(PASSWORD);
        // The confirm button sends the request; awaitReply returns only after the reply, so the
        // caller's next screen lookup finds the screen the reply opened.
        confirmacion.findViewById(welvovia.aplicaciones.resultados.R.id.confirmacion_confirmar_button).performClick();
        awaitReply();
    }

    private static java.util.List<String> resultados(final Activity resultados) {
        // Idling the main looper runs the tasks posted while the result screen was built, so the
        // data list is filled before textos reads it.
        ShadowLooper.idleMainLooper();
        return textos(resultados.findViewById(welvovia.aplicaciones.resultados.R.id.resultados_lista_datos));
    }

    @Test
    public void hideProductsHidesTheMarkedAccountThroughItsConfirmation() throws Exception {
        // The allowed features the login queried offer the option whatever the products.
        new AllowedControl(app).setAllowedData("hideProduct", "0010");
        // Option "17" opens the hide-products screen, taken next.
        opcion(menu(), "17").performClick();

        final OcultarProductosViewController ocultar = next(OcultarProductosViewController.class);
        // The accounts other than the main one, by type: the savings account.
        final android.widget.ListView lista = (android.widget.ListView) ocultar.findViewById(R.id.listContratositems);
        // Of the two session accounts, the first one is visible and is the main one, so it is left
        // out: 2 accounts minus the main one gives 1 row.
        assertEquals(1, lista.getAdapter().getCount());
        // The row view is built from the adapter and clicked directly, which marks that account
        // for hiding.
        lista.getAdapter().getView(0, null, lista).performClick();
        ocultar.findViewById(R.id.ocultar_productos_boton_continuar).performClick();

        final OcultarProductosConfirmacionController confirmacion = next(OcultarProductosConfirmacionController.class);
        ((EditText) confirmacion.findViewById(R.id.ocultar_confirmacion_contrasena)).setText(PASSWORD);
        confirmacion.findViewById(R.id.ocultar_confirmacion_boton_confirmar).performClick();
        awaitReply();

        final ResultadosActivity resultado = next(ResultadosActivity.class);
        // The result shows the account masked to its last five digits: 00740010001122334455
        // becomes "*34455".
        assertTrue(resultados(resultado).contains("*34455"));
        assertTrue(cuenta("00740010001122334455").get("oculta").getAsBoolean());
        // The main account must not carry the "oculta" property at all, not even as false.
        assertFalse(cuenta("4152310012345678").has("oculta"));
    }

    private JsonObject cuenta(final String numero) {
        // The account is found by a linear search of the user's accounts on its "number".
        for (JsonElement element : user().getAsJsonArray("accounts")) {
            if (numero.equals(element.getAsJsonObject().get("number").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        // An account that is missing fails the test with its number in the message.
        throw new AssertionError("no account " + numero);
    }

    @Test
    public void limitsAreReadAfterTheirConfirmationAndChangedThroughTheirs() throws Exception {
        // Option "06" opens the limits; unlike the email option, a password confirmation comes
        // before the limits screen.
        opcion(menu(), "06").performClick();
        // Reading the limits asks the password first.
        confirma(next(ConfirmacionAutenticacionActivity.class));

        final ConfigurarMontosViewController montos = next(ConfigurarMontosViewController.class);
        // The per-operation field shows the server's amount without "$", while the monthly maximum
        // label shows it with "$".
        assertEquals("5,000.00", ((EditText) montos.findViewById(R.id.configurar_montos_operacion_edit)).getText().toString());
        assertEquals("$500,000.00", ((android.widget.TextView) montos.findViewById(R.id.configurar_montos_mensual_max)).getText().toString());
        ((EditText) montos.findViewById(R.id.configurar_montos_operacion_edit)).setText("8000");
        ((EditText) montos.findViewById(R.id.configurar_montos_diario_edit)).setText("20000");
        montos.findViewById(R.id.configurar_montos_boton_continuar).performClick();
        // The confirmation and the result show the amounts as typed.
        final java.util.List<String> importes = java.util.Arrays.asList("$8,000.00", "$20,000.00", "$50,000.00");
        final ConfirmacionAutenticacionActivity confirmacion = next(ConfirmacionAutenticacionActivity.class);
        // The looper is idled before the confirmation's texts are read, for the same reason as in
        // resultados.
        ShadowLooper.idleMainLooper();
        assertTrue(textos(confirmacion.getWindow().getDecorView()).containsAll(importes));
        confirma(confirmacion);

        assertTrue(resultados(next(ResultadosActivity.class)).containsAll(importes));
        final JsonObject limites = user().getAsJsonObject("limites");
        // The server stores each limit as a digit string with no separators or decimals, so
        // "$8,000.00" on screen is "8000" there.
        assertEquals("8000", limites.get("operacion").getAsString());
        assertEquals("20000", limites.get("diario").getAsString());
        assertEquals("50000", limites.get("mensual").getAsString());
    }

    @Test
    public void emailChangeGoesThroughItsConfirmationToItsResult() throws Exception {
        // Option "08" opens the email change.
        opcion(menu(), "08").performClick();
        final ConfigurarCorreoViewController correo = next(ConfigurarCorreoViewController.class);
        ((EditText) correo.findViewById(R.id.configurar_correo_correo_edit)).setText("ana.t@otro.example");
        ((EditText) correo.findViewById(R.id.configurar_correo_confirmacion_edit)).setText("ana.t@otro.example");
        correo.findViewById(R.id.configurar_correo_boton_continuar).performClick();
        confirma(next(ConfirmacionAutenticacionActivity.class));

        // The email change ends on ResultadosAutenticacionActivity, whereas the other options here
        // end on ResultadosActivity.
        next(ResultadosAutenticacionActivity.class);
        assertEquals("ana.t@otro.example", user().get("email").getAsString());
        // The session's email changes with the bank's, so later screens show the new address.
        assertEquals("ana.t@otro.example", Session.getInstance(app).getEmail());
    }

    @Test
    public void aWrongPasswordLeavesTheEmailAsItWasAndTheBanksRefusalShows() throws Exception {
        opcion(menu(), "08").performClick();
        final ConfigurarCorreoViewController correo = next(ConfigurarCorreoViewController.class);
        ((EditText) correo.findViewById(R.id.configurar_correo_correo_edit)).setText("ana.t@otro.example");
        ((EditText) correo.findViewById(R.id.configurar_correo_confirmacion_edit)).setText("ana.t@otro.example");
        correo.findViewById(R.id.configurar_correo_boton_continuar).performClick();
        final ConfirmacionAutenticacionActivity confirmacion = next(ConfirmacionAutenticacionActivity.class);
        ((EditText) confirmacion.findViewById(welvovia.aplicaciones.resultados.R.id.confirmacion_contrasena_edittext)).setText("2468013579");
        confirmacion.findViewById(welvovia.aplicaciones.resultados.R.id.confirmacion_confirmar_button).performClick();
        awaitReply();

        // No activity was started after the refusal; the client stays on the confirmation.
        assertEquals(null, org.robolectric.Shadows.shadowOf(MenuAdministrarTest.host).getNextStartedActivity());
        assertEquals("ana.torres@correo.example", user().get("email").getAsString());
        assertEquals("ana.torres@correo.example", Session.getInstance(app).getEmail());
        // The refusal reaches the client as the latest dialog, whose texts carry the bank's
        // message.
        final android.app.Dialog alerta = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(textos(alerta.getWindow().getDecorView()).contains("La contraseña es incorrecta"));
    }

    @Test
    public void accountChangeMakesTheChosenAccountTheMainOne() throws Exception {
        // Option "03" opens the main account change.
        opcion(menu(), "03").performClick();
        final CambioCuentaViewController cambio = next(CambioCuentaViewController.class);
        // The second session account, the savings one, is chosen through actualizarCuenta instead
        // of through the screen's own picker.
        cambio.actualizarCuenta(Session.getInstance(app).getAccounts()[1]);
        cambio.findViewById(R.id.cambio_cuenta_boton_continuar).performClick();
        confirma(next(ConfirmacionAutenticacionActivity.class));

        next(ResultadosActivity.class);
        // On the bank's side the visible flags swap: the old main account is no longer visible and
        // the chosen one is.
        assertFalse(cuenta("4152310012345678").get("visible").getAsBoolean());
        assertTrue(cuenta("00740010001122334455").get("visible").getAsBoolean());
        // The session's accounts are the bank's answer: the chosen one is now the main one.
        assertEquals("00740010001122334455", dorvara.aplicaciones.bmovil.classes.common.Tools.obtenerCuentaEje().getNumber());
    }

    @Test
    public void contractTermsFromTheBankAreShown() throws Exception {
        // Option "11" fetches the terms before opening their screen, so the wait comes before the
        // screen is taken.
        opcion(menu(), "11").performClick();
        awaitReply();
        final TerminosCondicionesViewController terminos = next(TerminosCondicionesViewController.class);
        final android.webkit.WebView web = (android.webkit.WebView) terminos.findViewById(R.id.webViewTerminos);
        // The WebView must load exactly the terms held in the server state under "softtoken".
        assertEquals(server.state().getAsJsonObject("bmovil").getAsJsonObject("softtoken").get("terms").getAsString(),
                org.robolectric.Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void paperlessCampaignIsTakenWithTheTokensCodeThroughItsConfirmation() throws Exception {
        // The campaign the login offered; the bank's catalog asks this operation the token's code.
        final dorvara.aplicaciones.bmovil.classes.model.Promociones campania = new dorvara.aplicaciones.bmovil.classes.model.Promociones();
        // The session's campaign is the one with the key "0499PAPERLESS".
        campania.setCveCamp("0499PAPERLESS");
        final Session session = Session.getInstance(app);
        session.setPromocion(campania);
        // The offer screen is opened directly through the views controller, not from the menu.
        SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController().showConfirmarPaperless();
        final CampaniaPaperlessViewController oferta = next(CampaniaPaperlessViewController.class);
        oferta.findViewById(R.id.campania_paperless_boton_aceptar).performClick();
        final ConfirmacionAutenticacionActivity confirmacion = next(ConfirmacionAutenticacionActivity.class);
        ((EditText) confirmacion.findViewById(welvovia.aplicaciones.resultados.R.id.confirmacion_asm_edittext)).setText("27593140");
        confirma(confirmacion);

        next(ResultadosActivity.class);
        assertTrue(user().get("paperless").getAsBoolean());
        // The bank drops the campaign from the user's offers.
        assertEquals(0, user().getAsJsonArray("campanias").size());
        // The campaign is no longer offered in the session either.
        assertEquals(0, session.getPromociones().length);
    }

    @Test
    public void paperlessCampaignIsTakenByItsKeyWhenAnotherCampaignFollowsIt() throws Exception {
        final dorvara.aplicaciones.bmovil.classes.model.Promociones campania = new dorvara.aplicaciones.bmovil.classes.model.Promociones();
        campania.setCveCamp("0499PAPERLESS");
        final dorvara.aplicaciones.bmovil.classes.model.Promociones otra = new dorvara.aplicaciones.bmovil.classes.model.Promociones();
        otra.setCveCamp("0310TDC");
        final Session session = Session.getInstance(app);
        // Two campaigns are offered with the paperless one first, so taking it must not remove the
        // one after it.
        session.setPromocion(campania, otra);
        SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController().showConfirmarPaperless();
        next(CampaniaPaperlessViewController.class).findViewById(R.id.campania_paperless_boton_aceptar).performClick();
        final ConfirmacionAutenticacionActivity confirmacion = next(ConfirmacionAutenticacionActivity.class);
        ((EditText) confirmacion.findViewById(welvovia.aplicaciones.resultados.R.id.confirmacion_asm_edittext)).setText("27593140");
        confirma(confirmacion);

        next(ResultadosActivity.class);
        // The second campaign does not stop the paperless one from being taken.
        assertTrue(user().get("paperless").getAsBoolean());
        // Only the paperless campaign leaves the session's offers.
        assertEquals("0310TDC", session.getPromociones()[0].getCveCamp());
    }
}
