package com.rensatec.pagosbancomer.dataProvider;

import android.os.Looper;

import com.rensatec.pagosbancomer.ProgramHost;
import com.rensatec.pagosbancomer.models.Service;
import com.rensatec.pagosbancomer.models.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** DataHandler's operations through RequestManager, ConnectionManager and the parsers, against the stand-in bank server. */
@RunWith(RobolectricTestRunner.class)
public class DataHandlerTest {

    private final List<Object> results = new ArrayList<>();
    private final List<String> failures = new ArrayList<>();

    @Before
    public void pointAtBankServer() {
        ProgramHost.startBankServer(RuntimeEnvironment.getApplication());
        DataHandler.setPresenter(new DataHandlerCallback() {
            public void processDataSuccessfulToPresenter(ArrayList<?> result, int operation) { results.add(result); }
            public void processDataSuccessfulToPresenter(Object result, int operation) { results.add(result); }
            public void processDataSuccessfulToPresenter(Boolean result, int operation) { results.add(result); }
            public void processDataFailureToPresenter(String code, String description, int operation, String validate) { failures.add(code); }
        });
    }

    private void await(int answers) throws InterruptedException {
        for (int i = 0; i < 200 && results.size() + failures.size() < answers; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void bankUserSignsInAndReadsServices() throws Exception {
        DataHandler.loginEvtabex("5512345678", "Clave123", "ium", "PS");
        await(1);
        assertEquals("MARIA LOPEZ RUIZ", ((User) results.get(0)).getName());
        results.clear();
        // The session the login opened carries the next request.
        DataHandler.getAllContractedServicesEvtabex();
        await(1);
        assertTrue(failures.toString(), failures.isEmpty());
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
