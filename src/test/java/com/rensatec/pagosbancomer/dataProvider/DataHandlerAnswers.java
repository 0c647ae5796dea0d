/*
 * Before each test, the app is pointed at the bank server and DataHandler gets a callback that
 * appends every success to results and every failure's code to failures, in arrival order. A test
 * calls a DataHandler operation, then awaits a total answer count before it asserts.
 */
package com.rensatec.pagosbancomer.dataProvider;

import android.os.Looper;

import com.rensatec.pagosbancomer.ProgramHost;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The set-up of the DataHandler tests: the app pointed at the stand-in bank server, and the answers DataHandler hands its presenter. */
public abstract class DataHandlerAnswers {

    final List<Object> results = new ArrayList<>();
    final List<String> failures = new ArrayList<>();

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

    /**
     * Polls up to 200 times, 25 ms apart (about 5 seconds), idling the main looper so posted
     * answers reach the callback. The count is cumulative, so await(3) means three answers in all.
     * A timeout returns quietly and leaves the failure to the assertions.
     */
    void await(int answers) throws InterruptedException {
        for (int i = 0; i < 200 && results.size() + failures.size() < answers; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
