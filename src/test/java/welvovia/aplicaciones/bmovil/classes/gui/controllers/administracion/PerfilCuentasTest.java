/*
 * Drives the client's account refresh, profile changes, account statement and statement delivery
 * through the administration module with Robolectric against a local BankServer. setUp mirrors
 * OpcionesAdministrarTest's, except that it signs in with whatever password the server already
 * holds and leaves the first account list empty, with the payroll card in the second. Each test
 * opens a screen, either through the menu or directly through the views controller, waits for each
 * request's reply with awaitReply, and then checks the server's user JSON and the Session. The
 * firma helper runs the signature pad as its own activity and feeds its result back to the
 * signature screen. The lista helper finds the list in a dialog.
 */
package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import bankserver.BankServer;

import com.evtabex.mbanking.administracion.R;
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

    /**
     * The same phone as MenuAdministrarTest, so the bank user, the login and the shared helpers
     * all refer to one client.
     */
    static final String PHONE = MenuAdministrarTest.PHONE;

    private BankServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BankServer.start();
        app = RuntimeEnvironment.getApplication();
        ServerCommons.loadEnviromentConfig(app);
        CommContext.loadConfig().setProperty("developmentURL", server.baseUrl() + "/bmovil");
        InitializeApiAdmon.initAdmon = null;
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
        MenuAdministrarTest.host = Robolectric.buildActivity(Activity.class).setup().get();
        // The sign-in uses the password the server already holds for the user, so no password
        // needs to be set before it.
        OpcionesAdministrarTest.login(MenuAdministrarTest.host, user().get("password").getAsString());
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
        session.setCompaniaUsuario("TELCEL");
        // The first list starts empty and the card is in the second, so the refresh test can show
        // the bank's accounts arriving in the session.
        Session.setListA(new java.util.ArrayList<Account>());
        Session.setListB(new java.util.ArrayList<>(java.util.Arrays.asList(
                new Account("4152310012345678", 15250.40, "", true, "MXN", "TD", "", "Nomina"))));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject user() {
        return com.rensatec.pagosbancomer.ProgramHost.bankUser(server.state(), "bmovil", PHONE);
    }

    /**
     * The views controller of the administration module that setUp initialized.
     */
    private BmovilViewsController views() {
        return SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController();
    }

    @Test
    public void updateAccountsBringsTheBanksAccountsIntoTheSession() throws Exception {
        // The bank holds an account the session does not know yet; another one is hidden.
        final JsonObject nueva = new JsonObject();
        // An account the server has but the session lacks, with a mobile number linked to it.
        nueva.addProperty("number", "00740010009988776655");
        nueva.addProperty("type", "CH");
        nueva.addProperty("balance", "510.25");
        nueva.addProperty("currency", "MXN");
        nueva.addProperty("alias", "Viajes");
        nueva.addProperty("celularAsociado", "5599887766");
        user().getAsJsonArray("accounts").add(nueva);
        // The server's second account is hidden.
        user().getAsJsonArray("accounts").get(1).getAsJsonObject().addProperty("oculta", true);
        views().showNovedades();
        final MenuAdministrarViewController menu = MenuAdministrarTest.next(MenuAdministrarViewController.class);

        // Option "04" sends the account update, whose reply comes before the checks.
        MenuAdministrarTest.opcion(menu, "04").performClick();
        MenuAdministrarTest.awaitReply();

        // The session holds the bank's accounts but the hidden one; the one linked to a mobile
        // number is among the SPEI ones.
        assertEquals(2, Session.getInstance(app).getAccounts().length);
        // The new account ends up first in the first list, and the card stays the only entry of
        // the second list.
        assertEquals("00740010009988776655", Session.getListA().get(0).getNumber());
        assertEquals("4152310012345678", Session.getListB().get(0).getNumber());
        assertEquals(1, Session.getListB().size());
        // The update ends with a dialog carrying the module's success text.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(MenuAdministrarTest.textos(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(menu.getString(R.string.administrar_actualizarcuentas_exito)));
    }

    /** The client signs on the pad the signature area of the screen opens. */
    private static void firma(final FirmaAutografaViewController firma) {
        // Clicking the signature area starts the pad for a result; its intent is captured from the
        // shadow.
        firma.findViewById(R.id.firma_autografa_area).performClick();
        final android.content.Intent aFirmar = org.robolectric.Shadows.shadowOf(firma).getNextStartedActivityForResult().intent;
        // The pad is built from that same intent and set up, so it runs as if the system had
        // started it.
        final dorvara.classes.gui.controllers.FirmaViewController pad =
                Robolectric.buildActivity(dorvara.classes.gui.controllers.FirmaViewController.class, aFirmar).setup().get();
        // The pad's root layout is the first child of the content view: child 0 is the drawing
        // area, and child 1 is a group whose second child is clicked once the stroke is drawn.
        final android.view.ViewGroup raiz = (android.view.ViewGroup) ((android.view.ViewGroup) pad.findViewById(android.R.id.content)).getChildAt(0);
        final android.view.View area = raiz.getChildAt(0);
        // A single stroke, down at (10,10) at time 0, moving to (60,40) at 10 and lifting at
        // (90,20) at 20, so the pad has something drawn.
        area.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        area.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 60, 40, 0));
        area.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 90, 20, 0));
        ((android.view.ViewGroup) raiz.getChildAt(1)).getChildAt(1).performClick();
        // The pad's result code and intent are handed to the signature screen the way the system
        // would deliver an activity result.
        org.robolectric.Shadows.shadowOf(firma).receiveResult(aFirmar, org.robolectric.Shadows.shadowOf(pad).getResultCode(),
                org.robolectric.Shadows.shadowOf(pad).getResultIntent());
    }

    @Test
    public void basicClientChangesToAdvancedWithSignatureAndActivationCode() throws Exception {
        final Session session = Session.getInstance(app);
        // The session's basic profile and the server's "MF01" describe the same client.
        session.setClientProfile(Constants.Perfil.basico);
        user().addProperty("profile", "MF01");
        // The confirmation screen takes passwords of ten characters.
        user().addProperty("password", "1357902468");
        // The client's alerts service is contracted (the check the change starts with, 66).
        user().getAsJsonObject("alertas").addProperty("validacion", "01");
        views().showNovedades();
        final MenuAdministrarViewController menu = MenuAdministrarTest.next(MenuAdministrarViewController.class);

        // Option "10" queries the bank before the benefits screen opens, hence the wait.
        MenuAdministrarTest.opcion(menu, "10").performClick();
        MenuAdministrarTest.awaitReply();
        final BeneficiosViewController beneficios = MenuAdministrarTest.next(BeneficiosViewController.class);
        beneficios.findViewById(R.id.contratacion_autenticacion_confirmar_button).performClick();
        final FirmaAutografaViewController firma = MenuAdministrarTest.next(FirmaAutografaViewController.class);

        firma(firma);
        firma.findViewById(R.id.firma_autografa_boton_continuar).performClick();
        // One wait per request the signature starts: storing the signature, then sending the
        // activation code.
        MenuAdministrarTest.awaitReply();
        MenuAdministrarTest.awaitReply();

        // The bank kept the signature and sent the activation code of the change (156, 176).
        assertEquals(true, user().get("firmaAutografa").getAsBoolean());
        // The code is read from the server state, so the test types the very code the bank
        // generated.
        final String codigo = user().getAsJsonObject("cambioPerfil").get("codigo").getAsString();
        final ActivationPerfilController activacion = MenuAdministrarTest.next(ActivationPerfilController.class);
        // The resend countdown runs (its end, which shows the buttons again, comes with the
        // screen's drawing, which the host does not do); the code received is confirmed.
        assertEquals(android.view.View.VISIBLE, activacion.findViewById(R.id.layoutprogressactivationcode).getVisibility());
        ((android.widget.EditText) activacion.findViewById(R.id.tbClaveActivacion)).setText(codigo);
        activacion.findViewById(R.id.btnConfirmar).performClick();
        MenuAdministrarTest.awaitReply();

        // The code confirmed (177), the client confirms the change with its password (27).
        final android.app.Activity confirmacion = MenuAdministrarTest.next(welvovia.aplicaciones.resultados.views.ContratacionAutenticacionActivity.class);
        ((android.widget.EditText) confirmacion.findViewById(welvovia.aplicaciones.resultados.R.id.confirmacion_contrasena_edittext)).setText("1357902468");
        final android.widget.CheckBox terminos = confirmacion.findViewById(welvovia.aplicaciones.resultados.R.id.confirmacion_terminos_checkbox);
        // The terms box is checked along with the password before confirming.
        terminos.setChecked(true);
        confirmacion.findViewById(welvovia.aplicaciones.resultados.R.id.confirmacion_confirmar_button).performClick();
        MenuAdministrarTest.awaitReply();

        // The bank's "MF03" and the session's advanced profile match after the change.
        assertEquals("MF03", user().get("profile").getAsString());
        assertEquals(Constants.Perfil.avanzado, session.getClientProfile());
        final android.app.Activity resultados = MenuAdministrarTest.next(welvovia.aplicaciones.resultados.views.ResultadosAutenticacionActivity.class);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The folio shows zero-padded to eight digits: a folioAdmin of 42 would show as
        // "00000042".
        assertTrue(MenuAdministrarTest.textos(resultados.getWindow().getDecorView()).contains(
                String.format("%08d", server.state().getAsJsonObject("bmovil").get("folioAdmin").getAsInt())));
    }

    /** The list under the view. */
    static android.widget.ListView lista(final android.view.View view) {
        // The view itself counts first; the search then goes depth-first through the children and
        // returns the first list found.
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                final android.widget.ListView lista = lista(((android.view.ViewGroup) view).getChildAt(i));
                if (lista != null) {
                    return lista;
                }
            }
        }
        // Null when no list is anywhere under the view, including for a plain view with no
        // children.
        return null;
    }

    @Test
    public void accountStatementOfAPeriodIsWrittenAndOpenedAsPdf() throws Exception {
        // The confirmation screen takes passwords of ten characters.
        user().addProperty("password", "1357902468");
        Session.getInstance(app).setEmail("ana.torres@correo.example");
        // A device app named "PdfViewer" is registered for ACTION_VIEW on "application/pdf", so
        // the statement has a viewer to open it.
        com.rensatec.pagosbancomer.ProgramHost.deviceApp(app, "PdfViewer", android.content.Intent.ACTION_VIEW, null, "application/pdf");
        views().showViewController(EstadodeCuentaViewController.class);
        final EstadodeCuentaViewController estado = MenuAdministrarTest.next(EstadodeCuentaViewController.class);
        // Opening the screen sends the periods request, so the wait comes after the screen is
        // taken.
        MenuAdministrarTest.awaitReply();

        // The periods of the account (111); the client picks November's.
        estado.findViewById(R.id.CboPeriodo).performClick();
        // The period picker opens as a dialog, and its list is found through lista.
        final android.widget.ListView periodos = lista(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(2, periodos.getCount());
        // The second of the two periods is picked, at position 1 with id 1.
        periodos.performItemClick(periodos.getAdapter().getView(1, null, periodos), 1, 1);
        assertEquals("Noviembre 2024 - 30/11/2024", ((android.widget.Button) estado.findViewById(R.id.CboPeriodo)).getText().toString());
        estado.findViewById(R.id.estado_de_cuenta_boton_continuar).performClick();

        final android.app.Activity confirmacion = MenuAdministrarTest.next(welvovia.aplicaciones.resultados.views.ConfirmacionAutenticacionActivity.class);
        ((android.widget.EditText) confirmacion.findViewById(welvovia.aplicaciones.resultados.R.id.confirmacion_contrasena_edittext)).setText("1357902468");
        confirmacion.findViewById(welvovia.aplicaciones.resultados.R.id.confirmacion_confirmar_button).performClick();
        MenuAdministrarTest.awaitReply();

        // The statement the bank sent (107) is written and handed to the PDF viewer.
        final android.content.Intent visor = org.robolectric.Shadows.shadowOf(MenuAdministrarTest.host).getNextStartedActivity();
        assertNotNull(visor);
        assertEquals(android.content.Intent.ACTION_VIEW, visor.getAction());
        assertEquals("application/pdf", visor.getType());
        // The statement stays in the app's own folder and the viewer gets it through the provider.
        assertEquals("content", visor.getData().getScheme());
        assertTrue((visor.getFlags() & android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // No copy of the statement is left on external storage.
        assertFalse(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "edocta.pdf").exists());
        // The provider's cache_files root is the app's own cache folder.
        final String enProveedor = visor.getData().getPath().substring("/cache_files/".length());
        final byte[] pdf = java.nio.file.Files.readAllBytes(new java.io.File(MenuAdministrarTest.host.getCacheDir(), enProveedor).toPath());
        // ISO-8859-1 maps each byte to one character, so the PDF's binary parts cannot break the
        // text checks.
        final String texto = new String(pdf, java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(texto.startsWith("%PDF"));
        assertTrue(texto.contains("Periodo 202411, corte 30/11/2024"));
        assertTrue(texto.contains("Saldo al corte 15250.40 MXN"));
    }

    @Test
    public void statementDeliveryOfAnAccountIsSwitchedThroughItsConfirmation() throws Exception {
        // The confirmation screen takes passwords of ten characters.
        user().addProperty("password", "1357902468");
        views().showConsultarEstatusEnvioEstadodeCuenta();
        final ConsultarEstatusEnvioEstadodeCuentaViewController estatus = MenuAdministrarTest.next(ConsultarEstatusEnvioEstadodeCuentaViewController.class);
        // Opening the screen sends the status request, so the wait comes after the screen is
        // taken.
        MenuAdministrarTest.awaitReply();

        // The accounts and their delivery as the bank has them (108); the client switches on the
        // second one's.
        final android.widget.ListView cuentas = estatus.findViewById(R.id.lista_Seleccion_View);
        // The list shows the two accounts the server holds.
        assertEquals(2, cuentas.getAdapter().getCount());
        final android.view.View segunda = cuentas.getAdapter().getView(1, null, cuentas);
        assertTrue(MenuAdministrarTest.textos(segunda).contains("Suspendido"));
        segunda.performClick();
        // Selecting a suspended account shows the notice before continuing.
        assertEquals(android.view.View.VISIBLE, estatus.findViewById(R.id.seeAviso).getVisibility());
        estatus.findViewById(R.id.consulta_estatus_envio_estado_de_cuenta_btn_continuar).performClick();

        final android.app.Activity confirmacion = MenuAdministrarTest.next(welvovia.aplicaciones.resultados.views.ConfirmacionAutenticacionActivity.class);
        ((android.widget.EditText) confirmacion.findViewById(welvovia.aplicaciones.resultados.R.id.confirmacion_contrasena_edittext)).setText("1357902468");
        confirmacion.findViewById(welvovia.aplicaciones.resultados.R.id.confirmacion_confirmar_button).performClick();
        MenuAdministrarTest.awaitReply();

        // The bank delivers that account's statements now (106); the result shows its folio and time.
        assertEquals("D", user().getAsJsonArray("accounts").get(1).getAsJsonObject().get("envioEstadoCuenta").getAsString());
        // After the change, both the switched account and the first one are set to "D".
        assertEquals("D", user().getAsJsonArray("accounts").get(0).getAsJsonObject().get("envioEstadoCuenta").getAsString());
        final android.app.Activity resultados = MenuAdministrarTest.next(welvovia.aplicaciones.resultados.views.ResultadosActivity.class);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        final java.util.List<String> textos = MenuAdministrarTest.textos(resultados.getWindow().getDecorView());
        assertTrue(textos.contains(String.format("%08d", server.state().getAsJsonObject("bmovil").get("folioAdmin").getAsInt())));
        // Some text must be a 24-hour time: "23:59:07" matches and "24:00:00" does not.
        assertTrue(textos.stream().anyMatch(texto -> texto.matches("([01][0-9]|2[0-3]):[0-5][0-9]:[0-5][0-9]")));
    }

    @Test
    public void reducedProfileClientBecomesBasicBeforeTheActivationCode() throws Exception {
        final Session session = Session.getInstance(app);
        session.setClientProfile(Constants.Perfil.recortado);
        // The session's reduced profile and the server's "MF02" describe the same client.
        user().addProperty("profile", "MF02");
        views().showNovedades();
        final MenuAdministrarViewController menu = MenuAdministrarTest.next(MenuAdministrarViewController.class);

        // Option "12" opens the benefits screen with no wait, unlike option "10".
        MenuAdministrarTest.opcion(menu, "12").performClick();
        final BeneficiosViewController beneficios = MenuAdministrarTest.next(BeneficiosViewController.class);
        beneficios.findViewById(R.id.contratacion_autenticacion_confirmar_button).performClick();
        final FirmaAutografaViewController firma = MenuAdministrarTest.next(FirmaAutografaViewController.class);
        firma(firma);
        firma.findViewById(R.id.firma_autografa_boton_continuar).performClick();
        // Three waits: storing the signature, making the client basic, then sending the activation
        // code.
        MenuAdministrarTest.awaitReply();
        MenuAdministrarTest.awaitReply();
        MenuAdministrarTest.awaitReply();

        // After the signature (156) the bank made the client basic (130) and sent the code of the
        // change to advanced (176), whose screen follows.
        assertEquals("MF01", user().get("profile").getAsString());
        assertEquals(Constants.Perfil.basico, session.getClientProfile());
        // The bank's activation code for the change is ten characters long.
        assertEquals(10, user().getAsJsonObject("cambioPerfil").get("codigo").getAsString().length());
        MenuAdministrarTest.next(ActivationPerfilController.class);
    }
}
