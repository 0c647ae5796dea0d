package welvovia.aplicaciones.softtoken.classes.gui.controllers.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import bankserver.CrontoService;

import com.evtabex.mbanking.softtoken.R;
import com.google.gson.JsonObject;
import com.rensatec.pagosbancomer.ProgramHost;
import com.rensatec.pagosbancomer.presenter.Connect;
import com.rensatec.pagosbancomer.views.activities.RegistrationActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorvara.aplicaciones.bmovil.classes.common.Session;

/**
 * Soft token enrolment of a service user (allowed features EnrollSTS "10") from the program's
 * start: the number typed and sent on the login (no payments user: the login offers the
 * registration) is kept, and the login's token button opens the enrolment. Card, CVV and NIP go
 * to the token authentication (180), which gives the Cronto token the bank holds for the card;
 * its key activates it (178, 312-314) and the contracting waiting for it ends (181); the token
 * button then opens the token menu. A wrong NIP gets the service's error.
 */
@RunWith(RobolectricTestRunner.class)
public class EnrollStsServiceTest {

    /** The user of the seed's Cronto token; its mobile banking waits for its contracting. */
    private static final String PHONE = "5533221100";

    private JsonObject bank;
    private final ProgramHost host = new ProgramHost(new PrintStream(new ByteArrayOutputStream())).withBankState(state -> {
        bank = state;
        ProgramHost.bankUser(state, "bmovil", PHONE).addProperty("status", "PS");
        ProgramHost.bankUser(state, "bmovil", PHONE).addProperty("instrument", "T7");
        // Not registered in the payments app yet: the login offers its registration.
        state.getAsJsonObject("pagos").getAsJsonArray("users").remove(ProgramHost.bankUser(state, "pagos", PHONE));
    });

    @Test
    public void theTokenOfTheCardIsActivatedAndTheContractingEnded() throws Exception {
        Activity login = host.start(2);
        Activity activacion = next(cardCvvAndNip(login, "1357"));
        assertEquals(ActivacionSTViewController.class, activacion.getClass());
        ProgramHost.type(activacion, R.id.tbClaveActivacion, "5820471936");
        ProgramHost.tap(activacion, R.id.btnActivar);

        assertEquals(EmailSTViewController.class, next(activacion).getClass());
        JsonObject user = ProgramHost.bankUser(bank, "bmovil", PHONE);
        assertEquals("A1", user.get("status").getAsString());
        assertEquals(Session.getInstance(login).getIum(), user.get("ium").getAsString());
        assertTrue(CrontoService.token(bank, PHONE).checkOtp(Connect.obtenerOTPLocal()));
        ProgramHost.tap(login, com.rensatec.pagosbancomer.R.id.btnToken);
        assertEquals(GeneraOTPSTViewController.class, next(login).getClass());
    }

    @Test
    public void aWrongNipGetsTheServicesError() throws Exception {
        Activity screen = cardCvvAndNip(host.start(2), "9999");
        settleUntil(() -> ProgramHost.dialogTexts().contains("NIP incorrecto"));

        assertTrue(ProgramHost.dialogTexts().toString(), ProgramHost.dialogTexts().contains("MBK0402"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** From the login: the number, the token button, then the card, CVV and NIP of the enrolment. */
    private Activity cardCvvAndNip(Activity login, String nip) throws Exception {
        ProgramHost.type(login, com.rensatec.pagosbancomer.R.id.edt_registration_view_user_cel_phone, PHONE);
        ProgramHost.tap(login, com.rensatec.pagosbancomer.R.id.btnLogin);
        assertEquals(RegistrationActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        ProgramHost.tap(login, com.rensatec.pagosbancomer.R.id.btnToken);
        Activity screen = next(login);
        assertEquals(IngresoDatosSTViewController.class, screen.getClass());
        ProgramHost.type(screen, R.id.textNumTarjeta, "4152  -  3100  -  5566  -  7788");
        ProgramHost.tap(screen, R.id.btn_continuar);
        ProgramHost.type(screen, R.id.txt_cvv, "975");
        ProgramHost.tap(screen, R.id.btn_continuar);
        ProgramHost.type(screen, R.id.txt_nip, nip);
        ProgramHost.tap(screen, R.id.btn_continuar);
        return screen;
    }

    /** The screen that {@code from} starts once the bank's answers (on their own threads) arrive. */
    private Activity next(Activity from) throws Exception {
        settleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return host.next(from);
    }

    private static void settleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ProgramHost.settle();
        }
    }
}
