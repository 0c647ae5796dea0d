package com.rensatec.pagosbancomer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): runs the program in Robolectric and prints what shows.
 * Its name keeps it out of the test run; `-Dtest=StartProgram` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() {
        new ProgramHost(System.out).start(Integer.getInteger("screens", 10));
    }
}
