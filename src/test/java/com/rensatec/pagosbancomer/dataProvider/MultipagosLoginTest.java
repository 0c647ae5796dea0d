package com.rensatec.pagosbancomer.dataProvider;

import com.rensatec.pagosbancomer.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The MP user's sign-in through DataHandler (TSEC, check user, login) against the stand-in bank server. */
@RunWith(RobolectricTestRunner.class)
public class MultipagosLoginTest extends DataHandlerAnswers {

    @Test
    public void mpUserSignsInAfterTsecAndCheck() throws Exception {
        DataHandler.getTSECMP();
        await(1);
        DataHandler.checkUserMultipagos("5598765432");
        await(2);
        DataHandler.loginMultipagosUser("5598765432", "482915");
        await(3);
        assertTrue(failures.toString(), failures.isEmpty());
        // The TSEC call and the check both answer true; the login hands on the MP user.
        assertEquals(Boolean.TRUE, results.get(0));
        assertEquals(Boolean.TRUE, results.get(1));
        User user = (User) results.get(2);
        assertEquals("MP5598765432", user.getUserId());
        assertEquals("JUAN PEREZ", user.getName());
        assertEquals("MP5598765432", DataHandler.getUser().getUserId());
    }

    @Test
    public void unknownMpUserIsRefused() throws Exception {
        DataHandler.getTSECMP();
        await(1);
        DataHandler.checkUserMultipagos("5500000000");
        await(2);
        // "Usuario inválido" is not a failure to the parser: the check answers false.
        assertEquals(Boolean.FALSE, results.get(1));
        // Signing in anyway is refused with the HTTP status the error parser hands on as its code.
        DataHandler.loginMultipagosUser("5500000000", "482915");
        await(3);
        assertEquals(Arrays.asList("401"), failures);
    }
}
