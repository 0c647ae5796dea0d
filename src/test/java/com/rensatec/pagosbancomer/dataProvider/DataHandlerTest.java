/*
 * Each test signs in through loginEvtabex and waits for one answer. The first test then sends a
 * services request on the session that login opened and checks its first service. The second test
 * expects the server's refusal code among the failures.
 */
package com.rensatec.pagosbancomer.dataProvider;

import com.rensatec.pagosbancomer.models.Service;
import com.rensatec.pagosbancomer.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** DataHandler's operations through RequestManager, ConnectionManager and the parsers, against the stand-in bank server. */
@RunWith(RobolectricTestRunner.class)
public class DataHandlerTest extends DataHandlerAnswers {

    @Test
    public void bankUserSignsInAndReadsServices() throws Exception {
        DataHandler.loginEvtabex("5512345678", "Clave123", "ium", "PS");
        await(1);
        assertEquals("MARIA LOPEZ RUIZ", ((User) results.get(0)).getName());
        // await counts results plus failures, so without this clear await(1) would return at once
        // with the login's User still at index 0.
        results.clear();
        // The session the login opened carries the next request.
        DataHandler.getAllContractedServicesEvtabex();
        await(1);
        assertTrue(failures.toString(), failures.isEmpty());
        // A list answer is recorded as one entry, so the services list is results.get(0) and its
        // first element is the first service.
        Service service = (Service) ((ArrayList<?>) results.get(0)).get(0);
        assertEquals("123456789012", service.getReference());
        assertEquals("Luz casa", service.getAlias());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersCode() throws Exception {
        DataHandler.loginEvtabex("5512345678", "wrong", "ium", "PS");
        await(1);
        assertTrue(failures.toString(), failures.contains("CNE0007"));
    }
}
