/*
 * Checks the inactivity logout in Robolectric. A Host that records session closings is registered
 * with SuiteApp, and the TimerController singleton is started with the application. The test runs
 * logoutTask directly instead of waiting for the delay, then idles the main looper to run whatever
 * the task posted. It checks for exactly one background closing, that the controller reports a
 * closing in progress, and that one notification was posted.
 */
package evtabex.api.common.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.evtabex.base.SuiteApp;
import com.evtabex.base.callback.CallBackBConnect;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;
import dorvara.aplicaciones.bmovil.classes.model.LoginData;
import dorvara.aplicaciones.bmovil.classes.model.Reactivacion;

/**
 * Inactivity logout: when the session timer that a screen starts on leaving runs out, the
 * session is closed through the application that started the module, and the user is told with
 * a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerControllerTest {

    /** The application that started the module: keeps the session closings it is asked for. */
    static class Host implements CallBackBConnect {
        /**
         * One entry per cierraSesionBackground call, holding its pressedOffButton argument; the
         * other callbacks do nothing, so this list is all the test observes.
         */
        final List<Boolean> closings = new ArrayList<>();

        @Override public void cierraSesion() { }
        @Override public void cierraSesionBackground(Boolean pressedOffButton) { closings.add(pressedOffButton); }
        @Override public void limpiarPasswordLogin() { }
        @Override public void ocultarBtnLogin() { }
        @Override public void returDesactivada() { }
        @Override public void returnDesactivadaApi(ConsultaEstatus consultaEstatus) { }
        @Override public void returnLogin(String error, String message) { }
        @Override public void returnLoginApi(LoginData loginData, ConsultaEstatus consultaEstatus, String message) { }
        @Override public void returnMenuPrincipal() { }
        @Override public void returnObjectFromApi(Object object) { }
        @Override public void returnToActivity(Context context, Activity activity, boolean removeToPrincipal) { }
        @Override public void returnToPrincipal() { }
        @Override public void setAplicationEstatus(Boolean aplicationActivated) { }
        @Override public void showReactivacion(ConsultaEstatus consultaEstatus, String message) { }
        @Override public void showReactivacion(Reactivacion reactivacion) { }
        @Override public void userInteraction() { }
    }

    @Test
    public void expiredTimerClosesTheSessionAndNotifies() {
        Application app = RuntimeEnvironment.getApplication();
        new SuiteApp().onCreate(app);
        Host host = new Host();
        // Registered before the timer fires, so the closing reaches this Host.
        SuiteApp.setCallBackBConnect(host);

        TimerController timer = TimerController.getInstance();
        // logoutTask only exists to run after initTimer has set up the timer with this
        // application.
        timer.initTimer(app, Activity.class);
        // The two minutes of inactivity have passed.
        timer.logoutTask.run();
        // Runs the work the task posted to the main looper; without it the closing and the
        // notification would not have happened yet.
        ShadowLooper.idleMainLooper();

        // Exactly one background closing, so the task closed the session once.
        assertEquals(1, host.closings.size());
        assertTrue(timer.isCerrandoSesion());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow NotificationManager holds one notification, the one telling the user about
        // the logout.
        assertEquals(1, shadowOf(notifications).size());
    }
}
