/*
 * Drives the login through ProgramHost and checks which screen follows, depending on an update
 * entry in the bank state's features list. The mandatory case adds one phase 3 entry with a title,
 * a message and an Android store link. It then follows the login to its next activity and reads
 * that activity's texts, its buttons and the intent its update button starts. The other case
 * starts with the bank state unchanged and expects the login to start nothing once pending work
 * has settled.
 */
package com.rensatec.pagosbancomer.update;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.rensatec.pagosbancomer.ProgramHost;
import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.views.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The feature file the login reads from the bank's host decides whether UpdateAppActivity stops the user. */
@RunWith(RobolectricTestRunner.class)
public class UpdateGateTest {

    @Test
    public void mandatoryPhaseShowsUpdateScreen() {
        // The lone features object carries both keys: "multipagos" sets the phase and the screen's
        // texts, and "mobileEvtabex.Android.url" is the address the update button must open.
        ProgramHost host = new ProgramHost(System.out).withBankState(state -> state.getAsJsonObject("pagos").add("features",
                JsonParser.parseString("[{\"multipagos\":{\"phase\":3,\"title\":\"Actualiza tu app\",\"message\":\"Hay una version nueva/nInstala para seguir\"},"
                        + "\"mobileEvtabex\":{\"Android\":{\"schema\":\"com.example.store\",\"url\":\"https://store.example/app\"}}}]")));
        Activity login = host.start(2);
        Activity update = host.next(login);
        assertEquals(UpdateAppActivity.class, update.getClass());
        assertEquals("Actualiza tu app", ((TextView) update.findViewById(R.id.updateTitle)).getText().toString());
        // The message is stored with "/n" in the feature but expected with a real line break on
        // screen, so the screen has to turn that sequence into a newline.
        assertEquals("Hay una version nueva\nInstala para seguir", ((TextView) update.findViewById(R.id.infoUpdatedOutputText)).getText().toString());
        // Phase 3 can't be put off: no "other moment", and the button goes to the store.
        assertEquals(View.GONE, update.findViewById(R.id.otherMomentButton).getVisibility());
        update.findViewById(R.id.updateButton).performClick();
        // The click is answered by starting an activity whose data string is exactly the url from
        // the feature's Android entry.
        assertEquals("https://store.example/app", shadowOf(update).getNextStartedActivity().getDataString());
    }

    @Test
    public void noVerticalsLeavesTheLoginAlone() {
        Activity login = new ProgramHost(System.out).start(2);
        assertEquals(LoginActivity.class, login.getClass());
        // Runs pending work first, so a screen the login would open has already been started
        // before the check finds none.
        ProgramHost.settle();
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
