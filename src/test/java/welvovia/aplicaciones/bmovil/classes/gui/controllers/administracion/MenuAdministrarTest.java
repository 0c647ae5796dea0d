/*
 * Opens the administration module the way the login does and drives four flows against the bank
 * server: the password change, linking a phone to an account for SPEI, suspending the service, and
 * logging out. setUp starts the server, points the comm settings at it, logs in on a fresh host
 * activity, initializes the module and fills the session and account lists; each test then opens
 * the menu with showNovedades. The static host and the helpers next, awaitReply, textos, opcion
 * and boton are also used by the other tests of this package, so host must be assigned before any
 * helper runs. Assertions then read the server's JSON state to check what the bank recorded.
 */
package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import welvovia.aplicaciones.commservice.commons.ParametersTO;
import welvovia.aplicaciones.commservice.response.IResponseService;
import welvovia.aplicaciones.commservice.service.CommServiceProxy;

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

    /**
     * The user all tests log in as; user() and cuenta() find that user's record by this number,
     * and MetodosIdentificacionTest imports it.
     */
    static final String PHONE = "5512345678";
    /**
     * Stored in the session as the device identifier; shared by static import with
     * MetodosIdentificacionTest.
     */
    static final String IUM = "F3A9C2D41B7E4A6C9D0E1F2A3B4C5D6E";

    /**
     * A new server per test, stopped in tearDown, so bank state such as passwords and statuses
     * never carries over.
     */
    private BankServer server;
    private Application app;
    /** The bank app's screen the administration module is opened from. */
    static Activity host;

    @Before
    public void setUp() throws Exception {
        // The order matters: the server must run and developmentURL must point at it before the
        // login below sends its request.
        server = BankServer.start();
        app = RuntimeEnvironment.getApplication();
        ServerCommons.loadEnviromentConfig(app);
        CommContext.loadConfig().setProperty("developmentURL", server.baseUrl() + "/bmovil");
        // Without clearing the singleton, getInstance would return the module built on an earlier
        // test's host.
        InitializeApiAdmon.initAdmon = null;
        // Makes Robolectric throw when a started activity cannot be resolved from the manifest, so
        // a screen the module forgot to declare fails the test.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // The login opens the session (its cookie goes with the app's later requests) and keeps
        // the bank's authentication catalog.
        OpcionesAdministrarTest.login(host, user().get("password").getAsString());
        // Built after the login so the module starts on the session the login opened.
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
        // An empty list rather than null, so code walking the second account list finds no
        // entries.
        Session.setListB(new java.util.ArrayList<Account>());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject user() {
        return com.rensatec.pagosbancomer.ProgramHost.bankUser(server.state(), "bmovil", PHONE);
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
        // The live table is kept, so isEmpty sees operations disappear as their replies arrive.
        final java.util.Hashtable<?, ?> enCurso = SuiteAppAdmonApi.getInstance().getBmovilApplication().getNetworkOperationsTable();
        final long end = System.currentTimeMillis() + 15000;
        // Alternates idling the main looper with 20 ms sleeps until nothing is in flight or 15
        // seconds pass; a timeout does not fail here, the caller's next assertion does.
        do {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        } while (!enCurso.isEmpty() && System.currentTimeMillis() < end);
        // One last idle runs callbacks posted after the table emptied, such as starting the next
        // screen.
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

    /**
     * Matches only direct children of the option list by tag; the AssertionError for a missing
     * code lets MetodosIdentificacionTest assert an option is absent.
     */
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
        // The expected text follows the bank's folio counter: with folioAdmin at 1 the result must
        // list "00000001", zero-padded to eight digits; any other value makes the expected text
        // "?".
        assertTrue(textos(resultado.findViewById(R.id.cambiar_password_resultado_folio_op_layout))
                .contains(server.state().getAsJsonObject("bmovil").get("folioAdmin").getAsInt() == 1 ? "00000001" : "?"));
    }

    /** A button of the screen with the given text. */
    static View boton(final View view, final String texto) {
        if (view instanceof android.widget.Button && texto.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                final View encontrado = boton(((android.view.ViewGroup) view).getChildAt(i), texto);
                if (encontrado != null) {
                    return encontrado;
                }
            }
        }
        return null;
    }

    /**
     * Reads the user's accounts from the server state on each call, so it sees changes the bank
     * made during the test.
     */
    private JsonObject cuenta(final String numero) {
        for (JsonElement element : user().getAsJsonArray("accounts")) {
            if (numero.equals(element.getAsJsonObject().get("number").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        throw new AssertionError("no account " + numero);
    }

    @Test
    public void speiPhoneLinkGoesFromTheAccountsThroughItsConfirmationToTheResult() throws Exception {
        final evtabex.api.common.model.CatalogoVersionado companias = new evtabex.api.common.model.CatalogoVersionado("1");
        companias.agregarObjeto(new evtabex.api.common.model.Compania("TELCEL", "telcel", "TELCEL", "", "1"));
        Session.getInstance(app).setCatalogoMantenimientoSPEI(companias);
        final BmovilViewsController views = SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController();
        views.showNovedades();
        final MenuAdministrarViewController menu = next(MenuAdministrarViewController.class);

        opcion(menu, "13").performClick();
        final ConsultaCuentaSpeiMovilViewController consulta = next(ConsultaCuentaSpeiMovilViewController.class);
        // The first account (the visible one, no number linked yet) offers only the link.
        final View lista = consulta.findViewById(R.id.spei_lista_cuentas);
        // The first account shown must be the one ending in 5678, the first entry of list A.
        assertTrue(textos(lista).get(0).contains("5678"));
        assertEquals(null, boton(lista, consulta.getString(R.string.bmovil_asociar_cuenta_telefono_desasociar)));
        boton(lista, consulta.getString(R.string.bmovil_asociar_cuenta_telefono_asociar)).performClick();

        final DetalleCuentaSpeiMovilViewController detalle = next(DetalleCuentaSpeiMovilViewController.class);
        ((EditText) detalle.findViewById(R.id.phoneEdittext)).setText("5511112222");
        ((EditText) detalle.findViewById(R.id.phoneConfirmEdittext)).setText("5511112222");
        final android.view.ViewGroup companiasLayout = (android.view.ViewGroup) detalle.findViewById(R.id.companiesListLayout);
        // The row is the first child of the list's first child; clicking its first child selects
        // TELCEL.
        final android.view.ViewGroup fila = (android.view.ViewGroup) ((android.view.ViewGroup) companiasLayout.getChildAt(0)).getChildAt(0);
        fila.getChildAt(0).performClick();
        detalle.findViewById(R.id.confirmButton).performClick();

        final welvovia.aplicaciones.resultados.views.ConfirmacionAsignacionSpeiActivity confirmacion =
                next(welvovia.aplicaciones.resultados.views.ConfirmacionAsignacionSpeiActivity.class);
        ((EditText) confirmacion.findViewById(welvovia.aplicaciones.resultados.R.id.spei_contrasena_edittext)).setText("135790");
        ((android.widget.CheckBox) confirmacion.findViewById(welvovia.aplicaciones.resultados.R.id.spei_terminos_check)).setChecked(true);
        confirmacion.findViewById(welvovia.aplicaciones.resultados.R.id.spei_confirmar_button).performClick();
        awaitReply();

        final Activity resultados = next(welvovia.aplicaciones.resultados.views.ResultadosActivity.class);
        // One more idle lets the result screen fill its data list before its texts are read.
        ShadowLooper.idleMainLooper();
        assertTrue(textos(resultados.findViewById(welvovia.aplicaciones.resultados.R.id.resultados_lista_datos)).contains("5511112222"));
        // Fails if any dialog text starts with the app's error prefix, printing all dialog texts
        // as the message.
        assertFalse(com.rensatec.pagosbancomer.ProgramHost.dialogTexts().toString(),
                com.rensatec.pagosbancomer.ProgramHost.dialogTexts().stream().anyMatch(t -> t.startsWith("Ocurrió un error")));
        // The bank must have stored both the number and the chosen company on the debit account.
        assertEquals("5511112222", cuenta("4152310012345678").get("celularAsociado").getAsString());
        assertEquals("TELCEL", cuenta("4152310012345678").get("companiaCelular").getAsString());
    }

    @Test
    public void suspensionFromTheMenuSuspendsTheServiceAndClosesItsSession() throws Exception {
        final BmovilViewsController views = SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController();
        // This confirmation screen takes passwords of ten characters.
        user().addProperty("password", "1357902468");
        views.showNovedades();
        final MenuAdministrarViewController menu = next(MenuAdministrarViewController.class);

        opcion(menu, "05").performClick();
        final MenuSuspenderCancelarViewController suspender = next(MenuSuspenderCancelarViewController.class);
        final LinearLayout opciones = (LinearLayout) suspender.findViewById(R.id.menu_suspender_cancelar_lista_opciones);
        // The suspension entry is found by its tag rather than by position in the list.
        opciones.findViewWithTag("suspender").performClick();
        final Activity confirmacion = next(welvovia.aplicaciones.resultados.views.ConfirmacionAutenticacionActivity.class);
        ((EditText) confirmacion.findViewById(welvovia.aplicaciones.resultados.R.id.confirmacion_contrasena_edittext)).setText("1357902468");
        confirmacion.findViewById(welvovia.aplicaciones.resultados.R.id.confirmacion_confirmar_button).performClick();
        awaitReply();

        // The bank suspended the service and closed the session; the screen tells the client so.
        assertEquals("S4", user().get("status").getAsString());
        // The suspension must also end the bank's session, not only change the status.
        assertEquals(false, user().get("sesionActiva").getAsBoolean());
        // The alert is the most recent dialog shown, read after awaitReply delivered the reply.
        final android.app.Dialog alerta = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(alerta);
        assertTrue(textos(alerta.getWindow().getDecorView()).contains(confirmacion.getString(R.string.bmovil_suspender_alert)));
    }

    /** The SPEI terms (68) as the app asks them: answered only while the login's session is open. */
    private IResponseService terminosSpei() throws Exception {
        final ParametersTO terminos = new ParametersTO();
        terminos.setDevelopment(true);
        terminos.setOperationId(68);
        final java.util.Hashtable<String, String> params = new java.util.Hashtable<>();
        params.put("idProducto", "ALTA");
        terminos.setParameters(params);
        terminos.setJson(true);
        return new CommServiceProxy(app).request(terminos, Object.class);
    }

    /**
     * The host ends the session from the administration menu (the module's
     * closeBmovilAppSession, which nothing in the program calls): the logout (11) reaches the
     * bank, which closes the login's session, and the module's suite menu shows.
     */
    @Test
    public void logoutFromTheMenuClosesTheSessionAndShowsTheSuiteMenu() throws Exception {
        // Before the logout the session is open and the terms request returns status 0.
        assertEquals(0, terminosSpei().getStatus());
        SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController().showNovedades();
        next(MenuAdministrarViewController.class);

        // Called directly because no screen triggers it; awaitReply then waits for the logout to
        // come back.
        SuiteAppAdmonApi.getInstance().closeBmovilAppSession();
        awaitReply();

        assertEquals(false, user().get("sesionActiva").getAsBoolean());
        // The same request after the logout returns message code MBK0401 instead of being
        // answered.
        assertEquals("MBK0401", terminosSpei().getMessageCode());
        final welvovia.classes.gui.controllers.administracion.MenuSuiteViewController suite =
                next(welvovia.classes.gui.controllers.administracion.MenuSuiteViewController.class);
        // The suite menu's options view must be visible, not just present in the layout.
        assertTrue(suite.findViewById(R.id.suite_menu_options_view).isShown());
    }
}
