/*
 * Runs BaseViewsControllerImpl through one navigation and one pause. The calls follow the order of
 * a switch: set first as current, mark the change, show the next screen from first, then set
 * second as current. The started intent's flags and extras, the root and current screens, and the
 * cleared change flag are then checked. Finally a session closer is registered on the
 * TimerController singleton, and consumeAccionesDePausa is checked with the screen on and then
 * off.
 */
package evtabex.api.common.gui.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import evtabex.api.common.timer.SessionCloser;
import evtabex.api.common.timer.TimerController;

/**
 * Navigation of the API modules: the views controller starts the next screen with its extras,
 * keeps the first screen as root and the current one, and closes the session when a screen
 * pauses with the device's screen off.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseViewsControllerImplTest {

    @Test
    public void showsScreensKeepsRootAndClosesSessionOnScreenOff() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        BaseViewsControllerImpl controller = new BaseViewsControllerImpl();

        controller.setCurrentActivityApp(first);
        // Marked before the switch; by the time second is current, the flag reads false again.
        controller.setActivityChanging(true);
        controller.showViewController(Activity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP, false,
                new String[]{"folio", "intentos", "monto"}, new Object[]{"A1", 3, 2.5d}, first);
        controller.setCurrentActivityApp(second);

        Intent started = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
        assertEquals("A1", started.getStringExtra("folio"));
        assertEquals(3, started.getIntExtra("intentos", 0));
        // Only text, whole numbers and flags travel as extras.
        assertFalse(started.hasExtra("monto"));
        assertSame(first, controller.getRootViewController());
        assertSame(second, controller.getCurrentViewControllerApp());
        assertFalse(controller.isActivityChanging());

        AtomicInteger closings = new AtomicInteger();
        TimerController.getInstance().setSessionCloser(new SessionCloser() {
            @Override
            public void cerrarSesion() {
                closings.incrementAndGet();
            }
        });
        // Screen still on: no pause actions and no session closing.
        assertFalse(controller.consumeAccionesDePausa());
        // The shadow PowerManager now reports the screen off, which makes the pause close the
        // session once.
        shadowOf((PowerManager) second.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
        assertTrue(controller.consumeAccionesDePausa());
        assertEquals(1, closings.get());
    }
}
