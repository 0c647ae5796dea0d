package com.rensatec.pagosbancomer.views.fragments;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.rensatec.pagosbancomer.ProgramHost;
import com.rensatec.pagosbancomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The MP user pays a pending bill with a card from the program's start: detail -> amount -> card -> CVV -> receipt. */
@RunWith(RobolectricTestRunner.class)
public class PayServiceTest {

    /** The MP user's pending water bill paid with the first card, from the program's start; the service detail, with the receipt. */
    static Activity payPendingBill() {
        // The water bill, paid every fortnight, falls due in five days and is pending.
        String due = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(System.currentTimeMillis() + 5 * 86_400_000L));
        ProgramHost host = new ProgramHost(System.out).withBankState(state -> {
            JsonObject water = state.getAsJsonObject("pagos").getAsJsonArray("users").get(1).getAsJsonObject()
                    .getAsJsonArray("services").get(0).getAsJsonObject();
            water.addProperty("paymentDeadline", due);
            water.addProperty("paymentStatus", "PA");
            water.addProperty("periodicity", "Q");
        });
        Activity main = host.signInMpReturning("5598765432", "482915");
        ((RecyclerView) main.findViewById(R.id.listServices)).getChildAt(0).performClick();
        Activity detail = host.next(main);
        ProgramHost.type(detail, R.id.edt_amount_paid, "150.00");
        ProgramHost.tap(detail, R.id.btnPayService);

        // The user's cards; the first is chosen.
        FragmentManager screens = ((FragmentActivity) detail).getSupportFragmentManager();
        Dialog cards = ((DialogFragment) screens.findFragmentByTag("Cards")).getDialog();
        ((RecyclerView) cards.findViewById(R.id.listCards)).getChildAt(0).findViewById(R.id.rlCard).performClick();
        ProgramHost.settle();
        Dialog pay = ((DialogFragment) screens.findFragmentByTag("PayBill")).getDialog();
        ((EditText) pay.findViewById(R.id.edtCVV)).setText("123");
        pay.findViewById(R.id.btnPayService).performClick();
        ProgramHost.settle();
        return detail;
    }

    static DialogFragment receipt(Activity detail) {
        return (DialogFragment) ((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag("BillDialogFragment");
    }

    @Test
    public void mpUserPaysPendingBillWithCard() {
        long due = System.currentTimeMillis() + 5 * 86_400_000L;
        // The receipt: the bank's authorisation of the card charge, the amount, the card.
        Dialog shown = receipt(payPendingBill()).getDialog();
        List<String> receipt = ProgramHost.texts(shown.getWindow().getDecorView());
        assertTrue(receipt.toString(), receipt.contains("$150.00 MXN") && receipt.contains("***** 1234") && receipt.contains("998877665544"));
        assertTrue(receipt.toString(), receipt.stream().anyMatch(text -> text.matches("A\\d+")));
        // Saved or shared; sending it by e-mail is offered for account payments only, not a card's.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.shareBill).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.emailBill).getVisibility());

        // The bill fell due in five days: once it is paid, its reminders move to the next due
        // date a fortnight on, and none is left for the paid one.
        ProgramHost.settle();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> reminders = shadowOf(alarms).getScheduledAlarms();
        StringBuilder all = new StringBuilder();
        for (ShadowAlarmManager.ScheduledAlarm reminder : reminders) all.append(new Date(reminder.getTriggerAtMs())).append("; ");
        assertTrue(all.toString(), !reminders.isEmpty());
        for (ShadowAlarmManager.ScheduledAlarm reminder : reminders) {
            assertTrue(all.toString(), reminder.getTriggerAtMs() > due + 86_400_000L);
        }
    }
}
