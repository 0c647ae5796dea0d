/*
 * Captures the bank state into bank[0], signs in a returning MP user and opens the first row of My
 * services with openDetail. The fixtures twoPayments and billDueInFiveDays shape the second pagos
 * user's transactions, services and bills before sign-in. user and service read that same user
 * back, so the tests can check what the program wrote. turn recreates the detail and takes the new
 * instance from MultiPaymentsApp. The rotation tests use it to show that the tabs, the card list
 * and a card reader's answer still reach the recreated screen. Reminder times are read from
 * Robolectric's AlarmManager through alarms.
 */
package com.rensatec.pagosbancomer.views.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Switch;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.rensatec.pagosbancomer.ProgramHost;
import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service detail of the MP user's service, opened from My services: its tabs and its header's actions. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDetailTest {

    /**
     * A one-element array, so lambdas and method references can store the state. It is only
     * readable after withBankState has run them.
     */
    private final JsonObject[] bank = new JsonObject[1];

    private JsonObject service() {
        return user().getAsJsonArray("services").get(0).getAsJsonObject();
    }

    private JsonObject user() {
        // Index 1 is the MP user every fixture and assertion here works on.
        return bank[0].getAsJsonObject("pagos").getAsJsonArray("users").get(1).getAsJsonObject();
    }

    private Activity openDetail(ProgramHost host) {
        Activity main = host.signInMpReturning("5598765432", "482915");
        ((RecyclerView) main.findViewById(R.id.listServices)).getChildAt(0).performClick();
        // host.next follows the main screen to the activity the row click started.
        return host.next(main);
    }

    /** As the user turns the device: the system recreates the detail screen, with the fragments it held. */
    private static Activity turn(Activity screen) {
        // recreate destroys the activity and builds a new one. The passed-in reference is then
        // stale, so the screen returned is the one MultiPaymentsApp holds as the service detail
        // after settling.
        screen.recreate();
        ProgramHost.settle();
        return MultiPaymentsApp.getInstance().getServiceDetailActivity();
    }

    @Test
    public void historyTabListsThePaymentsOfThisService() {
        ProgramHost host = new ProgramHost(System.out).withBankState(this::twoPayments);
        Activity detail = openDetail(host);
        RecyclerView history = detail.findViewById(R.id.list_bill);
        // Two transactions share agreement 0005678 but differ in reference and amount. Exactly one
        // row is expected, the 212.50 payment, so the history is expected to keep only one of
        // them.
        assertEquals(1, history.getAdapter().getItemCount());
        List<String> row = ProgramHost.texts(history.getChildAt(0));
        assertTrue(row.toString(), row.stream().anyMatch(text -> text.contains("212.50")));
    }

    @Test
    public void historyListsAPaymentWhoseDateHasNoTime() {
        ProgramHost host = new ProgramHost(System.out).withBankState(state -> {
            twoPayments(state);
            // A date with no time part must still be listed, under the month heading "Noviembre
            // 2030".
            user().getAsJsonArray("transactions").get(0).getAsJsonObject().addProperty("date", "2030-11-20");
        });
        Activity detail = openDetail(host);
        RecyclerView history = detail.findViewById(R.id.list_bill);
        assertEquals(1, history.getAdapter().getItemCount());
        assertTrue(ProgramHost.texts(history.getChildAt(0)).toString(), ProgramHost.texts(history.getChildAt(0)).contains("Noviembre 2030"));
    }

    @Test
    public void turnedDetailKeepsItsServiceOnEveryTab() {
        ProgramHost host = new ProgramHost(System.out).withBankState(this::twoPayments);
        Activity detail = turn(openDetail(host));
        // Pending: the days left to pay this service.
        List<String> tabs = ProgramHost.texts(detail.findViewById(R.id.pager));
        // texts collects every text under the pager, so the pending tab's line is found even if it
        // isn't the current page.
        assertTrue(tabs.toString(), tabs.stream().anyMatch(text -> text.endsWith("días para tu fecha límite de pago")));
        // Notifications: the switch still saves this service's reminders.
        ((Switch) detail.findViewById(R.id.cbx_item_two)).setChecked(false);
        ProgramHost.settle();
        // The same three reminder times as the un-rotated switch test prove that the recreated tab
        // still saves alarms for this service.
        assertEquals("[18/12/2030 09:00, 27/12/2030 09:00, 28/12/2030 09:00]", alarms().toString());
        // History: the payment opens its receipt.
        ((RecyclerView) detail.findViewById(R.id.list_bill)).getChildAt(0).performClick();
        ProgramHost.settle();
        assertNotNull(((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag("BillDialogFragment"));
    }

    /**
     * Replaces the user's transactions with two payments. The second is a deep copy, so changing
     * its id, reference and amount leaves the first untouched, while the agreement, card and date
     * stay shared.
     */
    private void twoPayments(JsonObject state) {
        bank[0] = state;
        JsonObject paid = new JsonObject();
        paid.addProperty("id", "900");
        paid.addProperty("reference", "998877665544");
        paid.addProperty("agreementId", "0005678");
        paid.addProperty("amount", 212.5);
        paid.addProperty("card", "TDC1");
        paid.addProperty("date", "2030-11-20T10:15:00");
        JsonObject other = paid.deepCopy();
        other.addProperty("id", "901");
        other.addProperty("reference", "111111111111");
        other.addProperty("amount", 99.0);
        com.google.gson.JsonArray transactions = new com.google.gson.JsonArray();
        transactions.add(paid);
        transactions.add(other);
        state.getAsJsonObject("pagos").getAsJsonArray("users").get(1).getAsJsonObject().add("transactions", transactions);
    }

    @Test
    public void notificationsTabSwitchesOffTheThreeDayReminder() {
        ProgramHost host = new ProgramHost(System.out).withBankState(state -> bank[0] = state);
        Activity detail = openDetail(host);
        ((Switch) detail.findViewById(R.id.cbx_item_two)).setChecked(false);
        ProgramHost.settle();
        // Turning off the second switch leaves exactly these three reminder times scheduled,
        // written as sorted strings.
        assertEquals("[18/12/2030 09:00, 27/12/2030 09:00, 28/12/2030 09:00]", alarms().toString());
    }

    /** When the reminders set on the device go off. */
    private static Set<String> alarms() {
        // Every scheduled alarm is formatted as dd/MM/yyyy HH:mm in the default time zone. The
        // TreeSet sorts these strings and merges equal ones, so two alarms at the same minute
        // count once.
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        Set<String> when = new TreeSet<>();
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            when.add(new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm", java.util.Locale.US).format(new java.util.Date(alarm.getTriggerAtMs())));
        }
        return when;
    }

    @Test
    public void editsTheAlias() {
        ProgramHost host = new ProgramHost(System.out).withBankState(state -> bank[0] = state);
        Activity detail = openDetail(host);
        detail.findViewById(R.id.img_edit).performClick();
        EditText alias = detail.findViewById(R.id.edt_alias_service);
        alias.setText("agua casa");
        // IME_ACTION_SEND submits the alias. The bank stores it uppercased, and the field's hint
        // then shows the new name.
        alias.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ProgramHost.settle();
        assertEquals("AGUA CASA", service().get("alias").getAsString());
        assertEquals("AGUA CASA", alias.getHint().toString());
    }

    @Test
    public void deletesTheServiceAndReturnsToMyServices() {
        ProgramHost host = new ProgramHost(System.out).withBankState(state -> bank[0] = state);
        Activity detail = openDetail(host);
        detail.findViewById(R.id.imb_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNow).performClick();
        ProgramHost.settle();
        // Deleting keeps the service in the bank state but sets its stateContract to "BC". After
        // that the detail returns to MainActivity.
        assertEquals("BC", service().get("stateContract").getAsString());
        assertEquals(MainActivity.class, host.next(detail).getClass());
    }

    @Test
    public void renamingAfterARefusedDeleteKeepsTheService() {
        ProgramHost host = new ProgramHost(System.out).withBankState(state -> bank[0] = state);
        Activity detail = openDetail(host);
        // The bank does not find the service for a while, so the delete is refused.
        JsonObject water = user().getAsJsonArray("services").remove(0).getAsJsonObject();
        detail.findViewById(R.id.imb_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNow).performClick();
        ProgramHost.settle();
        user().getAsJsonArray("services").add(water);
        detail.findViewById(R.id.img_edit).performClick();
        EditText alias = detail.findViewById(R.id.edt_alias_service);
        alias.setText("agua casa");
        alias.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ProgramHost.settle();
        // Renamed, and still on its detail: no return to My services.
        assertEquals("AGUA CASA", service().get("alias").getAsString());
        // No activity started: the refused delete must not have sent the screen back to My
        // services.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void pendingTabShowsTheAmountTheBrokerHoldsForTheReference() {
        ProgramHost host = new ProgramHost(System.out).withBankState(this::billDueInFiveDays);
        Activity detail = openDetail(host);
        awaitAmount(detail);
        // The bill's "480.25" is shown with a dollar sign, and the pay button is visible once an
        // amount has arrived.
        assertEquals("$480.25", ((android.widget.TextView) detail.findViewById(R.id.txt_amount_paid)).getText().toString());
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.btnPayService).getVisibility());
    }

    @Test
    public void turnedCardChoiceStillListsTheCards() {
        ProgramHost host = new ProgramHost(System.out).withBankState(this::billDueInFiveDays);
        Activity detail = openDetail(host);
        awaitAmount(detail);
        detail.findViewById(R.id.btnPayService).performClick();
        ProgramHost.settle();
        detail = turn(detail);
        // The Cards dialog is restored by the fragment manager of the new instance, and its list
        // must still hold the user's one card.
        DialogFragment cards = (DialogFragment) ((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag("Cards");
        RecyclerView list = cards.getDialog().findViewById(R.id.listCards);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void cardReadWhileTheDetailIsTurnedReachesTheCardChoice() {
        ProgramHost host = new ProgramHost(System.out).withBankState(this::billDueInFiveDays);
        Activity detail = openDetail(host);
        awaitAmount(detail);
        detail.findViewById(R.id.btnPayService).performClick();
        ProgramHost.settle();
        ((DialogFragment) ((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag("Cards")).getDialog()
                .findViewById(R.id.btnAddPaymentMethod).performClick();
        // The detail, behind the card reader, is recreated as the device turns; the reader answers it.
        detail = turn(detail);
        // The card reader is answered on the recreated detail. The charge confirmation must appear
        // there, not on the destroyed one.
        host.answer(detail, "4111111111111111", "11/2030", "456", "JUAN PEREZ");
        assertNotNull(((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag("PaymentMethodsChargeConfirmationFragment"));
    }

    @Test
    public void cardChoiceClosedBeforeItsCardsArriveLeavesTheDetail() {
        ProgramHost host = new ProgramHost(System.out).withBankState(this::billDueInFiveDays);
        Activity detail = openDetail(host);
        awaitAmount(detail);
        detail.findViewById(R.id.btnPayService).performClick();
        // Only the main looper is idled, not ProgramHost.settle. The Cards dialog is then open,
        // but its back button is pressed before the cards are expected to have arrived.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        FragmentManager screens = ((FragmentActivity) detail).getSupportFragmentManager();
        ((DialogFragment) screens.findFragmentByTag("Cards")).getDialog().findViewById(R.id.btnBack).performClick();
        ProgramHost.settle();
        assertNull(screens.findFragmentByTag("Cards"));
        // Closing leaves the detail usable: the fragment is gone and the pay button is visible
        // again.
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.btnPayService).getVisibility());
    }

    private void billDueInFiveDays(JsonObject state) {
        bank[0] = state;
        JsonObject user = state.getAsJsonObject("pagos").getAsJsonArray("users").get(1).getAsJsonObject();
        // A store card paid through the broker (an MP agreement), due in five days, with its balance due.
        JsonObject card = user.getAsJsonArray("services").get(0).getAsJsonObject();
        card.addProperty("transactionType", "MP");
        card.addProperty("paymentStatus", "PA");
        // The deadline is now plus 5 × 86,400,000 ms (five days), written as dd/MM/yyyy, so it
        // stays five days ahead whenever the test runs.
        card.addProperty("paymentDeadline", new java.text.SimpleDateFormat("dd/MM/yyyy", java.util.Locale.US)
                .format(new java.util.Date(System.currentTimeMillis() + 5 * 86_400_000L)));
        JsonObject bill = new JsonObject();
        bill.addProperty("agreementId", "0005678");
        bill.addProperty("reference", "998877665544");
        // The amount is written as a string and must be shown as "$480.25".
        bill.addProperty("amount", "480.25");
        bill.addProperty("status", "PENDING");
        com.google.gson.JsonArray bills = new com.google.gson.JsonArray();
        bills.add(bill);
        user.add("bills", bills);
    }

    private static void awaitAmount(Activity detail) {
        // The broker's answer may come after the screen has settled when the machine is busy.
        android.widget.TextView amount = detail.findViewById(R.id.txt_amount_paid);
        // Settles repeatedly until the amount text is non-empty or 10 seconds pass. On timeout it
        // returns quietly and the caller's assertion fails.
        for (long end = System.currentTimeMillis() + 10_000; amount.getText().length() == 0
                && System.currentTimeMillis() < end; ) {
            ProgramHost.settle();
        }
    }
}
