/*
 * Drives the payments app under Robolectric through the My cards screen of a returning user and
 * checks each step against the bank's recorded state. Each test signs in through ProgramHost,
 * opens the second menu entry, acts on the screen, then reads the card list of the second user in
 * the bank state that withBankState hands to the callback. Adding answers the card reader and
 * accepts the charge confirmation, which leaves the new card pending. Typing the card's pennyDrop
 * amount into the enrolment dialog makes it active. Other tests check that recreating the screen
 * leaves no enrolment or success dialog behind, and that deleting a card empties both the bank's
 * list and the screen.
 */
package com.rensatec.pagosbancomer.views.fragments;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rensatec.pagosbancomer.ProgramHost;
import com.rensatec.pagosbancomer.R;
import com.rensatec.pagosbancomer.common.MultiPaymentsApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** My cards from the menu: a card read and added, then enrolled with the small charge the bank made to it. */
@RunWith(RobolectricTestRunner.class)
public class PaymentMethodsTest {

    @Test
    public void addsCardThenEnrollsItWithTheCharge() {
        // A one-slot array, because the lambda can only capture an effectively final variable; the
        // latest bank state reported by the host lands in slot 0.
        JsonObject[] bank = new JsonObject[1];
        ProgramHost host = new ProgramHost(System.out).withBankState(state -> bank[0] = state);
        Activity main = host.signInMpReturning("5598765432", "482915");
        ListView menu = main.findViewById(R.id.lstMenu);
        // Position 1 is the second menu entry, the one that opens My cards in these tests; the
        // clicked view is that entry's row.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        ProgramHost.settle();
        RecyclerView cards = main.findViewById(R.id.listCards);
        // The returning user starts with exactly one card, so the added card later sits at index
        // 1.
        assertEquals(1, cards.getAdapter().getItemCount());

        // Add: the card is typed on the card reader's screen.
        main.findViewById(R.id.btnAddPaymentMethod).performClick();
        // answer fills the card reader screen with number, expiry, security code and holder name,
        // and returns that screen; checking its class proves the add button opened the card reader
        // and not some other screen.
        assertEquals(io.card.payment.CardIOActivity.class, host.answer(main, "4111111111111111", "11/2030", "456", "JUAN PEREZ").getClass());
        FragmentManager screens = ((FragmentActivity) main).getSupportFragmentManager();
        ((DialogFragment) screens.findFragmentByTag("PaymentMethodsChargeConfirmationFragment")).getDialog()
                .findViewById(R.id.btn_payment_methods_charge_confirmation_accept).performClick();
        ProgramHost.settle();
        // Users index 1 is the signed-in user in the bank state, and cards index 1 is the new card
        // appended after the existing one.
        JsonArray held = bank[0].getAsJsonObject("pagos").getAsJsonArray("users").get(1).getAsJsonObject().getAsJsonArray("cards");
        JsonObject added = held.get(1).getAsJsonObject();
        assertEquals("4111111111111111", added.get("number").getAsString());
        // Right after adding, the bank holds the card as PEND until the charge amount is
        // confirmed.
        assertEquals("PEND", added.get("status").getAsString());

        // The enrolment follows: the user reads the charge on the card's statement.
        android.app.Dialog enroll = ((DialogFragment) screens.findFragmentByTag("PaymentMethodsEnrollFragment")).getDialog();
        ((EditText) enroll.findViewById(R.id.edt_payment_methods_enroll_amount)).setText(added.get("pennyDrop").getAsString());
        // The amount typed is the bank's own pennyDrop value for this card, so accepting should
        // match and enrol it.
        enroll.findViewById(R.id.btn_payment_methods_enroll_accept).performClick();
        ProgramHost.settle();
        // added still points into the bank state read before enrolment, so this passes only if the
        // bank changes that same card object in place.
        assertEquals("ACTIVE", added.get("status").getAsString());
        assertNotNull(screens.findFragmentByTag("PaymentMethodsEnrollSuccessFragment"));
    }

    /**
     * Same add flow as the first test, but the activity is recreated while the enrolment dialog is
     * up, and enrolment then has to start again from the card's row.
     */
    @Test
    public void turnedWhileEnrollingTheCardIsEnrolledFromMyCards() {
        JsonObject[] bank = new JsonObject[1];
        ProgramHost host = new ProgramHost(System.out).withBankState(state -> bank[0] = state);
        Activity main = host.signInMpReturning("5598765432", "482915");
        ListView menu = main.findViewById(R.id.lstMenu);
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        ProgramHost.settle();
        main.findViewById(R.id.btnAddPaymentMethod).performClick();
        host.answer(main, "4111111111111111", "11/2030", "456", "JUAN PEREZ");
        ((DialogFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("PaymentMethodsChargeConfirmationFragment")).getDialog()
                .findViewById(R.id.btn_payment_methods_charge_confirmation_accept).performClick();
        ProgramHost.settle();
        // Kept before recreation so its pennyDrop and status can still be read afterwards.
        JsonObject added = bank[0].getAsJsonObject("pagos").getAsJsonArray("users").get(1).getAsJsonObject().getAsJsonArray("cards").get(1).getAsJsonObject();

        // The user turns the device while the charge is asked for: the screen is recreated.
        main.recreate();
        ProgramHost.settle();
        // recreate makes a new activity instance, so the old main and its fragment manager are no
        // longer the ones on screen; the current one is taken from the app.
        main = MultiPaymentsApp.getInstance().getMainActivity();
        FragmentManager screens = ((FragmentActivity) main).getSupportFragmentManager();
        // No charge dialog is left without its card: the card waits, pending, in My cards.
        assertNull(screens.findFragmentByTag("PaymentMethodsEnrollFragment"));
        menu = main.findViewById(R.id.lstMenu);
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        ProgramHost.settle();
        ((RecyclerView) main.findViewById(R.id.listCards)).getChildAt(1).findViewById(R.id.rlCard).performClick();
        // Tapping the pending card's row (index 1, after the original card) is what reopens
        // enrolment once the dialog has gone.
        ProgramHost.settle();
        android.app.Dialog enroll = ((DialogFragment) screens.findFragmentByTag("PaymentMethodsEnrollFragment")).getDialog();
        ((EditText) enroll.findViewById(R.id.edt_payment_methods_enroll_amount)).setText(added.get("pennyDrop").getAsString());
        enroll.findViewById(R.id.btn_payment_methods_enroll_accept).performClick();
        ProgramHost.settle();
        assertEquals("ACTIVE", added.get("status").getAsString());

        // Turned again while the enrolment's success shows: no dialog is left without its list.
        main.recreate();
        ProgramHost.settle();
        main = MultiPaymentsApp.getInstance().getMainActivity();
        // After the second recreation the success dialog is gone as well.
        assertNull(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("PaymentMethodsEnrollSuccessFragment"));
    }

    /**
     * Deletes the user's only card through its row's delete button and the confirmation dialog.
     */
    @Test
    public void removesACard() {
        JsonObject[] bank = new JsonObject[1];
        ProgramHost host = new ProgramHost(System.out).withBankState(state -> bank[0] = state);
        Activity main = host.signInMpReturning("5598765432", "482915");
        ListView menu = main.findViewById(R.id.lstMenu);
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        ProgramHost.settle();
        RecyclerView cards = main.findViewById(R.id.listCards);
        cards.getChildAt(0).findViewById(R.id.imbDelete).performClick();
        // The confirmation is the latest dialog shown; btnNow on it confirms the deletion.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnNow).performClick();
        ProgramHost.settle();
        // Zero means the one starting card was removed from the bank's own list, not just hidden
        // on screen.
        assertEquals(0, bank[0].getAsJsonObject("pagos").getAsJsonArray("users").get(1).getAsJsonObject().getAsJsonArray("cards").size());
        // The bank's list, asked again, is empty: the screen says there are no cards.
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.lnNoCards).getVisibility());
    }
}
