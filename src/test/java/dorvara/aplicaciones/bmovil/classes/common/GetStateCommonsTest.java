/*
 * Runs the state request for a phone number against a local BankServer and checks what
 * GetStateCommons keeps afterwards. setUp points the environment configuration and developmentURL
 * at the server before SuiteApp.onCreate runs. requestStateOf sets the session username and starts
 * the request with a callback that counts finishes. It then pumps the main looper until the count
 * moves or 15 seconds pass, so posted work and the callback can run. Results are read from
 * GetStateCommons' static getters.
 */
package dorvara.aplicaciones.bmovil.classes.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import bankserver.BankServer;

import com.evtabex.base.SuiteApp;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import welvovia.aplicaciones.commservice.commons.CommContext;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.model.GetStatusDTO;

/**
 * State query (operation 178): the state of the session user's service comes back from the bank
 * server encrypted, is decrypted and kept for the caller, who is called back once; an unknown
 * user gives the server's error text instead.
 */
@RunWith(RobolectricTestRunner.class)
public class GetStateCommonsTest {

    private BankServer server;
    /**
     * Counts finishGetState calls; both tests expect exactly 1, so a missing or repeated callback
     * shows up.
     */
    private final AtomicInteger finished = new AtomicInteger();

    @Before
    public void setUp() {
        server = BankServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ServerCommons.loadEnviromentConfig(app);
        CommContext.loadConfig().setProperty("developmentURL", server.baseUrl() + "/bmovil");
        new SuiteApp().onCreate(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void requestStateOf(String phone) throws InterruptedException {
        Session.getInstance(SuiteApp.appContext).setUsername(phone);
        new GetStateCommons().getStateRequest(new GetStateCommons.GetStateCaller() {
            @Override
            public void finishGetState() {
                finished.incrementAndGet();
            }
        });
        long end = System.currentTimeMillis() + 15000;
        // The loop ends on the first callback or after 15000 ms; on timeout the test continues and
        // fails at the count assertion.
        while (finished.get() == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // The short sleep gives background work time to progress between looper pumps.
            Thread.sleep(20);
        }
    }

    @Test
    public void stateOfTheUserIsDecryptedAndKept() throws Exception {
        requestStateOf("5512345678");

        assertEquals(1, finished.get());
        GetStatusDTO state = GetStateCommons.getGetStatusDTO();
        assertEquals(200, state.getCode());
        assertEquals("A1", state.getState());
        assertEquals("ADVANCED", state.getProfile());
        assertEquals("SOFTWARE_TOKEN", state.getSecurityInstrument());
        assertEquals("TELCEL", state.getMobilePhoneCompany());
    }

    @Test
    public void unknownUserGivesTheServerError() throws Exception {
        requestStateOf("5500000000");

        assertEquals(1, finished.get());
        // For a number the server does not know, the kept error text carries the server's message.
        assertTrue(GetStateCommons.getErrorResponse().contains("Usuario no registrado"));
    }
}
