/*
 * Runs the QR payment API in Robolectric through CodigoQRFacade, a singleton that each test
 * reconfigures with a fresh host activity. showVerCodigoQR starts VerCodigoQRViewController from
 * the host. The test builds that screen from the started intent and decodes the bitmap in
 * imagen_qr with ZXing. showLeerCodigoQR registers a handler and starts
 * LeerCodigoQRViewController, which in turn starts the scanner activity. The test answers the
 * scanner with the decoded text, and the handler receives the OperacionQR. The last test blocks
 * the image folder with a file and checks that saving registers nothing with the media scanner.
 */
package evtabex.api.codigoqr.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import evtabex.api.codigoqr.R;
import evtabex.api.codigoqr.gui.controllers.LeerCodigoQRViewController;
import evtabex.api.codigoqr.gui.controllers.VerCodigoQRViewController;
import evtabex.api.codigoqr.models.OperacionQR;
import evtabex.api.codigoqr.utils.QRConstants;

import com.cyvevex.digipass.sdk.utils.qrcodescanner.QRCodeScannerSDKActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

/**
 * The QR payment API: the code shown for a payment, read back through the reader screen, gives the
 * caller's handler the payment with its amount in plain digits.
 */
@RunWith(RobolectricTestRunner.class)
public class CodigoQRFacadeTest {

    @Test
    public void shownCodeReadBackReachesTheHandlerWithThePayment() throws Exception {
        // The screen that opens the API, as the app's screens do.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous handler store its result in a final local.
        final OperacionQR[] read = new OperacionQR[1];
        // With the host configured, the facade starts its screens from it, and next(host, ...)
        // finds them there.
        CodigoQRFacade.getInstance().configurar(host, null);

        OperacionQR pago = new OperacionQR();
        pago.setCuenta("00740010001122334455");
        pago.setNombre("Ana Torres");
        // The amount has a thousands comma and a decimal point; it comes back as "125000", so
        // "1,250.00" loses both separators.
        pago.setImporte("1,250.00");

        // The code shown for the payment, read from its image.
        CodigoQRFacade.getInstance().showVerCodigoQR(pago);
        Intent shown = next(host, VerCodigoQRViewController.class);
        VerCodigoQRViewController ver = Robolectric.buildActivity(VerCodigoQRViewController.class, shown).setup().get();
        // The code is taken from the rendered image, so the test covers what the screen shows and
        // not just what was put in the intent.
        Bitmap imagen = ((BitmapDrawable) ((ImageView) ver.findViewById(R.id.imagen_qr)).getDrawable()).getBitmap();
        String codigo = read(imagen);

        CodigoQRFacade.getInstance().showLeerCodigoQR(new LeerCodigoQRResultHandler() {
            @Override
            public void gestionaResultadoLecturaQR(OperacionQR operacionQR) {
                read[0] = operacionQR;
            }
        });
        Intent opened = next(host, LeerCodigoQRViewController.class);
        LeerCodigoQRViewController reader = Robolectric.buildActivity(LeerCodigoQRViewController.class, opened).setup().get();
        // The reader screen starts the scanner during setup; its intent is kept so the result can
        // be matched to that request.
        Intent toScanner = next(reader, QRCodeScannerSDKActivity.class);
        Intent result = new Intent();
        // The decoded text goes back under the scanner's result extra, as if the camera had read
        // it.
        result.putExtra("output_result", codigo);
        result.putExtra("output_code_type", 1);
        // Delivers RESULT_OK to the reader as the answer to the request that started the scanner;
        // the reader then calls the handler.
        shadowOf(reader).receiveResult(toScanner, Activity.RESULT_OK, result);

        assertNotNull(read[0]);
        assertEquals("Ana Torres", read[0].getNombre());
        assertEquals("00740010001122334455", read[0].getCuenta());
        assertEquals("125000", read[0].getImporte());
    }

    @Test
    public void codeShownWithoutAmountReadBackReachesTheHandler() throws Exception {
        // A code for the account alone, before any amount is set through "personalizar".
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final OperacionQR[] read = new OperacionQR[1];
        CodigoQRFacade.getInstance().configurar(host, null);

        OperacionQR cuenta = new OperacionQR();
        cuenta.setCuenta("00740010001122334455");
        cuenta.setNombre("Ana Torres");

        CodigoQRFacade.getInstance().showVerCodigoQR(cuenta);
        Intent shown = next(host, VerCodigoQRViewController.class);
        VerCodigoQRViewController ver = Robolectric.buildActivity(VerCodigoQRViewController.class, shown).setup().get();
        String codigo = read(((BitmapDrawable) ((ImageView) ver.findViewById(R.id.imagen_qr)).getDrawable()).getBitmap());

        CodigoQRFacade.getInstance().showLeerCodigoQR(new LeerCodigoQRResultHandler() {
            @Override
            public void gestionaResultadoLecturaQR(OperacionQR operacionQR) {
                read[0] = operacionQR;
            }
        });
        LeerCodigoQRViewController reader = Robolectric.buildActivity(LeerCodigoQRViewController.class,
                next(host, LeerCodigoQRViewController.class)).setup().get();
        Intent toScanner = next(reader, QRCodeScannerSDKActivity.class);
        Intent result = new Intent();
        result.putExtra("output_result", codigo);
        result.putExtra("output_code_type", 1);
        shadowOf(reader).receiveResult(toScanner, Activity.RESULT_OK, result);

        assertNotNull(read[0]);
        assertEquals("00740010001122334455", read[0].getCuenta());
        // No amount was set, so the handler gets a null amount, not an empty string.
        assertNull(read[0].getImporte());
    }

    @Test
    public void anImageThatCouldNotBeSavedIsNotAddedToTheGallery() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CodigoQRFacade.getInstance().configurar(host, null);
        OperacionQR cuenta = new OperacionQR();
        cuenta.setCuenta("00740010001122334455");
        cuenta.setNombre("Ana Torres");
        CodigoQRFacade.getInstance().showVerCodigoQR(cuenta);
        VerCodigoQRViewController ver = Robolectric.buildActivity(VerCodigoQRViewController.class,
                next(host, VerCodigoQRViewController.class)).setup().get();

        // A file stands where the pictures folder of the app should be, so the image cannot be written.
        File folder = new File(QRConstants.PATH_IMAGES_QR, QRConstants.FOLDER_IMAGES_QR);
        // The parent folders are created so that createNewFile can succeed; the assertion confirms
        // a plain file now holds the folder's path.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());

        ver.findViewById(R.id.boton_guardar).performClick();

        // No path was handed to the media scanner, so the failed write added nothing to the
        // gallery.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
    }

    /** The next screen the activity started of the given class (other screens the app opens are passed over). */
    private static Intent next(Activity from, Class<?> screen) {
        // Each getNextStartedActivity call takes one intent off the queue, so intents of other
        // classes skipped here are gone for later calls.
        for (Intent intent = shadowOf(from).getNextStartedActivity(); intent != null;
                intent = shadowOf(from).getNextStartedActivity()) {
            // Intents with no component are skipped, and the class name must match exactly.
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        // Fails the test once the queue is empty without a match.
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    private static String read(Bitmap imagen) throws Exception {
        // ARGB pixels row by row, with a stride equal to the width.
        int[] pixels = new int[imagen.getWidth() * imagen.getHeight()];
        imagen.getPixels(pixels, 0, imagen.getWidth(), 0, 0, imagen.getWidth(), imagen.getHeight());
        // Luminance, then binarization, then QR decode; if no code is found, decode throws and the
        // test fails.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(imagen.getWidth(), imagen.getHeight(), pixels)))).getText();
    }
}
