package mtto.suitebancomer.aplicaciones.bmovil.classes.gui.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.evtabex.mbanking.login.InitLoginTest;
import com.rensatec.pagosbancomer.ProgramHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import mtto.com.evtabex.mbanking.R;
import mtto.com.evtabex.mbanking.SuiteAppMtto;

/**
 * The unlock of a blocked service as the login API opens it (InitMantenimiento.startDesbloqueoEnrollv3)
 * from the program's start: step by step card, NIP, CVV2, new password and its confirmation, token
 * code, as the bank's authentication catalog asks, against the stand-in bank server.
 */
@RunWith(RobolectricTestRunner.class)
public class DesbloqueoMttoTest {

    private static final String PHONE = "5587654321";

    private JsonObject bank;

    private org.robolectric.android.controller.ActivityController<DesbloqueoMttoViewController> unlock;

    private JsonObject user() {
        return ProgramHost.bankUser(bank, "bmovil", PHONE);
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

    /**
     * From the program's start, the blocked client signs in through the login API (the bank's
     * state changed as given), which opens the unlock with the credentials the bank's catalog asks.
     */
    private DesbloqueoMttoViewController abre(java.util.function.Consumer<JsonObject> change) throws Exception {
        final Activity login = new ProgramHost(new java.io.PrintStream(new java.io.ByteArrayOutputStream())).withBankState(state -> {
            bank = state;
            // The service of this client is blocked.
            ProgramHost.bankUser(state, "bmovil", PHONE).addProperty("status", "BI");
            change.accept(state);
        }).start(2);
        InitLoginTest.signIn(login, InitLoginTest.recorder(new java.util.ArrayList<>()), PHONE, "246801", true);
        final Intent intent = InitLoginTest.waitForStarted(login);
        unlock = Robolectric.buildActivity(DesbloqueoMttoViewController.class, intent).setup();
        return unlock.get();
    }

    /** From the program's start, the steps of the unlock up to the accept of the token's code given. */
    private DesbloqueoMttoViewController desbloquea(String codigo) throws Exception {
        final DesbloqueoMttoViewController screen = abre(state -> { });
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
        assertEquals("A1", user().get("status").getAsString());
        assertEquals("583920", user().get("password").getAsString());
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
        final DesbloqueoMttoViewController screen = abre(state -> {
            state.getAsJsonObject("bmovil").getAsJsonObject("cuentaDigital").getAsJsonObject("cuentas").add("1500000001", cuenta);
            // The bank's catalog asks no card data for this profile's unlock.
            for (com.google.gson.JsonElement operacion : state.getAsJsonObject("bmovil").getAsJsonObject("catalogos")
                    .getAsJsonObject("autenticacion").getAsJsonArray("basico")) {
                if ("desbloqueo".equals(operacion.getAsJsonObject().get("operacion").getAsString())) {
                    operacion.getAsJsonObject().getAsJsonObject("credenciales").addProperty("nip", "false");
                    operacion.getAsJsonObject().getAsJsonObject("credenciales").addProperty("cvv2", "false");
                }
            }
        });

        // The card: the bank tells it is a digital account's (179) and texts a key to the phone (182).
        paso(screen, "textNumTarjeta", "4152310087654321");
        awaitReply();
        final com.google.gson.JsonArray sms = user().getAsJsonArray("smsEnviados");
        final String clave = sms.get(sms.size() - 1).getAsString().replace("otp=", "");
        paso(screen, "txtCD", clave);
        paso(screen, "txtPass", "583920");
        paso(screen, "txtPass2", "583920");
        teclea(screen, "txtOTP", "58203716");
        screen.findViewById(R.id.btnAceptar).performClick();
        awaitReply();

        // The bank unlocked the service with the key (46).
        assertEquals("A1", user().get("status").getAsString());
        assertEquals("583920", user().get("password").getAsString());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.imgExitosa));
    }

    @Test
    public void aWrongTokenCodeLeavesTheServiceBlocked() throws Exception {
        desbloquea("11111111");

        // The bank refuses the code (46); the screen tells why and the service stays as it was.
        assertEquals("BI", user().get("status").getAsString());
        assertEquals("246801", user().get("password").getAsString());
        final long end = System.currentTimeMillis() + 15000;
        while (!ProgramHost.dialogTexts().contains("La clave de seguridad es incorrecta") && System.currentTimeMillis() < end) {
            awaitReply();
        }
        assertTrue(ProgramHost.dialogTexts().toString(), ProgramHost.dialogTexts().contains("La clave de seguridad es incorrecta"));
    }

    @Test
    public void theTypedCardNumberStaysWhenTheCardScanIsCancelled() throws Exception {
        final DesbloqueoMttoViewController screen = abre(state -> { });
        // The client types the card number's start, then turns to the camera for the rest.
        teclea(screen, "textNumTarjeta", "41523100");
        final android.widget.EditText tarjeta = screen.findViewById(SuiteAppMtto.getResourceId("textNumTarjeta", "id"));
        final String tecleada = tarjeta.getText().toString();

        // The camera's card scan opens over the screen and the client cancels it.
        screen.findViewById(SuiteAppMtto.getResourceId("imCamara", "id")).performClick();
        unlock.pause().stop().restart();
        org.robolectric.Shadows.shadowOf(screen).receiveResult(org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        unlock.resume();
        assertEquals(tecleada, tarjeta.getText().toString());
    }
}
