package com.rensatec.pagosbancomer.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import bankserver.BankServer;
import bankserver.CrontoService;

import com.evtabex.base.SuiteApp;
import com.evtabex.mbanking.softtoken.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import dorvara.aplicaciones.bmovil.classes.common.AllowedControl;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import welvovia.aplicaciones.commservice.commons.CommContext;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.ActivacionSTViewController;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.EmailSTViewController;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.GeneraOTPSTViewController;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.IngresoDatosSTViewController;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.MuestraOTPSTViewController;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.GeneraOTPSTDelegate;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.ValidacionEstatusSTTest;

/**
 * The payments login's soft token members (Connect) through softtoken's SuiteAppApi, against the
 * stand-in bank server: the token button opens the enrolment while this application has no token;
 * a pending activation (the backup the enrolment leaves, here of a Cronto token) is found and
 * resumed on the activation key screen, whose key activates the token at the bank (state query
 * 178, Cronto 312-314); then the local OTP and the challenge code are the token's, accepted by the
 * bank, and the token button opens the token menu, whose generate button shows the code.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectSofttokenTest {

    private static final String PHONE = "5533221100";

    private BankServer server;

    @Before
    public void setUp() throws Exception {
        server = BankServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ValidacionEstatusSTTest.resetSingletons();
        ServerCommons.loadEnviromentConfig(app);
        CommContext.setContext(app);
        CommContext.loadConfig().setProperty("developmentURL", server.baseUrl() + "/bmovil");
        new SuiteApp().onCreate(app);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        ValidacionEstatusSTTest.resetSingletons();
    }

    @Test
    public void pendingCrontoActivationIsResumedAndItsCodesAreTheBanks() throws Exception {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        Connect connect = activateThroughThePendingActivation(login);

        CrontoService.Token bank = CrontoService.token(server.state(), PHONE);
        assertTrue(bank.checkOtp(Connect.obtenerOTPLocal()));
        assertTrue(bank.checkSignature("73920", GeneraOTPSTDelegate.generarOtpChallenge("73920")));

        connect.onClickToken();
        assertEquals(GeneraOTPSTViewController.class.getName(), next(login).getComponent().getClassName());
    }

    /** The token menu (GeneraOTPSTViewController): its generate button shows a code the bank accepts. */
    @Test
    public void tokenMenuGeneratesTheCodeItShows() throws Exception {
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        Connect connect = activateThroughThePendingActivation(login);
        connect.onClickToken();
        GeneraOTPSTViewController menu = Robolectric.buildActivity(GeneraOTPSTViewController.class, next(login)).setup().get();

        menu.findViewById(R.id.btnGenerar).performClick();
        ShadowLooper.idleMainLooper();
        Intent shown = next(menu);
        assertEquals(MuestraOTPSTViewController.class.getName(), shown.getComponent().getClassName());
        assertTrue(CrontoService.token(server.state(), PHONE).checkOtp(shown.getStringExtra("token_gene")));
    }

    /**
     * The login screen finds no pending activation and its token button opens the enrolment; the
     * enrolment's backup of a Cronto token is then found and resumed on the activation key screen,
     * whose key activates the token at the bank.
     */
    private Connect activateThroughThePendingActivation(Activity login) throws Exception {
        Session.getInstance(login).setUsername(PHONE);
        new AllowedControl(login).setAllowedData("EnrollSTS", "10");
        Connect connect = new Connect(login);
        connect.reloadActivationBackup();

        assertFalse(connect.existePendienteDescarga());
        connect.onClickToken();
        assertEquals(IngresoDatosSTViewController.class.getName(), next(login).getComponent().getClassName());

        // What the enrolment leaves once the bank has authenticated the card of a Cronto token.
        welvovia.aplicaciones.softtoken.SofttokenFromLogin.crontoEnrolmentLeft();

        assertTrue(connect.existePendienteDescarga());
        connect.showActivacionSTEA12();
        Intent opened = next(login);
        assertEquals(ActivacionSTViewController.class.getName(), opened.getComponent().getClassName());
        ActivacionSTViewController screen = Robolectric.buildActivity(ActivacionSTViewController.class, opened).setup().get();
        ((EditText) screen.findViewById(R.id.tbClaveActivacion)).setText("5820471936");
        screen.findViewById(R.id.btnActivar).performClick();
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(screen).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(EmailSTViewController.class.getName(), next(screen).getComponent().getClassName());
        return connect;
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
