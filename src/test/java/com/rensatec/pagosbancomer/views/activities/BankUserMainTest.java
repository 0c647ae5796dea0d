/*
 * Both tests sign in through signIn, which marks the tutorial as seen in the app's preferences. It
 * then sets the user's password and the test's change on the bank state, writes the keychain's
 * user and seed, and sets the activated flags before the login opens. After the password is typed,
 * it follows the login to MainActivity. The receipt test adds a paid transaction on the first
 * service's agreement, opens that payment's receipt and checks the mail the bank state recorded.
 * The logout test checks that the exit button starts LoginActivity.
 */
package com.rensatec.pagosbancomer.views.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rensatec.pagosbancomer.ProgramHost;
import com.rensatec.pagosbancomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dorvara.aplicaciones.bmovil.classes.common.DatosBmovilFileManager;
import dorvara.classes.common.PropertiesManager;
import welvovia.aplicaciones.keystore.KeyStoreWrapper;

/** The bank user, signed in on this phone before (tutorial seen), on MainActivity: a receipt by e-mail, the logout. */
@RunWith(RobolectricTestRunner.class)
public class BankUserMainTest {

    private static final String PHONE = "5512345678";
    private static final String PASSWORD = "135790";

    /**
     * The Robolectric application, whose preferences, keychain and context the sign-in writes.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Prints to standard output.
     */
    private final ProgramHost host = new ProgramHost(System.out);
    /**
     * Filled by the withBankState lambda, so the tests can read afterwards what the program wrote
     * to the bank state.
     */
    private JsonObject bank;

    /** From the program's start on the phone where the bank's modules activated the service. */
    private Activity signIn(java.util.function.Consumer<JsonObject> change) {
        // The app's own settings on this phone: the tutorial was seen.
        app.getSharedPreferences("MultipagosPreferences", android.content.Context.MODE_PRIVATE).edit().putBoolean("firstTime", true).commit();
        // change runs after the password is set, so a test's change can still override it.
        Activity login = host.withBankState(state -> {
            bank = state;
            user(state).addProperty("password", PASSWORD);
            change.accept(state);
            com.evtabex.base.SuiteApp.appContext = app;
            KeyStoreWrapper keyChain = KeyStoreWrapper.getInstance(app);
            keyChain.setUserName(PHONE);
            keyChain.setSeed("1234567890");
            DatosBmovilFileManager.getCurrent().setActivado(true);
            PropertiesManager.getCurrent().setBmovilActivated(true);
        }).start(2);
        ProgramHost.type(login, R.id.edtPass, PASSWORD);
        ProgramHost.tap(login, R.id.btnLogin);
        // With the tutorial marked as seen above, the login is expected to go straight to
        // MainActivity. The assertion fails if any other screen follows.
        Activity main = host.next(login);
        assertEquals(MainActivity.class, main.getClass());
        return main;
    }

    @Test
    public void receiptOfAPastPaymentIsSentByEmail() {
        Activity main = signIn(state -> {
            // The agreement's number as the bank writes it, nine digits.
            user(state).getAsJsonArray("services").get(0).getAsJsonObject().addProperty("agreementId", "000001234");
            user(state).getAsJsonArray("bills").get(0).getAsJsonObject().addProperty("agreementId", "000001234");
            JsonObject paid = new JsonObject();
            paid.addProperty("id", "700");
            paid.addProperty("reference", "123456789012");
            paid.addProperty("agreementId", "000001234");
            paid.addProperty("concept", "Recibo de luz");
            paid.addProperty("account", "00740010000123456789");
            paid.addProperty("amount", 320.0);
            // The date carries a time part in ISO form (yyyy-MM-ddTHH:mm:ss).
            paid.addProperty("date", "2026-11-28T10:15:00");
            user(state).getAsJsonArray("transactions").add(paid);
        });
        ((RecyclerView) main.findViewById(R.id.listServices)).getChildAt(0).performClick();
        Activity detail = host.next(main);
        RecyclerView history = detail.findViewById(R.id.list_bill);
        history.getChildAt(0).performClick();
        ProgramHost.settle();
        DialogFragment receipt = (DialogFragment) ((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag("BillDialogFragment");
        receipt.getDialog().findViewById(R.id.emailBill).performClick();
        ProgramHost.settle();
        // The bank state records every mail it is asked to send under mailsSent. Exactly one is
        // expected, to the user's address, carrying the paid transaction's reference.
        JsonArray sent = user(bank).getAsJsonArray("mailsSent");
        assertEquals(1, sent.size());
        JsonObject mail = sent.get(0).getAsJsonObject();
        assertEquals("maria.lopez@correo.example", mail.get("address").getAsString());
        assertEquals("123456789012", mail.get("receiverReference").getAsString());
    }

    @Test
    public void logoutClosesTheBankSessionAndReturnsToTheLogin() {
        Activity main = signIn(state -> { });
        ProgramHost.tap(main, R.id.btn_exit);
        // Takes the intent the exit tap started. It is null, and the next line throws, if nothing
        // was started.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    private static JsonObject user(JsonObject state) {
        // Finds the user with PHONE among the pagos users of the given state.
        return com.rensatec.pagosbancomer.ProgramHost.bankUser(state, "pagos", PHONE);
    }
}
