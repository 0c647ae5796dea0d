/*
 * Repeats MenuAdministrarTest's setup inline, but with biometrics on and a face enrolled, then
 * checks that the menu swaps the password change for option "16" and that choosing it launches the
 * enrolment capture screen. The menu must register itself as the enrolment callback and must not
 * set enroll mode. A front camera is registered with ShadowCamera before the menu opens. The
 * capture screen's creation is expected to throw from FragmentRecommendations, and the test
 * asserts that frame appears in the stack trace. It reuses MenuAdministrarTest's host, next and
 * opcion, so host is assigned before they are called.
 */
package welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.MenuAdministrarTest.IUM;
import static welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.MenuAdministrarTest.PHONE;
import static welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.MenuAdministrarTest.next;
import static welvovia.aplicaciones.bmovil.classes.gui.controllers.administracion.MenuAdministrarTest.opcion;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;

import bankserver.BankServer;

import com.evtabex.biometricenrollapi.controllers.EnrollCaptureViewController;
import com.evtabex.biometricenrollapi.fragments.FragmentRecommendations;
import com.evtabex.biometricenrollapi.implementations.InitBiometricEnroll;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import evtabex.api.common.commons.Constants;
import welvovia.aplicaciones.bmovil.classes.entrada.InitializeApiAdmon;
import welvovia.aplicaciones.bmovil.classes.model.Account;
import welvovia.aplicaciones.commservice.commons.CommContext;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.model.BanderasServer;

/**
 * The administration menu's identification methods (option "16"), offered to a client whose face
 * is enrolled, as the login opens the menu (MenuAdministrarTest).
 */
@RunWith(RobolectricTestRunner.class)
public class MetodosIdentificacionTest {

    private BankServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The option takes the place of the password change and opens the facial signature update:
     * its capture screen starts at the recommendations, whose face SDK start throws under test
     * (the SDK's hidden strings stay hidden), so the flow stops there.
     */
    @Test
    public void identificationMethodsOpenTheFacialSignatureUpdate() throws Exception {
        server = BankServer.start();
        final Application app = RuntimeEnvironment.getApplication();
        ServerCommons.loadEnviromentConfig(app);
        CommContext.loadConfig().setProperty("developmentURL", server.baseUrl() + "/bmovil");
        // Clears the module singleton so getInstance below builds it on this test's host.
        InitializeApiAdmon.initAdmon = null;
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
        MenuAdministrarTest.host = Robolectric.buildActivity(Activity.class).setup().get();
        // Logs in with the password the bank holds for PHONE, opening the session the module's
        // requests use.
        OpcionesAdministrarTest.login(MenuAdministrarTest.host, "135790");
        InitializeApiAdmon.getInstance(MenuAdministrarTest.host, new BanderasServer(false, false, false, true)).initializeDependenceApis();
        final Session session = Session.getInstance(app);
        session.setUsername(PHONE);
        session.setIum(IUM);
        session.setClientProfile(Constants.Perfil.avanzado);
        session.setSecurityInstrument("S1");
        Session.setListA(new java.util.ArrayList<>(java.util.Collections.singletonList(
                new Account("4152310012345678", 15250.40, "", true, "MXN", "TD", "", "Nomina"))));
        Session.setListB(new java.util.ArrayList<Account>());
        // The login's reply: biometrics on, in coexistence, the face enrolled.
        session.setConvivencia(true);
        session.setBiometric(true);
        session.setBiometricFacial("002");
        // Registers a front-facing camera at index 0 so camera queries made by the face capture
        // find one.
        final Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);

        SuiteAppAdmonApi.getInstance().getBmovilApplication().getBmovilViewsController().showNovedades();
        final MenuAdministrarViewController menu = next(MenuAdministrarViewController.class);
        // opcion throws AssertionError when no option has tag "01", which proves the password
        // change is gone from this menu.
        assertThrows(AssertionError.class, () -> opcion(menu, "01"));
        opcion(menu, "16").performClick();

        // The enrolment screen is started from the menu activity, not from host, so its intent is
        // read from the menu's shadow.
        final Intent started = shadowOf(menu).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(EnrollCaptureViewController.class.getName(), started.getComponent().getClassName());
        // The enrolment API must be in its non-enroll mode, which opens the update of an existing
        // face.
        assertFalse(InitBiometricEnroll.getInstance().isEnroll());
        // The very menu instance must be the callback, so the capture result returns to it.
        assertSame(menu, InitBiometricEnroll.getInstance().getBiometricCallback());
        // Only create() is run, because the face SDK start inside it throws under Robolectric.
        final RuntimeException sdk = assertThrows(RuntimeException.class,
                () -> Robolectric.buildActivity(EnrollCaptureViewController.class, started).create());
        // The exception must come through FragmentRecommendations, which shows the flow reached
        // the recommendations step before stopping.
        assertTrue(java.util.Arrays.stream(sdk.getStackTrace())
                .anyMatch(e -> e.getClassName().equals(FragmentRecommendations.class.getName())));
    }
}
