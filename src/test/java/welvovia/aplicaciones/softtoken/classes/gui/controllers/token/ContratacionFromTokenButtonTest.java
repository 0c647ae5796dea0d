/*
 * Starts the program with the bank state edited so that the user's status is "CN", then follows
 * the login's token button into the enrolment. A card number typed with separators is continued
 * on, and the test polls up to 20 s for the next screen. That screen must be the contratación data
 * entry, and once its views have settled they must show the card exactly as it was typed.
 */
package welvovia.aplicaciones.softtoken.classes.gui.controllers.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evtabex.mbanking.softtoken.R;
import com.google.gson.JsonElement;
import com.rensatec.pagosbancomer.ProgramHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.contratacion.IngresarDatosViewController;

/**
 * From the payments login's token button, a user whose mobile banking is not contracted (CN)
 * enrols: the card lookup and the service's state send the enrolment on to the contratación
 * data entry screen, which takes the user's card from the token enrolment.
 */
@RunWith(RobolectricTestRunner.class)
public class ContratacionFromTokenButtonTest {

    private static final String PHONE = "5587654321";

    @Test
    public void aNotContractedUserGoesOnToTheContratacionDataEntry() throws Exception {
        // The lambda edits the bank state before the program starts: every users entry with this
        // phone gets status "CN", and if none matches the state is left unchanged.
        Activity login = new ProgramHost(new PrintStream(new ByteArrayOutputStream())).withBankState(state -> {
            for (JsonElement user : state.getAsJsonObject("bmovil").getAsJsonArray("users")) {
                if (PHONE.equals(user.getAsJsonObject().get("phone").getAsString())) {
                    user.getAsJsonObject().addProperty("status", "CN");
                }
            }
        }).start(2);
        // The token button acts on the session's user, so the username is set before the tap.
        Session.getInstance(login).setUsername(PHONE);
        ProgramHost.tap(login, com.rensatec.pagosbancomer.R.id.btnToken);
        Intent opened = shadowOf(login).getNextStartedActivity();
        IngresoDatosSTViewController screen = Robolectric.buildActivity(IngresoDatosSTViewController.class, opened).setup().get();

        ((EditText) screen.findViewById(R.id.textNumTarjeta)).setText("4152  -  3100  -  8765  -  4321");
        screen.findViewById(R.id.btn_continuar).performClick();
        // The enrolment waits on the bank's answers, so the looper is idled every 20 ms until a
        // screen is started or 20 s have passed.
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(screen).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(IngresarDatosViewController.class.getName(), next.getComponent().getClassName());
        IngresarDatosViewController datos = Robolectric.buildActivity(IngresarDatosViewController.class, next).setup().get();
        // Lets the data entry screen finish its pending work before its texts are read.
        ProgramHost.settle();
        // The text is matched with its spaces and dashes, so it must equal the typed string
        // character for character.
        assertTrue(ProgramHost.texts(datos.getWindow().getDecorView()).contains("4152  -  3100  -  8765  -  4321"));
    }
}
