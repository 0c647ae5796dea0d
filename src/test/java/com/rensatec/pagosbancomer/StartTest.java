/*
 * Starts the program through ProgramHost for up to two screens, capturing its printed log in
 * memory, then checks the application singleton, the launcher it found and the screens it showed,
 * in order.
 */
package com.rensatec.pagosbancomer;

import com.rensatec.pagosbancomer.common.MultiPaymentsApp;
import com.rensatec.pagosbancomer.views.activities.InitActivity;
import com.rensatec.pagosbancomer.views.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsTheApplicationThenTheLauncherThenTheLogin() {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The PrintStream flushes automatically, so everything printed is in the buffer when the
        // assertions read it.
        ProgramHost host = new ProgramHost(new PrintStream(printed, true));
        // Two screens means the launcher plus at most one screen it starts.
        host.start(2);

        // The instance the app returns and its static context must be the same object.
        assertSame(MultiPaymentsApp.getInstance(), MultiPaymentsApp.appContext);
        // The whole log serves as the message, so a failure shows what the host printed.
        assertTrue(printed.toString(), printed.toString().contains(
                "launcher: com.rensatec.pagosbancomer.views.activities.InitActivity"));
        // The splash asks for the permissions; once they are granted it opens the login.
        assertEquals(Arrays.asList(InitActivity.class.getName(), LoginActivity.class.getName()), host.shown());
    }
}
