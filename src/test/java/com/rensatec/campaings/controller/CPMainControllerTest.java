/*
 * Drives the campaign flow against a local BankServer that is started before each test and stopped
 * after it. startCampaign fills the session table with a cookie, ium and flags, and calls
 * CPMainController.startAPICampaing for the TEST environment. nextStartedActivity then pumps the
 * main looper until an activity start is recorded and returns its intent. Assertions read the
 * server's per-user state through user, so they check what the server stored, not only what the
 * screens show. The first test completes a password change; the second checks where each session
 * lands and that a refused password shows the server's message.
 */
package com.rensatec.campaings.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import bankserver.BankServer;

import com.google.gson.JsonObject;
import com.rensatec.campaings.R;
import com.rensatec.campaings.common.CPConstants;
import com.rensatec.campaings.view.CPUnifyAccessController;
import com.rensatec.campaings.view.CPUnifyViewController;
import com.rensatec.campaings.view.MainActivity;

import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CPMainControllerTest {

    /** The activity the caller goes on to when no campaign is pending. */
    public static class NextActivity extends Activity {
    }

    private BankServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = BankServer.start();
        // The URL field is static, so each test sets it again once the server has its address; the
        // /campaign/ path is part of the base.
        CPConstants.URL_SPRING_TEST = server.baseUrl() + "/campaign/";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the campaign as the payments login does, for the client of the given session. */
    private Intent startCampaign(String cookie, String ium) throws Exception {
        Hashtable<String, String> session = new Hashtable<>();
        // The cookie value is what the server knows the client by: an unknown cookie yields no
        // campaign even with a known ium, as the second test shows.
        session.put("cokie", "{\"cookie\":[{\"name\":\"JSESSIONID\",\"value\":\"" + cookie
                + "\",\"domain\":\"www.mobilebank.example\"}]}");
        session.put("ium", ium);
        session.put("sso2", "true");
        session.put("sso", "true");
        session.put("passlength", "8");
        assertTrue(CPMainController.startAPICampaing(app, NextActivity.class, true, true,
                CPConstants.AMBIENTE.TEST, session, null));
        return nextStartedActivity();
    }

    private Intent nextStartedActivity() throws Exception {
        // Up to 400 passes of 25 ms, about 10 seconds; the main looper is idled on each pass
        // because under Robolectric posted work runs only when the looper is idled.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no activity started");
    }

    private JsonObject user(String ium) {
        // Reads campaign.users.<ium> from the server's recorded state.
        return server.state().getAsJsonObject("campaign").getAsJsonObject("users").getAsJsonObject(ium);
    }

    @Test
    public void passwordChangeCampaignChangesThePasswordAndShowsTheSuccessPanel() throws Exception {
        Intent campaign = startCampaign("cp-session-ana", "IUM-ANA");
        assertEquals(MainActivity.class.getName(), campaign.getComponent().getClassName());

        MainActivity screen = Robolectric.buildActivity(MainActivity.class, campaign).setup().get();
        // Opens the password change form before its fields are filled.
        screen.findViewById(R.id.btn_continue_changue_password).performClick();
        ((EditText) screen.findViewById(R.id.edt_current_password)).setText("clave2018");
        ((EditText) screen.findViewById(R.id.edt_new_password)).setText("nueva2019");
        Button accept = screen.findViewById(R.id.btn_acept);
        ((EditText) screen.findViewById(R.id.edt_confirm_password)).setText("nueva20");
        // nueva20 does not match nueva2019, so accept stays disabled until the confirmation
        // matches.
        assertEquals(false, accept.isEnabled());
        ((EditText) screen.findViewById(R.id.edt_confirm_password)).setText("nueva2019");
        assertTrue(accept.isEnabled());
        accept.performClick();

        Intent success = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), success.getComponent().getClassName());
        assertTrue(success.getBooleanExtra("isSuccessfull", false));
        // The server stored the new password and set the user's campaign value to 0.
        assertEquals("nueva2019", user("IUM-ANA").get("password").getAsString());
        assertEquals("0", user("IUM-ANA").get("campaign").getAsString());
    }

    @Test
    public void eachPendingCampaignOpensItsScreenAndARefusalIsShown() throws Exception {
        // The test expects beto's session to open the unify view, carla's the unify access screen,
        // and dora's, with nothing pending, the caller's NextActivity.
        assertEquals(CPUnifyViewController.class.getName(),
                startCampaign("cp-session-beto", "IUM-BETO").getComponent().getClassName());
        assertEquals(CPUnifyAccessController.class.getName(),
                startCampaign("cp-session-carla", "IUM-CARLA").getComponent().getClassName());
        assertEquals(NextActivity.class.getName(),
                startCampaign("cp-session-dora", "IUM-DORA").getComponent().getClassName());
        // A session the server does not know gets no campaign: the caller goes on.
        assertEquals(NextActivity.class.getName(),
                startCampaign("cp-session-otro", "IUM-BETO").getComponent().getClassName());

        // Unify access with a wrong password: the server's refusal is shown, nothing changes.
        startCampaign("cp-session-beto", "IUM-BETO");
        // The preceding startCampaign call opens beto's session again before this screen is built
        // without an intent.
        CPUnifyViewController unify = Robolectric.buildActivity(CPUnifyViewController.class).setup().get();
        ((EditText) unify.findViewById(R.id.edt_password_unify_access)).setText("otra12345");
        unify.findViewById(R.id.btn_continue_only_unify).performClick();
        AlertDialog dialog = null;
        for (int i = 0; i < 400 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // ProgressDialog extends AlertDialog, so the loading indicator must be skipped
            // explicitly, as must a dialog already dismissed; && binds before ||.
            if (dialog instanceof ProgressDialog || dialog != null && !dialog.isShowing()) {
                dialog = null;
            }
            Thread.sleep(25);
        }
        assertNotNull(dialog);
        assertEquals("La contrase\u00f1a no es correcta",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The refusal left the server's unified flag false.
        assertEquals(false, user("IUM-BETO").get("unified").getAsBoolean());
    }
}
