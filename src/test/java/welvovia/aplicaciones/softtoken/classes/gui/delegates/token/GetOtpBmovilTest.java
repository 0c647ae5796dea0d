/*
 * Checks that GetOtpBmovil sends each kind of code request as a broadcast to the keychain's
 * service package and passes the broadcast's result data to the matching GetOtp callback. setUp
 * names this application's own package as the service package, so a receiver registered inside the
 * test gets the requests. The callbacks write into a three-slot array, one slot per kind, which
 * the assertions read after the main looper is idled.
 */
package welvovia.aplicaciones.softtoken.classes.gui.delegates.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.evtabex.base.SuiteApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import welvovia.aplicaciones.keystore.KeyStoreWrapper;

/**
 * The codes the payments presenters ask for when the soft token lives in another of the bank's
 * applications: the request goes to the keychain's service package and its answer comes back
 * through the GetOtp of the caller. The token-holding application is played by a receiver of the
 * request in this process.
 */
@RunWith(RobolectricTestRunner.class)
public class GetOtpBmovilTest {

    private Application app;
    /**
     * Slot 0 takes setOtpCodigo, slot 1 setOtpCodigoQR and slot 2 setOtpRegistro.
     */
    private final String[] received = new String[3];

    private final GetOtp caller = new GetOtp() {
        @Override public void setOtpCodigo(String otp) { received[0] = otp; }
        @Override public void setOtpCodigoQR(String otp) { received[1] = otp; }
        @Override public void setOtpRegistro(String otp) { received[2] = otp; }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SuiteApp.appContext = app;
        ValidacionEstatusSTTest.resetSingletons();
        // The keychain is rebuilt after the reset above, and it names this application as the
        // service package so that requests reach the test's receiver.
        KeyStoreWrapper.getInstance(app).setPaqueteServicio(app.getPackageName());
    }

    @After
    public void tearDown() throws Exception {
        ValidacionEstatusSTTest.resetSingletons();
    }

    @Test
    public void theHolderAnswersEachKindOfCodeThroughItsCallback() {
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String tipo = intent.getStringExtra(GetOtpBmovil.EXTRA_TIPO);
                String dato = intent.getStringExtra(GetOtpBmovil.EXTRA_DATO);
                // A result set by a receiver reaches the sender only through an ordered broadcast;
                // GetOtpBmovil reads the result data back as the code.
                setResultCode(Activity.RESULT_OK);
                // For example, a time code gets the fixed 11112222, a QR request with QRDATA gets
                // qr:QRDATA, and a registration with 12345 gets registro:12345.
                setResultData(GetOtpBmovil.TIPO_TIEMPO.equals(tipo) ? "11112222" : tipo + ":" + dato);
            }
        }, new IntentFilter(GetOtpBmovil.ACTION_OTP), Context.RECEIVER_NOT_EXPORTED);

        GetOtpBmovil otp = new GetOtpBmovil(caller, app);
        otp.generateOtpCodigo();
        // Idling after each request delivers its result before the next request is sent.
        shadowOf(Looper.getMainLooper()).idle();
        otp.generaOtpQR("QRDATA");
        shadowOf(Looper.getMainLooper()).idle();
        otp.generateOtpRegistro("12345");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("11112222", received[0]);
        assertEquals("qr:QRDATA", received[1]);
        assertEquals("registro:12345", received[2]);
    }

    @Test
    public void noAnswerFromTheHolderGivesNull() {
        // Filled beforehand so that the null check proves the callback was called with null rather
        // than never called.
        received[0] = "previous";
        // No receiver is registered in this test, so nothing answers and the result data stays
        // null.
        new GetOtpBmovil(caller, app).generateOtpCodigo();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(received[0]);
    }
}
