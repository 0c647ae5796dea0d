/*
 * Checks the dialogs AppDesacAlertHelper shows on a plain Robolectric activity, reading each one
 * back through ShadowDialog.getLatestDialog. The plain notice shows its text, hides the button bar
 * and closes from btnEntendidoDes. The out-of-hours alert hides that button, shows hour_alert and
 * passes its two buttons' clicks to the listeners it was given.
 */
package com.evtabex.mbanking.desactivada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The deactivated app's notice: one button that closes it, or, outside service hours, the
 * settings and continue choices.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDesacAlertHelperTest {

	@Test
	public void theNoticeClosesWithItsOnlyButton() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// Only the activity and the text matter here; the other arguments are 0 and nulls.
		AppDesacAlertHelper.muestraMensajeVelteMex(activity, "Aviso", 0, null, null, null);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Aviso", ((TextView) dialog.findViewById(R.id.lblAviso)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.button_bar).getVisibility());
		dialog.findViewById(R.id.btnEntendidoDes).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void outOfHoursTheNoticeOffersSettingsAndContinue() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> chosen = new ArrayList<>();

		AppDesacAlertHelper.timeAlert(activity, v -> chosen.add("ajustes"), v -> chosen.add("continuar"));

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.btnEntendidoDes).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.hour_alert).getVisibility());
		dialog.findViewById(R.id.btnAjustesDes).performClick();
		dialog.findViewById(R.id.btnContinuarDes).performClick();
		// Both listeners ran, in click order, and neither click closed the dialog.
		assertEquals(List.of("ajustes", "continuar"), chosen);
		assertTrue(dialog.isShowing());
	}

	@Test
	public void anEarlierNoticeClosesWithItsOwnButton() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		AppDesacAlertHelper.muestraMensajeVelteMex(activity, "Aviso", 0, null, null, null);
		Dialog first = ShadowDialog.getLatestDialog();
		// A second notice opens while the first still shows. Closing the first must leave the
		// second open, so each button acts only on its own dialog.
		AppDesacAlertHelper.muestraMensajeVelteMex(activity, "Aviso", 0, null, null, null);
		Dialog second = ShadowDialog.getLatestDialog();
		first.findViewById(R.id.btnEntendidoDes).performClick();
		assertFalse(first.isShowing());
		assertTrue(second.isShowing());
	}
}
