package com.rensatec.pagosbancomer.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.Intent;

import com.google.gson.JsonElement;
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

	@Test
	public void aNumberOnAPhoneWithoutTheServiceIsCheckedAndQueriedAsADisabledApp() {
		Activity login = host.withBankState(state -> bank = state).start(2);

		ProgramHost.type(login, R.id.edt_registration_view_user_cel_phone, PHONE);
		ProgramHost.tap(login, R.id.btnLogin);

		// The user's status (a bank customer), then the disabled-app query: its soft token
		// service is active, so the enrolment of the token follows.
		assertEquals(IngresoDatosSTViewController.class.getName(), nextStarted(login));
	}

	@Test
	public void aWrongPasswordShowsTheErrorOfItsCode() {
		Activity login = startActivated(state -> { });

		signIn(login, "111111");

		assertTrue(ProgramHost.dialogTexts().toString(),
				ProgramHost.dialogTexts().contains(app.getString(R.string.error_CNE0007)));
		assertEquals(1, pagosUser(bank).get("failedLogins").getAsInt());
	}

	@Test
	public void notMyAccountWipesTheUserAndStartsTheLoginAgain() {
		Activity login = startActivated(state -> { });

		ProgramHost.tap(login, R.id.lblItsNotMe);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ProgramHost.settle();

		Intent again = shadowOf(login).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
		assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(login.isFinishing());
		assertEquals("", KeyStoreWrapper.getInstance(app).getUserName().trim());
		// The applications' status file (bank app activated) is gone with it.
		assertTrue(!PropertiesManager.getCurrent().existeFile());
		// The new login screen asks for the number again.
		Activity next = org.robolectric.Robolectric.buildActivity(LoginActivity.class, again).setup().get();
		ProgramHost.settle();
		assertEquals("", ((android.widget.EditText) next.findViewById(R.id.edt_registration_view_user_cel_phone)).getText().toString());
	}

	@Test
	public void aSingleSignOnUserGoesOnToItsPendingCampaign() {
		Activity login = startActivated(state -> {
			JsonObject allowed = pagosUser(state).getAsJsonObject("allowed");
			allowed.addProperty("SSO", true);
			allowed.addProperty("SSO2", true);
			// The campaign services know this client by its device's IUM: a password change is
			// pending (campaign "1").
			String ium = dorvara.aplicaciones.bmovil.classes.common.Tools.buildIUMConnect(PHONE, 0, app);
			JsonObject users = state.getAsJsonObject("campaign").getAsJsonObject("users");
			users.add(ium, users.get("IUM-ANA").deepCopy());
		});
		// The device's CA store (the JVM's cacerts here, read as JKS: the app puts Bouncy Castle
		// first among the providers, whose PKCS12 store would not open it without a password).
		String storeType = java.security.Security.getProperty("keystore.type");
		java.security.Security.setProperty("keystore.type", "jks");
		java.util.List<String> started = new java.util.ArrayList<>();
		try {
			signIn(login, PASSWORD);

			// The tutorial opens and, once the campaign service answers, the campaign's screen.
			long end = System.currentTimeMillis() + 15000;
			while (!started.contains(com.rensatec.campaings.view.MainActivity.class.getName()) && System.currentTimeMillis() < end) {
				ProgramHost.settle();
				for (Intent next; (next = shadowOf(login).getNextStartedActivity()) != null; ) {
					started.add(next.getComponent().getClassName());
				}
			}
		} finally {
			java.security.Security.setProperty("keystore.type", storeType);
		}
		assertTrue(started.toString(), started.contains(WizardActivity.class.getName()));
		assertTrue(started.toString(), started.contains(com.rensatec.campaings.view.MainActivity.class.getName()));
	}

	@Test
	public void storageRefusedAtFirstThenAllowedOnReturnLetsTheUserSignIn() {
		Activity init = host.withBankState(state -> bank = state).start(1);
		shadowOf(app).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The system's own screen asks the user.
		shadowOf(app).checkActivities(false);
		Activity login = host.next(init);
		shadowOf(app).checkActivities(true);
		// The user refuses the storage the login asks for, and reads why it is needed.
		login.onRequestPermissionsResult(1000, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Back on the screen later, the user allows it.
		shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		android.app.Instrumentation instrumentation = new android.app.Instrumentation();
		instrumentation.callActivityOnPause(login);
		instrumentation.callActivityOnResume(login);
		ProgramHost.settle();

		ProgramHost.type(login, R.id.edt_registration_view_user_cel_phone, PHONE);
		ProgramHost.tap(login, R.id.btnLogin);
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
