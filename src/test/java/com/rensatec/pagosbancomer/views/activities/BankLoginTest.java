package com.rensatec.pagosbancomer.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rensatec.pagosbancomer.ProgramHost;
import com.rensatec.pagosbancomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import dorvara.aplicaciones.bmovil.classes.common.DatosBmovilFileManager;
import dorvara.classes.common.PropertiesManager;
import welvovia.aplicaciones.keystore.KeyStoreWrapper;
import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.IngresoDatosSTViewController;

/**
 * The bank user's login on the payments login screen, from the program's start, against the
 * stand-in bank server.
 */
@RunWith(RobolectricTestRunner.class)
public class BankLoginTest {

	private static final String PHONE = "5512345678";
	/** Six digits, as the login's keypad takes them from a user without the long password (SSO2). */
	private static final String PASSWORD = "135790";

	private final Application app = RuntimeEnvironment.getApplication();
	private JsonObject bank;

	@Test
	public void anActivatedBankUserSignsInAndSeesTheTutorialTheFirstTime() {
		Activity login = startActivated(state -> { });

		signIn(login, PASSWORD);
		Activity next = host.next(login);
		assertEquals(WizardActivity.class, next.getClass());
		// The device was activated with the payments service (no push token here).
		assertTrue(bank.getAsJsonObject("pagos").getAsJsonArray("devices").size() > 0);
	}

	@Test
	public void aTokenWaitingForActivationIsCheckedWithTheBank() {
		Activity login = startActivated(state -> {
			pagosUser(state).addProperty("status", "PA");
			bmovilUser(state).addProperty("status", "PA");
		});

		signIn(login, PASSWORD);

		// checkToken: the bank's state of the service sends the soft token user to enrol it.
		assertEquals(IngresoDatosSTViewController.class.getName(), nextStarted(login));
	}

	private final ProgramHost host = new ProgramHost(new PrintStream(new ByteArrayOutputStream()));

	/**
	 * Starts the program on the phone where the bank's modules activated the service (the state
	 * the activation leaves: the keychain's user and seed, the activated flags).
	 */
	private Activity startActivated(java.util.function.Consumer<JsonObject> change) {
		return host.withBankState(state -> {
			bank = state;
			pagosUser(state).addProperty("password", PASSWORD);
			change.accept(state);
			com.evtabex.base.SuiteApp.appContext = app;
			KeyStoreWrapper keyChain = KeyStoreWrapper.getInstance(app);
			keyChain.setUserName(PHONE);
			keyChain.setSeed("1234567890");
			DatosBmovilFileManager.getCurrent().setActivado(true);
			PropertiesManager.getCurrent().setBmovilActivated(true);
		}).start(2);
	}

	private static void signIn(Activity login, String password) {
		ProgramHost.type(login, R.id.edtPass, password);
		ProgramHost.tap(login, R.id.btnLogin);
		ProgramHost.settle();
	}

	/** The screen the login starts next (the bank modules' flows answer on their own threads). */
	private String nextStarted(Activity login) {
		long end = System.currentTimeMillis() + 15000;
		while (shadowOf(login).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			ProgramHost.settle();
		}
		Intent next = shadowOf(login).getNextStartedActivity();
		return next == null ? ProgramHost.dialogTexts().toString() : next.getComponent().getClassName();
	}

	private static JsonObject pagosUser(JsonObject state) {
		return find(state.getAsJsonObject("pagos").getAsJsonArray("users"));
	}

	private static JsonObject bmovilUser(JsonObject state) {
		return find(state.getAsJsonObject("bmovil").getAsJsonArray("users"));
	}

	private static JsonObject find(com.google.gson.JsonArray users) {
		for (JsonElement user : users) {
			if (PHONE.equals(user.getAsJsonObject().get("phone").getAsString())) {
				return user.getAsJsonObject();
			}
		}
		throw new AssertionError("no user " + PHONE);
	}
}
