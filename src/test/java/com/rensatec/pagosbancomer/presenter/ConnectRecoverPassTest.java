package com.rensatec.pagosbancomer.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.rensatec.pagosbancomer.ProgramHost;
import com.rensatec.pagosbancomer.views.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import welvovia.activacion.aplicaciones.bmovil.classes.gui.controllers.ActivacionViewController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.reactivacion.ReactivacionViewController;

import dorvara.aplicaciones.bmovil.classes.common.Session;

/**
 * Password recovery from the payments login: Connect.recoverPass opens the reactivation screen,
 * whose card and access data make the stand-in bank send a new activation key; the activation
 * screen follows.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectRecoverPassTest {

	private static final String PHONE = "5587654321";

	private final Application app = RuntimeEnvironment.getApplication();
	/** The state of the bank server the program's host started. */
	private JsonObject bank;

	@Test
	public void recoverPassReactivatesTheServiceWithTheCardAndPassword() {
		ReactivacionViewController screen = showReactivacion();

		type(screen, "confirmacion_campotarjeta_edittext", "4152310087654321");
		type(screen, "confirmacion_nip_edittext", "4321");
		type(screen, "confirmacion_contrasena_edittext", "246801");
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
	public void aWrongPasswordIsRefusedAndTheServiceStaysAsItWas() {
		ReactivacionViewController screen = showReactivacion();

		type(screen, "confirmacion_campotarjeta_edittext", "4152310087654321");
		type(screen, "confirmacion_nip_edittext", "4321");
		type(screen, "confirmacion_contrasena_edittext", "111111");
		click(screen, "btnContinuar");

		waitFor(() -> alert().contains("Usuario o contraseña incorrectos"));
		assertEquals("S4", user().get("status").getAsString());
	}

	/** The program reaches the payments login; its "forgot password" asks Connect to recover it. */
	private ReactivacionViewController showReactivacion() {
		LoginActivity login = (LoginActivity) new ProgramHost(new PrintStream(new ByteArrayOutputStream()))
				.withBankState(state -> bank = state).start(2);
		loadAuthenticationCatalog();
		new Connect(login).recoverPass(PHONE);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ReactivacionViewController.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ReactivacionViewController.class, next).setup().get();
	}

	/** The authentication catalog the bank's catalogs operation (350) gives the app. */
	private void loadAuthenticationCatalog() {
		JsonObject catalogos = bank.getAsJsonObject("bmovil").getAsJsonObject("catalogos");
		Session session = Session.getInstance(app);
		session.setAuthenticationJson(catalogos.get("autenticacion").toString());
		session.saveNewAuthenticationData(catalogos.get("verCatalogoAutent").getAsInt(), true);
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
