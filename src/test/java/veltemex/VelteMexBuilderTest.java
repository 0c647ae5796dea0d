/*
 * Calls VelteMexBuilder.validarDatos against a local BankServer under Robolectric and reports
 * which activity it starts from a plain host activity. setUp resets shared singletons, points the
 * communication config's development URL at the server, and fills a SuiteAppDesac with that
 * activity, no-op screen actions and a callback proxy. tearDown stops the server and resets the
 * singletons again, so the next test starts from scratch. The test routes the same phone twice,
 * the second time after storing an activation backup for it.
 */
package veltemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import bankserver.BankServer;

import com.evtabex.base.SuiteApp;
import com.evtabex.base.callback.CallBackBConnect;
import com.evtabex.mbanking.desactivada.SuiteAppDesac;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import dorvara.aplicaciones.bmovil.classes.common.ScreenActions;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import welvovia.aplicaciones.commservice.commons.CommContext;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenActivationBackupManager;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.ActivacionSTViewController;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.IngresoDatosSTViewController;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.ValidacionEstatusSTTest;

/**
 * The VelteMex router of the deactivated application, from validarDatos(phone) against the
 * stand-in bank server: allowed (186), catalogs, state query (178, its words mapped to the app's
 * codes) and the route: a user whose soft token service is active is sent to enrol the token
 * again; with an activation waiting on the device it resumes that activation instead.
 */
@RunWith(RobolectricTestRunner.class)
public class VelteMexBuilderTest {

    private BankServer server;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        server = BankServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Reset before any config is loaded, so state left by another test does not leak in.
        ValidacionEstatusSTTest.resetSingletons();
        ServerCommons.loadEnviromentConfig(app);
        CommContext.setContext(app);
        // Every request of the flow goes to this test's server under /bmovil.
        CommContext.loadConfig().setProperty("developmentURL", server.baseUrl() + "/bmovil");
        new SuiteApp().onCreate(app);
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        // What the deactivated application's start leaves in SuiteAppDesac for the flows it opens.
        SuiteAppDesac desac = new SuiteAppDesac();
        desac.onCreate(screen);
        desac.setScreenActions(new ScreenActions() {
            @Override public void timeAlert(View.OnClickListener later, View.OnClickListener extend) { }
            @Override public void buttonsDisabled(boolean isTimeExpired) { }
            @Override public void closeDialog() { }
        });
        // The proxy answers every callback method with null, which suits methods returning void or
        // an object.
        CallBackBConnect back = (CallBackBConnect) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CallBackBConnect.class}, (proxy, method, args) -> null);
        desac.setActivityActivacion(screen);
        desac.setActivityForContratacion(screen);
        desac.setCallBackContratacion(back);
        desac.setCallBackForSofttoken(back);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        ValidacionEstatusSTTest.resetSingletons();
    }

    @Test
    public void activeSoftTokenUserIsSentToEnrolOrToTheActivationWaitingOnTheDevice() throws Exception {
        assertEquals(IngresoDatosSTViewController.class.getName(), route("5512345678"));

        // Storing the phone and token type S1 in the activation backup marks an activation waiting
        // on the device, which changes the route.
        SofttokenActivationBackupManager backup = SofttokenActivationBackupManager.getCurrent();
        backup.initPropertiesFile();
        backup.setApplicationActivationValue("NumeroTelefono", "5512345678");
        backup.setApplicationActivationValue("tipoToken", "S1");
        backup.storeActivationValues();
        assertEquals(ActivacionSTViewController.class.getName(), route("5512345678"));
    }

    private String route(String phone) throws InterruptedException {
        // validarDatos must accept the phone before any routing happens.
        assertTrue(new VelteMexBuilder().validarDatos(phone, false));
        long end = System.currentTimeMillis() + 15000;
        while (shadowOf(screen).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            // Work posted to the main looper runs only when it is idled here; the loop polls every
            // 20 ms for up to 15 s.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // getNextStartedActivity removes the intent, so the second route call sees only the
        // activity its own run started; null if none started in time.
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
