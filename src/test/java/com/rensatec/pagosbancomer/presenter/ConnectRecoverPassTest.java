package com.rensatec.pagosbancomer.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.rensatec.pagosbancomer.ProgramHost;
import com.rensatec.pagosbancomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import welvovia.activacion.aplicaciones.bmovil.classes.entrada.InitActivacionTest;
import welvovia.activacion.aplicaciones.bmovil.classes.gui.controllers.ActivacionViewController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.reactivacion.ReactivacionViewController;

/**
 * Password recovery from the payments login: on the phone the bank's activation activated, the
 * payments login of a locked password offers its recovery, whose Connect.recoverPass opens the
 * reactivation screen (with the authentication catalog the activation's flow got from the bank);
 * its card and access data make the stand-in bank send a new activation key, and the activation
 * screen follows.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectRecoverPassTest {

	private static final String PHONE = "5533221100";

	private final Application app = RuntimeEnvironment.getApplication();
	/** The state of the bank server the program's host started. */
	private JsonObject bank;

	@Test
	public void recoverPassReactivatesTheServiceWithTheCardAndPassword() {
		ReactivacionViewController screen = showReactivacion();

		type(screen, "confirmacion_campotarjeta_edittext", "4152310099887766");
		type(screen, "confirmacion_nip_edittext", "8642");
		type(screen, "confirmacion_contrasena_edittext", "975310");
		click(screen, "btnContinuar");

		// The new key went to the phone and the activation screen asks for it.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(ActivacionViewController.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("PA", user().get("status").getAsString());
		assertEquals(user().getAsJsonArray("smsEnviados").get(0).getAsString().replace("cd=", "") + "==",
				user().get("activationCode").getAsString());
	}

	@Test
	public void aWrongPasswordNipOrCardIsRefusedAndTheServiceStaysAsItWas() {
		ReactivacionViewController screen = showReactivacion();

		refused(screen, "4152310099887766", "8642", "111111", "Usuario o contraseña incorrectos");
		refused(screen, "4152310099887766", "1111", "975310", "NIP o CVV incorrecto");
		refused(screen, "4152310011112222", "8642", "975310", "La tarjeta no pertenece al cliente");
		assertEquals("A1", user().get("status").getAsString());
	}

	/** The data typed again and sent; the service's error shows and the user closes it. */
	private static void refused(ReactivacionViewController screen, String card, String nip, String password, String error) {
		for (String field : new String[]{"confirmacion_campotarjeta_edittext", "confirmacion_nip_edittext", "confirmacion_contrasena_edittext"}) {
			((EditText) screen.findViewById(id(screen, field))).setText("");
		}
		type(screen, "confirmacion_campotarjeta_edittext", card);
		type(screen, "confirmacion_nip_edittext", nip);
		type(screen, "confirmacion_contrasena_edittext", password);
		click(screen, "btnContinuar");
		waitFor(() -> alert().contains(error));
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/**
	 * The program starts on a phone where the user's bank service (a physical token's) waits for
	 * its activation, and the bank locked the user's payments password: the number's check leads
	 * to the activation with the code received by SMS. The program starts again on the activated
	 * phone, the password is refused as locked and the alert's button recovers it.
	 */
	private ReactivacionViewController showReactivacion() {
		ProgramHost host = new ProgramHost(new PrintStream(new ByteArrayOutputStream())).withBankState(state -> {
			bank = state;
			user().addProperty("instrument", "T3");
			ProgramHost.bankUser(state, "pagos", PHONE).addProperty("status", "BI");
		});
		Activity number = host.start(2);
		ProgramHost.type(number, R.id.edt_registration_view_user_cel_phone, PHONE);
		ProgramHost.tap(number, R.id.btnLogin);
		waitFor(() -> shadowOf(number).peekNextStartedActivity() != null);
		InitActivacionTest.smsLink(app, "QW7RT2KP==");
		Activity activacion = host.next(number);
		waitFor(activacion::isFinishing);

		ProgramHost again = InitActivacionTest.startedAgain(bank, state -> bank = state);
		Activity login = again.start(2);
		ProgramHost.type(login, R.id.edtPass, "975310");
		ProgramHost.tap(login, R.id.btnLogin);
		assertTrue(ProgramHost.dialogTexts().contains(app.getString(R.string.error_CNE0362)));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnAccept).performClick();
		return (ReactivacionViewController) again.next(login);
	}

	private static int id(android.app.Activity screen, String name) {
		return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
	}

	private static void type(android.app.Activity screen, String field, String text) {
		EditText edit = (EditText) screen.findViewById(id(screen, field));
		edit.requestFocus();
		for (char key : text.toCharArray()) {
			edit.setSelection(edit.getText().length());
			edit.getText().append(key);
		}
	}

	private static void click(android.app.Activity screen, String button) {
		screen.findViewById(id(screen, button)).performClick();
	}

	private static String alert() {
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
	}

	private static String texts(View v) {
		if (v instanceof android.widget.TextView) {
			return ((android.widget.TextView) v).getText() + "|";
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	private JsonObject user() {
		return com.rensatec.pagosbancomer.ProgramHost.bankUser(bank, "bmovil", PHONE);
	}

	private static void waitFor(java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out: " + alert());
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
