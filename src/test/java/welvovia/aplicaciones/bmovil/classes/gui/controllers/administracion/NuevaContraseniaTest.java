package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import bankserver.BankServer;

import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;
import com.google.gson.JsonObject;
import com.rensatec.pagosbancomer.ProgramHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import evtabex.api.common.commons.Constants;
import welvovia.aplicaciones.bmovil.classes.entrada.InitializeApiAdmon;
import welvovia.aplicaciones.bmovil.classes.gui.delegates.administracion.NuevaContraseniaDelegate;
import welvovia.aplicaciones.commservice.commons.CommContext;
import welvovia.aplicaciones.resultados.views.ConfirmacionAutenticacionActivity;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.model.BanderasServer;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;

/**
 * The administration module's unlock (NuevaContraseniaViewController, which nothing in the
 * program opens: the login sends a blocked client to the maintenance module's unlock instead),
 * at the module's own entry: the new password, its confirmation and the unlock (46, which the
 * app's communication layer sends as a JSON body with the module's field names) on the stand-in
 * bank server.
 */
@RunWith(RobolectricTestRunner.class)
public class NuevaContraseniaTest {

    private static final String PHONE = "5587654321";

    private BankServer server;

    @Before
    public void setUp() throws Exception {
        server = BankServer.start();
        ServerCommons.loadEnviromentConfig(RuntimeEnvironment.getApplication());
        CommContext.loadConfig().setProperty("developmentURL", server.baseUrl() + "/bmovil");
        // The service of this client is blocked.
        user().addProperty("status", "BI");
        InitializeApiAdmon.initAdmon = null;
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MenuAdministrarTest.host = Robolectric.buildActivity(Activity.class).setup().get();
        InitializeApiAdmon.getInstance(MenuAdministrarTest.host, new BanderasServer(false, false, false, true)).initializeDependenceApis();
        // The client signs in (op 3): the login keeps the bank's authentication catalog and
        // sends the blocked client to the maintenance module's unlock, whose screen is left there.
        com.evtabex.mbanking.login.InitLoginTest.signIn(MenuAdministrarTest.host,
                com.evtabex.mbanking.login.InitLoginTest.recorder(new java.util.ArrayList<>()), PHONE, "246801", true);
        com.evtabex.mbanking.login.InitLoginTest.waitForStarted(MenuAdministrarTest.host);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject user() {
        return com.rensatec.pagosbancomer.ProgramHost.bankUser(server.state(), "bmovil", PHONE);
    }

    /** The unlock from its screen: the new password twice, then its confirmation. */
    private void desbloquea(final String nueva) throws Exception {
        final ConsultaEstatus estatus = new ConsultaEstatus();
        estatus.setNumCelular(PHONE);
        estatus.setNumCliente("00654321");
        estatus.setPerfil(Constants.Perfil.basico);
        final BmovilViewsController views = SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController();
        views.addDelegateToHashMap(NuevaContraseniaDelegate.NUEVA_CONTRASENIA_DELEGATE_ID, new NuevaContraseniaDelegate(estatus));
        views.showViewController(NuevaContraseniaViewController.class);
        final NuevaContraseniaViewController pantalla = MenuAdministrarTest.next(NuevaContraseniaViewController.class);
        ((EditText) pantalla.findViewById(R.id.nueva_contrasenia_edit)).setText(nueva);
        ((EditText) pantalla.findViewById(R.id.nueva_contrasenia_confirmacion_edit)).setText(nueva);
        pantalla.findViewById(R.id.nueva_contrasenia_boton_continuar).performClick();

        // The bank's catalog asks the unlock the card's NIP and CVV2 and the token's code.
        final ConfirmacionAutenticacionActivity confirmacion = MenuAdministrarTest.next(ConfirmacionAutenticacionActivity.class);
        ((EditText) confirmacion.findViewById(welvovia.aplicaciones.resultados.R.id.confirmacion_tarjeta_edittext)).setText("54321");
        ((EditText) confirmacion.findViewById(welvovia.aplicaciones.resultados.R.id.confirmacion_nip_edittext)).setText("4321");
        ((EditText) confirmacion.findViewById(welvovia.aplicaciones.resultados.R.id.confirmacion_cvv_edittext)).setText("321");
        ((EditText) confirmacion.findViewById(welvovia.aplicaciones.resultados.R.id.confirmacion_asm_edittext)).setText("58203716");
        confirmacion.findViewById(welvovia.aplicaciones.resultados.R.id.confirmacion_confirmar_button).performClick();
        MenuAdministrarTest.awaitReply();
    }

    @Test
    public void blockedClientUnlocksWithANewPassword() throws Exception {
        desbloquea("5839204716");

        // The bank took the new password and lifted the block (46).
        assertEquals("A1", user().get("status").getAsString());
        assertEquals("5839204716", user().get("password").getAsString());
    }

    @Test
    public void theCurrentPasswordIsRefusedAsTheNewOne() throws Exception {
        user().addProperty("password", "5839204716");
        desbloquea("5839204716");

        // The bank refuses it (46); the service stays blocked and the screen tells why.
        assertEquals("BI", user().get("status").getAsString());
        assertTrue(ProgramHost.dialogTexts().toString(),
                ProgramHost.dialogTexts().contains("La nueva contraseña debe ser distinta de la actual"));
    }
}
