package welvovia.aplicaciones.softtoken;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evtabex.mbanking.softtoken.R;
import com.rensatec.pagosbancomer.ProgramHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import dorvara.aplicaciones.bmovil.classes.common.AllowedControl;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import welvovia.aplicaciones.commservice.commons.CommContext;
import welvovia.aplicaciones.softtoken.classes.common.token.Common;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenActivationBackupManager;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.ActivacionSTViewController;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.IngresoDatosSTViewController;

/**
 * The soft token from the program's start: the payments login screen, whose token button opens
 * the token module (presenter.Connect, softtoken's SuiteAppApi), with the module's operations
 * sent to the given stand-in bank server.
 */
public final class SofttokenFromLogin {

    /** The user of the seed's Cronto token (cronto.tokens) and its card. */
    public static final String PHONE = "5533221100";
    public static final String CARD = "4152310055667788";

    private SofttokenFromLogin() {
    }

    /** The program's login screen, the bank's mobile banking operations going to {@code bmovilUrl}. */
    public static Activity login(String bmovilUrl) {
        Activity login = new ProgramHost(new PrintStream(new ByteArrayOutputStream())).start(2);
        CommContext.loadConfig().setProperty("developmentURL", bmovilUrl);
        return login;
    }

    /**
     * From the login screen: the token button opens the enrolment (no token yet); with what the
     * enrolment of the Cronto token leaves on the device (its activation backup; the contracting
     * flag when the user's service waits for its contracting), the button then opens the
     * activation key screen, whose key activates the token. Gives the intent of the screen that
     * follows, or null when none follows.
     */
    public static Intent activate(Activity login, String enrollSts, boolean contratarBmovil) throws InterruptedException {
        Session.getInstance(login).setUsername(PHONE);
        Session.getInstance(login).saveBanderasBMovil("contratarBmovil", contratarBmovil, true);
        new AllowedControl(login).setAllowedData("EnrollSTS", enrollSts);
        ProgramHost.tap(login, com.rensatec.pagosbancomer.R.id.btnToken);
        assertEquals(IngresoDatosSTViewController.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        crontoEnrolmentLeft();

        ProgramHost.tap(login, com.rensatec.pagosbancomer.R.id.btnToken);
        Intent opened = shadowOf(login).getNextStartedActivity();
        assertEquals(ActivacionSTViewController.class.getName(), opened.getComponent().getClassName());
        ActivacionSTViewController screen = Robolectric.buildActivity(ActivacionSTViewController.class, opened).setup().get();
        ((EditText) screen.findViewById(R.id.tbClaveActivacion)).setText("5820471936");
        screen.findViewById(R.id.btnActivar).performClick();
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(screen).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return shadowOf(screen).getNextStartedActivity();
    }

    /** What the enrolment leaves once the bank has authenticated the card of a Cronto token. */
    public static void crontoEnrolmentLeft() {
        SofttokenActivationBackupManager backup = SofttokenActivationBackupManager.getCurrent();
        backup.initPropertiesFile();
        backup.setApplicationActivationValue("NumeroTarjeta", CARD);
        backup.setApplicationActivationValue("NumeroTelefono", PHONE);
        backup.setApplicationActivationValue("NumeroSerie", "FDM7654321");
        backup.setApplicationActivationValue("tipoToken", "T7");
        backup.setApplicationActivationValue("CuentaDigital", "false");
        backup.storeActivationValues();
        Common.getCommon().addVariableKeyChain("tipoToken", "T7");
        SofttokenActivationBackupManager.reloadFile();
    }
}
