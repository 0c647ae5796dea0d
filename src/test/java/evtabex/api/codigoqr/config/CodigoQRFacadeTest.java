package evtabex.api.codigoqr.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import evtabex.api.codigoqr.gui.controllers.LeerCodigoQRViewController;
import evtabex.api.codigoqr.gui.delegates.VerCodigoQRDelegate;
import evtabex.api.codigoqr.models.OperacionQR;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The QR payment API: a code made for a payment is read back through the reader screen, and the
 * caller's handler gets the payment with its amount in plain digits.
 */
@RunWith(RobolectricTestRunner.class)
public class CodigoQRFacadeTest {

    @Test
    public void readCodeReachesTheHandlerWithThePayment() {
        // The screen that opens the API, as the app's screens do.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final OperacionQR[] read = new OperacionQR[1];
        CodigoQRFacade.getInstance().configurar(host, null);

        OperacionQR pago = new OperacionQR();
        pago.setCuenta("00740010001122334455");
        pago.setNombre("Ana Torres");
        pago.setImporte("1,250.00");
        VerCodigoQRDelegate ver = new VerCodigoQRDelegate();
        ver.setOperacionQR(pago);
        String codigo = ver.getCodigoQR();

        CodigoQRFacade.getInstance().showLeerCodigoQR(new LeerCodigoQRResultHandler() {
            @Override
            public void gestionaResultadoLecturaQR(OperacionQR operacionQR) {
                read[0] = operacionQR;
            }
        });
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(LeerCodigoQRViewController.class.getName(), opened.getComponent().getClassName());
        LeerCodigoQRViewController reader = Robolectric.buildActivity(LeerCodigoQRViewController.class, opened).setup().get();
        Intent toScanner = shadowOf(reader).getNextStartedActivityForResult().intent;
        Intent result = new Intent();
        result.putExtra("output_result", codigo);
        result.putExtra("output_code_type", 1);
        shadowOf(reader).receiveResult(toScanner, Activity.RESULT_OK, result);

        assertNotNull(read[0]);
        assertEquals("00740010001122334455", read[0].getCuenta());
        assertEquals("125000", read[0].getImporte());
    }
}
