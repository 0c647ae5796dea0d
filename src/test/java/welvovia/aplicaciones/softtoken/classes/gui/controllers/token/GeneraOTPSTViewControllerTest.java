/*
 * Each test starts with an active Cronto token: the setup starts a bank server, resets the
 * singletons, opens the login against it and runs the activation with EnrollSTS "10" and no
 * pending contracting, then requires the email screen to follow. One test scans a bank QR for a
 * payment and checks that the code shown for it is a signature the bank's own token accepts. The
 * other erases the token through the menu's confirmation dialog and checks that the activation
 * flag and the backup are gone and that the login's button opens the enrolment again. Screen
 * changes are read from each activity's started intents through next.
 */
package welvovia.aplicaciones.softtoken.classes.gui.controllers.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import bankserver.BankServer;
import bankserver.CrontoService;

import com.cyvevex.digipass.sdk.utils.qrcodescanner.QRCodeScannerSDKActivity;
import com.evtabex.mbanking.apicronto.Controllers.ScannerCodigoQrController;
import com.evtabex.mbanking.softtoken.R;
import com.rensatec.pagosbancomer.ProgramHost;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import dorvara.classes.common.PropertiesManager;
import welvovia.aplicaciones.softtoken.SofttokenFromLogin;
import welvovia.aplicaciones.softtoken.classes.common.token.SofttokenActivationBackupManager;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.ValidacionEstatusSTTest;

/**
 * The token menu, opened by the payments login's token button once the Cronto token is active
 * (activated from the same login against the stand-in bank): reading a QR of the bank registers
 * the operation it carries (AltaRegistroViewController) and its code is the token's signature the
 * bank accepts; erasing the token leaves the login's button on the enrolment again.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneraOTPSTViewControllerTest {

    private BankServer server;
    private Activity login;

    @Before
    public void setUp() throws Exception {
        server = BankServer.start();
        ValidacionEstatusSTTest.resetSingletons();
        // Every test needs its own activated token, so the activation runs in the setup rather
        // than once for the class.
        login = SofttokenFromLogin.login(server.baseUrl() + "/bmovil");
        Intent next = SofttokenFromLogin.activate(login, "10", false);
        assertEquals(EmailSTViewController.class.getName(), next == null ? null : next.getComponent().getClassName());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        ValidacionEstatusSTTest.resetSingletons();
    }

    @Test
    public void aScannedRegistrationIsShownAndItsCodeIsTheSignatureTheBankAccepts() throws Exception {
        GeneraOTPSTViewController menu = menu();
        // The bank's copy of the token, taken from the server state, both builds the QR request
        // and checks the signature at the end.
        CrontoService.Token bank = CrontoService.token(server.state(), SofttokenFromLogin.PHONE);
        String request = bank.requestMessage(transaction("Pago&Cuenta=00740010001122334455&Importe=150.00&Tipo=03 Servicios"));

        // The menu starts the scanner activity, and the scanner in turn starts the QR SDK
        // activity.
        menu.findViewById(R.id.btnReadQRCode).performClick();
        ScannerCodigoQrController scanner = Robolectric.buildActivity(ScannerCodigoQrController.class,
                next(menu, ScannerCodigoQrController.class)).setup().get();
        Intent scanned = new Intent().putExtra("output_result", request).putExtra("output_code_type", 2);
        // Hands the scanner a successful result from the SDK activity, with the request under the
        // extra names the scanner reads, as a real scan would.
        shadowOf(scanner).receiveResult(next(scanner, QRCodeScannerSDKActivity.class), Activity.RESULT_OK, scanned);

        // The registration screen is started from the menu, not from the scanner, so the next
        // intent is taken from the menu.
        AltaRegistroViewController registro = Robolectric.buildActivity(AltaRegistroViewController.class,
                next(menu, AltaRegistroViewController.class)).setup().get();
        assertTrue(ProgramHost.texts(registro.getWindow().getDecorView()).contains("00740010001122334455"));
        assertTrue(ProgramHost.texts(registro.getWindow().getDecorView()).contains("150.00"));
        registro.findViewById(R.id.btnAltaRegistroConfirmar).performClick();
        Intent shown = next(registro, MuestraOTPSTViewController.class);
        // The code the screen shows arrives in the token_gene extra, and the bank must accept it
        // as the signature of that same request.
        assertTrue(bank.checkRequestSignature(request, shown.getStringExtra("token_gene")));
    }

    @Test
    public void erasingTheTokenLeavesTheLoginOnTheEnrolment() throws Exception {
        GeneraOTPSTViewController menu = menu();

        menu.findViewById(R.id.lblBorrarDatos).performClick();
        // Tapping the erase label opens a confirmation dialog, and only its positive button
        // erases; the looper is idled so that the erasing runs before the checks.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Both the activation flag and the activation backup must be gone, and only then does the
        // login's button fall back to the enrolment screen.
        assertFalse(PropertiesManager.getCurrent().getSofttokenActivated());
        assertFalse(SofttokenActivationBackupManager.getCurrent().existsABackup());
        ProgramHost.tap(login, com.rensatec.pagosbancomer.R.id.btnToken);
        assertEquals(IngresoDatosSTViewController.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** The login's token button, with the token active, opens the token menu. */
    private GeneraOTPSTViewController menu() {
        ProgramHost.tap(login, com.rensatec.pagosbancomer.R.id.btnToken);
        return Robolectric.buildActivity(GeneraOTPSTViewController.class, next(login, GeneraOTPSTViewController.class)).setup().get();
    }

    /**
     * Idles the main looper once, then takes and removes the next started intent of from. A
     * missing intent fails the assertion with null rather than throwing.
     */
    private static Intent next(Activity from, Class<?> expected) {
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /** The body of a transaction request: its data as the bank's QR carries it (hex). */
    private static String transaction(String text) {
        // Writes the fixed prefix "000008", then each ISO-8859-1 byte as two uppercase hex digits;
        // for example "Pago" gives "0000085061676F" (P=50, a=61, g=67, o=6F). The & 0xFF keeps
        // each value within 0–255, and characters outside ISO-8859-1 are encoded as '?' (3F).
        StringBuilder hex = new StringBuilder("000008");
        for (byte b : text.getBytes(StandardCharsets.ISO_8859_1)) {
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }
}
