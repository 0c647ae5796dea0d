package mtto.suitebancomer.aplicaciones.bmovil.classes.gui.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static mtto.suitebancomer.aplicaciones.bmovil.classes.entrada.InitMantenimientoTest.PHONE;
import static mtto.suitebancomer.aplicaciones.bmovil.classes.entrada.InitMantenimientoTest.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import bankserver.BankServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rensatec.pagosbancomer.ProgramHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import mtto.com.evtabex.mbanking.R;
import mtto.com.evtabex.mbanking.SuiteAppMtto;
import mtto.suitebancomer.aplicaciones.bmovil.classes.entrada.InitMantenimiento;
import mtto.suitebancomer.aplicaciones.bmovil.classes.entrada.InitMantenimientoTest;

/**
 * The unlock of a blocked service as the login starts it (InitMantenimiento.startDesbloqueoEnrollv3):
 * step by step card, NIP, CVV2, new password and its confirmation, token code, against the
 * stand-in bank server.
 */
@RunWith(RobolectricTestRunner.class)
public class DesbloqueoMttoTest {

    private BankServer server;
    private Activity host;

    @Before
    public void setUp() {
        server = InitMantenimientoTest.startServer();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // The service of this client is blocked.
        user(server).addProperty("status", "BI");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The authentication catalog the login stored, where the unlock asks the token's code, and
     * NIP and CVV2 when {@code tarjeta}.
     */
    private static String catalogo(boolean tarjeta) {
        final JsonObject catalogo = com.google.gson.JsonParser.parseString(InitMantenimientoTest.catalogo()).getAsJsonObject();
        for (JsonElement perfil : catalogo.getAsJsonArray("perfil")) {
            for (java.util.Map.Entry<String, JsonElement> operaciones : perfil.getAsJsonObject().entrySet()) {
                for (JsonElement operacion : operaciones.getValue().getAsJsonArray()) {
                    if ("desbloqueo".equals(operacion.getAsJsonObject().get("operacion").getAsString())) {
                        final JsonObject credenciales = operacion.getAsJsonObject().getAsJsonObject("credenciales");
                        credenciales.addProperty("nip", String.valueOf(tarjeta));
                        credenciales.addProperty("cvv2", String.valueOf(tarjeta));
                        credenciales.addProperty("token", "1");
                    }
                }
            }
        }
        return catalogo.toString();
    }

    /** Lets the answer of the request in flight come back to the screen. */
    private static void awaitReply() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
    }

    /** Types the value in the field key by key, as the keyboard does (the cursor at the end). */
    private static void teclea(DesbloqueoMttoViewController screen, String campo, String valor) {
        ProgramHost.type(screen, SuiteAppMtto.getResourceId(campo, "id"), "");
        final android.widget.EditText field = screen.findViewById(SuiteAppMtto.getResourceId(campo, "id"));
        for (char tecla : valor.toCharArray()) {
            field.append(String.valueOf(tecla));
        }
    }

    /** Types the step's value in the field shown and goes on. */
    private static void paso(DesbloqueoMttoViewController screen, String campo, String valor) {
        teclea(screen, campo, valor);
        screen.findViewById(R.id.btn_continuar).performClick();
    }

    /** The unlock's screen as the module's start opens it, with the catalog given. */
    private DesbloqueoMttoViewController abre(String catalogo) {
        final Intent intent = InitMantenimientoTest.inicia(host, catalogo, InitMantenimiento::startDesbloqueoEnrollv3);
        return Robolectric.buildActivity(DesbloqueoMttoViewController.class, intent).setup().get();
    }

    /** From the module's start, the steps of the unlock up to the accept of the token's code given. */
    private DesbloqueoMttoViewController desbloquea(String codigo) throws Exception {
        final DesbloqueoMttoViewController screen = abre(catalogo(true));
        // The card: the bank tells which instrument the client holds (179).
        paso(screen, "textNumTarjeta", "4152310087654321");
        awaitReply();
        paso(screen, "txtNIP", "4321");
        paso(screen, "txtCVV2", "321");
        paso(screen, "txtPass", "583920");
        paso(screen, "txtPass2", "583920");
        // The last step, the physical token's code, enables the accept button.
        teclea(screen, "txtOTP", codigo);
        final View aceptar = screen.findViewById(R.id.btnAceptar);
        assertTrue(aceptar.isEnabled());
        aceptar.performClick();
        awaitReply();
        return screen;
    }

    @Test
    public void blockedClientUnlocksStepByStepWithANewPassword() throws Exception {
        desbloquea("58203716");

        // The bank unlocked the service with the new password (46); the screen says it is done.
        assertEquals("A1", user(server).get("status").getAsString());
        assertEquals("583920", user(server).get("password").getAsString());
        final Dialog hecho = ShadowDialog.getLatestDialog();
        assertNotNull(hecho);
        assertTrue(hecho.isShowing());
        assertNotNull(hecho.findViewById(R.id.imgExitosa));
    }

    @Test
    public void digitalAccountClientUnlocksWithTheKeyTextedToThePhone() throws Exception {
        // A Cuenta Digital was opened for the phone.
        final JsonObject cuenta = new JsonObject();
        cuenta.addProperty("celular", PHONE);
        server.state().getAsJsonObject("bmovil").getAsJsonObject("cuentaDigital").getAsJsonObject("cuentas").add("1500000001", cuenta);
        final DesbloqueoMttoViewController screen = abre(catalogo(false));

        // The card: the bank tells it is a digital account's (179) and texts a key to the phone (182).
        paso(screen, "textNumTarjeta", "4152310087654321");
        awaitReply();
        final com.google.gson.JsonArray sms = user(server).getAsJsonArray("smsEnviados");
        final String clave = sms.get(sms.size() - 1).getAsString().replace("otp=", "");
        paso(screen, "txtCD", clave);
        paso(screen, "txtPass", "583920");
        paso(screen, "txtPass2", "583920");
        teclea(screen, "txtOTP", "58203716");
        screen.findViewById(R.id.btnAceptar).performClick();
        awaitReply();

        // The bank unlocked the service with the key (46).
        assertEquals("A1", user(server).get("status").getAsString());
        assertEquals("583920", user(server).get("password").getAsString());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.imgExitosa));
    }

    @Test
    public void aWrongTokenCodeLeavesTheServiceBlocked() throws Exception {
        desbloquea("11111111");

        // The bank refuses the code (46); the screen tells why and the service stays as it was.
        assertEquals("BI", user(server).get("status").getAsString());
        assertEquals("246801", user(server).get("password").getAsString());
        assertTrue(ProgramHost.dialogTexts().toString(), ProgramHost.dialogTexts().contains("La clave de seguridad es incorrecta"));
    }
}
