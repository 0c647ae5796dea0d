package com.rensatec.pagosbancomer;

import com.rensatec.pagosbancomer.common.MultiPaymentsApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsTheManifestsApplicationAndNamesItsLauncher() {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        new ProgramHost(new PrintStream(printed, true)).start(1);

        assertSame(MultiPaymentsApp.getInstance(), MultiPaymentsApp.appContext);
        assertTrue(printed.toString(), printed.toString().contains(
                "launcher: com.rensatec.pagosbancomer.views.activities.InitActivity"));
    }
}
