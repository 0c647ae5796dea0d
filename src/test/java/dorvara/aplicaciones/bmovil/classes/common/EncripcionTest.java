/*
 * Sends operation 11 through CommServiceProxy to a local BankServer with one field listed for
 * encryption, then checks the outgoing parameters and the parsed reply. setUp starts the server
 * and points developmentURL at it. tearDown stops the server and clears the static operacionCode
 * and listaEncriptar so they do not carry into other tests. closeSession builds a non-JSON
 * ParametersTO for the development URL, sends it and parses the reply text into a ServerResponse.
 * The test relies on the proxy editing the same Hashtable it was given.
 */
package dorvara.aplicaciones.bmovil.classes.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import bankserver.BankServer;

import java.io.StringReader;
import java.util.Collections;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import welvovia.aplicaciones.commservice.commons.CommContext;
import welvovia.aplicaciones.commservice.commons.ParametersTO;
import welvovia.aplicaciones.commservice.response.IResponseService;
import welvovia.aplicaciones.commservice.service.CommServiceProxy;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

/**
 * Field encryption: a request whose operation is marked in CommContext goes out with the listed
 * fields RSA-encrypted under the key of R.raw.confenccom, and the bank server reads them back.
 */
@RunWith(RobolectricTestRunner.class)
public class EncripcionTest {

    private static final String PHONE = "5512345678";
    private static final String IUM = "F3A9C2D41B7E4A6C9D0E1F2A3B4C5D6E";

    private BankServer server;

    @Before
    public void setUp() {
        server = BankServer.start();
        Application app = RuntimeEnvironment.getApplication();
        CommContext.setContext(app);
        // Overrides the loaded configuration so that development requests go to the local server.
        CommContext.loadConfig().setProperty("developmentURL", server.baseUrl() + "/bmovil");
    }

    @After
    public void tearDown() {
        server.stop();
        CommContext.operacionCode = null;
        CommContext.listaEncriptar = null;
    }

    private ServerResponse closeSession(Hashtable<String, String> params) throws Exception {
        ParametersTO parameters = new ParametersTO();
        parameters.setOperationId(11);
        parameters.setParameters(params);
        parameters.setDevelopment(true);
        parameters.setJson(false);
        IResponseService reply = new CommServiceProxy(RuntimeEnvironment.getApplication())
                .request(parameters, ServerResponse.class);
        ServerResponse response = new ServerResponse();
        // The reply is read as text and parsed, so the status comes from the body the server
        // wrote.
        response.process(new Parser(new StringReader(reply.getResponseString())));
        return response;
    }

    @Test
    public void listedFieldTravelsEncryptedAndTheServerReadsIt() throws Exception {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("NT", PHONE);
        params.put("IU", IUM);
        // As the delegates do before marking the operation: loads R.raw.confenccom.
        Encripcion.setContext(RuntimeEnvironment.getApplication());
        // Marks operation 11, the id closeSession sends, and names IU as the only field to
        // encrypt.
        CommContext.operacionCode = 11;
        CommContext.listaEncriptar = Collections.singletonList("IU");

        ServerResponse response = closeSession(params);

        // The IUM left the request in plain text; only the server's key could give it back.
        assertFalse(params.containsKey("IU"));
        // The proxy edits the caller's table: IU is removed and EN is added, so the field no
        // longer travels under its own name.
        assertTrue(params.containsKey("EN"));
        assertEquals(ServerResponse.OPERATION_SUCCESSFUL, response.getStatus());
        // The encryption request is one-shot.
        assertNull(CommContext.operacionCode);
    }
}
