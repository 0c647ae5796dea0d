/*
 * Runs BaseSubAplicationCommon.invokeNetworkOperation end to end against a local BankServer that
 * each test starts and stops. setUp loads the environment config, points the communication layer's
 * development URL at that server, creates SuiteApp and builds a Screen activity that records every
 * reply it is given. Each test starts an operation by id and waits until the id leaves the table
 * of operations in flight. It then checks what reached the screen, or the latest alert dialog. The
 * server, screen and bmovil fields are rebuilt for every test.
 */
package dorvara.aplicaciones.bmovil.classes.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;

import bankserver.BankServer;

import com.evtabex.base.SuiteApp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import welvovia.aplicaciones.commservice.commons.CommContext;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;
import dorvara.aplicaciones.bmovil.classes.model.SolicitarAlertasData;
import dorvara.classes.gui.controllers.BaseViewControllerCommons;

/**
 * A screen's network operation: BaseSubAplicationCommon.invokeNetworkOperation sends it through
 * the communication layer to the bank server and hands the reply back to the screen's
 * processNetworkResponse, or alerts the server's error.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseSubAplicationCommonTest {

    /**
     * The phone goes out as numeroTelefono or NT, and the JSON test expects it back in the parsed
     * reply as the alerts number.
     */
    private static final String PHONE = "5512345678";
    private static final String IUM = "F3A9C2D41B7E4A6C9D0E1F2A3B4C5D6E";
    private static final String CARD = "4152310012345678";

    /** A screen that keeps the replies it is given. */
    public static class Screen extends BaseViewControllerCommons {
        /**
         * One entry per processNetworkResponse call, so size 1 proves a single delivery, and an
         * empty list shows the reply was alerted instead.
         */
        final List<ServerResponse> responses = new ArrayList<>();

        @Override
        public void processNetworkResponse(int operationId, ServerResponse response) {
            responses.add(response);
        }
    }

    private BankServer server;
    private Screen screen;
    private BaseSubAplicationCommon bmovil;

    @Before
    public void setUp() {
        // Started first, because its baseUrl is needed to build the development URL below.
        server = BankServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // As the login does: environment flags and the settings of the communication layer.
        ServerCommons.loadEnviromentConfig(app);
        // Requests go to the local server under "/bmovil" instead of a remote host.
        CommContext.loadConfig().setProperty("developmentURL", server.baseUrl() + "/bmovil");
        // SuiteApp must exist before BaseSubAplicationCommon is built, since that constructor
        // takes SuiteApp.getInstance().
        new SuiteApp().onCreate(app);
        screen = Robolectric.buildActivity(Screen.class).setup().get();
        bmovil = new BaseSubAplicationCommon(SuiteApp.getInstance());
    }

    @After
    public void tearDown() {
        // Stops the server that setUp started, so each test has its own.
        server.stop();
    }

    /**
     * The card is the only value that varies, so the error test can send a card that the server
     * answers with an error.
     */
    private Hashtable<String, String> alertsRequest(String card) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("numeroTelefono", PHONE);
        params.put("IUM", IUM);
        params.put("numeroTarjeta", card);
        params.put("companiaCelular", "TELCEL");
        return params;
    }

    /** Runs the main looper until the operation has left the table of operations in flight. */
    private void awaitReply(int operationId) throws InterruptedException {
        // The 15-second cap stops a reply that never comes from hanging the test; the assertions
        // then fail instead.
        long end = System.currentTimeMillis() + 15000;
        // Each pass runs the tasks queued on the main looper, where the reply is delivered, and
        // sleeps 20 ms so the network thread can move on.
        while (bmovil.getNetworkOperationsTable().containsKey(operationId) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One more idle runs anything posted just as the id left the table, such as the delivery
        // to the screen or the alert.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void jsonReplyReachesTheScreenParsed() throws Exception {
        // Here the flag is true and a SolicitarAlertasData object is passed; the parsed reply
        // comes back as that type.
        bmovil.invokeNetworkOperation(66, alertsRequest(CARD), true, new SolicitarAlertasData(), screen);
        awaitReply(66);

        assertEquals(1, screen.responses.size());
        ServerResponse response = screen.responses.get(0);
        assertEquals(ServerResponse.OPERATION_SUCCESSFUL, response.getStatus());
        SolicitarAlertasData alertas = (SolicitarAlertasData) response.getResponse();
        assertEquals(PHONE, alertas.getNumeroAlertas());
        assertEquals("TELCEL", alertas.getCompaniaAlertas());
    }

    @Test
    public void taggedTextReplyReachesTheScreen() throws Exception {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("NT", PHONE);
        params.put("IU", IUM);
        params.put("TE", "00123456");
        // Short keys, flag false and no data object; only the status of the reply is checked.
        bmovil.invokeNetworkOperation(11, params, false, null, screen);
        awaitReply(11);

        assertEquals(1, screen.responses.size());
        assertEquals(ServerResponse.OPERATION_SUCCESSFUL, screen.responses.get(0).getStatus());
    }

    @Test
    public void serverErrorIsAlertedWithItsCode() throws Exception {
        // This card gets an error from the server: nothing reaches the screen and the alert
        // carries the code MBK0102.
        bmovil.invokeNetworkOperation(66, alertsRequest("4152310099999999"), true, new SolicitarAlertasData(), screen);
        awaitReply(66);

        assertTrue(screen.responses.isEmpty());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(String.valueOf(shadowOf(alert).getMessage()).contains("MBK0102"));
    }
}
