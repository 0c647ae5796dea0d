/*
 * Exercises the login module the way a calling screen does, against a local bank whose JSON state
 * each test can change before the program starts and read back afterwards. start builds a
 * ProgramHost with its printed output discarded, keeps the bank state in the bank field, applies
 * the test's change and starts the program. signIn then registers one recording callback for
 * login, maintenance, reactivation and contracting before calling InitLogin.login. Answers come on
 * other threads, so every wait loops on ProgramHost.settle for up to 15 seconds until a callback,
 * dialog text, started screen or bank status appears. After each test the environment config is
 * reloaded to clear the ARQ flag a login may set.
 */
package com.evtabex.mbanking.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evtabex.base.callback.CallBackBConnect;
import com.google.gson.JsonObject;
import com.rensatec.pagosbancomer.ProgramHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.model.LoginData;
import welvovia.activacion.aplicaciones.bmovil.classes.gui.controllers.ActivacionViewController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.reactivacion.ReactivacionViewController;
import welvovia.aplicaciones.commservice.httpcomm.HttpInvoker;
import mtto.welvovia.aplicaciones.bmovil.classes.gui.controllers.QuitarSuspensionMttoViewController;

/**
 * The login API: InitLogin(ctx, canal).login(...) from the program's login screen, against the
 * stand-in bank: the allowed features (186), then the login (3) with its password encrypted.
 */
@RunWith(RobolectricTestRunner.class)
public class InitLoginTest {

	/** What the login module told its caller: the callback's method names and arguments. */
	private final List<Object[]> calls = new ArrayList<>();
	/**
	 * A dynamic proxy records every callback call into calls, so a test can wait for any method by
	 * its name.
	 */
	private final CallBackBConnect callback = recorder(calls);
	/**
	 * The bank's live state, set by start; the tests read user status and session flags from it
	 * after the module has acted.
	 */
	private JsonObject bank;

	@Test
	public void anActiveServiceSignsInAndReturnsItsDataToTheCaller() throws Exception {
		// A phone whose device the bank has not recorded yet.
		Activity screen = start(state -> user(state, "5512345678").addProperty("ium", ""));

		assertTrue(login(screen, "5512345678", "135790", false));

		// The first argument of returnLoginApi is the LoginData the module hands its caller.
		Object[] args = waitForCall("returnLoginApi");
		LoginData data = (LoginData) args[0];
		assertEquals("A1", data.getEstatusServicio());
		assertEquals("00123456", data.getClientNumber());
		assertTrue(user(bank, "5512345678").get("sesionActiva").getAsBoolean());
		// The operation limit the bank holds for her (limites.operacion).
		assertEquals(5000, dorvara.aplicaciones.bmovil.classes.common.Autenticacion.getInstance().getLimiteOperacion(), 0.001);
	}

	@Test
	public void aSuspendedServiceLiftsItsSuspensionWithThePasswordTheBanksCatalogAsks() throws Exception {
		// The bank's starting state is used unchanged; with it, 5587654321 is sent to the
		// lift-suspension screen.
		Activity screen = start(state -> { });

		login(screen, "5587654321", "246801", true);
		Intent next = waitForStarted(screen);
		assertEquals(QuitarSuspensionMttoViewController.class.getName(), next.getComponent().getClassName());
		QuitarSuspensionMttoViewController lift = Robolectric.buildActivity(QuitarSuspensionMttoViewController.class, next).setup().get();
		type(lift, "txtPass", "246801");
		lift.findViewById(id(lift, "btnAceptar")).performClick();
		// The lift runs on other threads, so the test settles until the bank records status A1 or
		// 15 seconds pass. The assertion after the loop turns a timeout into a failure.
		long end = System.currentTimeMillis() + 15000;
		while (!"A1".equals(user(bank, "5587654321").get("status").getAsString()) && System.currentTimeMillis() < end) {
			ProgramHost.settle();
		}

		assertEquals("A1", user(bank, "5587654321").get("status").getAsString());
		assertEquals(lift.getString(mtto.com.evtabex.mbanking.R.string.bmovil_quitarsuspension_alerta_v3),
				((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(mtto.com.evtabex.mbanking.R.id.lblActivacionExito)).getText().toString());
	}

	@Test
	public void aSuspendedServiceWhoseCatalogAsksTheNipGivesTheCardToo() throws Exception {
		Activity screen = start(state -> {
			// The bank's new catalog asks the card's NIP to lift a suspension; the card's NIP is 4321.
			for (String perfil : new String[]{"avanzado", "basico", "recortado"}) {
				// Every suspenderCancelar entry in the three profiles' authentication catalogs
				// gets nip set to true in its credentials, and the catalog version is set to 2.
				for (com.google.gson.JsonElement operacion : state.getAsJsonObject("bmovil").getAsJsonObject("catalogos")
						.getAsJsonObject("autenticacion").getAsJsonArray(perfil)) {
					if ("suspenderCancelar".equals(operacion.getAsJsonObject().get("operacion").getAsString())) {
						operacion.getAsJsonObject().getAsJsonObject("credenciales").addProperty("nip", "true");
					}
				}
			}
			state.getAsJsonObject("bmovil").getAsJsonObject("catalogos").addProperty("verCatalogoAutent", "2");
			user(state, "5587654321").getAsJsonArray("accounts").get(0).getAsJsonObject().addProperty("nip", "4321");
		});

		login(screen, "5587654321", "246801", true);
		Intent next = waitForStarted(screen);
		QuitarSuspensionMttoViewController lift = Robolectric.buildActivity(QuitarSuspensionMttoViewController.class, next).setup().get();
		type(lift, "txtPass", "246801");
		// The first continue takes the password and the second the NIP, after which the card field
		// appears.
		lift.findViewById(id(lift, "btn_continuar")).performClick();
		type(lift, "txtNIP", "4321");
		lift.findViewById(id(lift, "btn_continuar")).performClick();
		// The last step is the card the NIP belongs to.
		assertEquals(android.view.View.VISIBLE, lift.findViewById(id(lift, "layoutTextCard")).getVisibility());
		// The card field is cleared through ProgramHost.type, then the number is typed key by key.
		ProgramHost.type(lift, id(lift, "textNumTarjeta"), "");
		type(lift, "textNumTarjeta", "4152310087654321");
		android.view.View aceptar = lift.findViewById(id(lift, "btnAceptar"));
		assertTrue(aceptar.isEnabled());
		// A second tap before the bank answers sends nothing more.
		aceptar.performClick();
		aceptar.performClick();
		long end = System.currentTimeMillis() + 15000;
		while (!"A1".equals(user(bank, "5587654321").get("status").getAsString()) && System.currentTimeMillis() < end) {
			ProgramHost.settle();
		}
		// After A1 is reached, the test settles for 3 more seconds so any request from the second
		// tap would have been handled before the dialog is checked.
		end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			ProgramHost.settle();
		}

		assertEquals("A1", user(bank, "5587654321").get("status").getAsString());
		assertNotNull(ProgramHost.dialogTexts().toString(),
				ShadowDialog.getLatestDialog().findViewById(mtto.com.evtabex.mbanking.R.id.lblActivacionExito));
	}

	@Test
	public void aWrongPasswordShowsTheBanksErrorAndClearsThePassword() throws Exception {
		Activity screen = start(state -> { });

		login(screen, "5512345678", "111111", false);

		// The failed login ends with the module asking its caller to clear the password field.
		waitForCall("limpiarPasswordLogin");
		assertTrue(ProgramHost.dialogTexts().toString(), ProgramHost.dialogTexts().contains("Usuario o contraseña incorrectos"));
		assertTrue(!user(bank, "5512345678").get("sesionActiva").getAsBoolean());
	}

	@Test
	public void aServiceOnAnotherPhoneIsReactivatedWithANewKeyFromTheBank() throws Exception {
		// An active service whose device is another phone; its token is physical, its allowed
		// features send the reactivation through the ARQ key operation (205).
		Activity screen = start(state -> {
			user(state, "5587654321").addProperty("status", "A1");
			user(state, "5587654321").getAsJsonObject("allowed").addProperty("EnrollSTS", "10");
		});

		login(screen, "5587654321", "246801", true);
		waitForDialog(screen.getString(R.string.bmovil_activacion_alerta_reactivar));
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		ProgramHost.settle();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ReactivacionViewController.class.getName(), next.getComponent().getClassName());
		ReactivacionViewController reactivacion = Robolectric.buildActivity(ReactivacionViewController.class, next).setup().get();

		type(reactivacion, "confirmacion_campotarjeta_edittext", "4152310087654321");
		type(reactivacion, "confirmacion_nip_edittext", "4321");
		type(reactivacion, "confirmacion_contrasena_edittext", "246801");
		reactivacion.findViewById(id(reactivacion, "btnContinuar")).performClick();

		// The bank sent the new key by SMS and the activation screen asks for it.
		org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		long end = System.currentTimeMillis() + 15000;
		// peek leaves the intent queued so the getNextStartedActivity below can still take it.
		while (app.peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			ProgramHost.settle();
		}
		assertNotNull(ProgramHost.dialogTexts().toString(), app.peekNextStartedActivity());
		assertEquals(ActivacionViewController.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		JsonObject user = user(bank, "5587654321");
		assertEquals("PA", user.get("status").getAsString());
		// The stored code must equal the first SMS with cd= removed and == appended; an SMS cd=ABC
		// matches a stored code ABC==.
		assertEquals(user.getAsJsonArray("smsEnviados").get(0).getAsString().replace("cd=", "") + "==",
				user.get("activationCode").getAsString());
	}

	@Test
	public void aUserOfTheArqServiceSignsInThroughItsJsonLogin() throws Exception {
		// Her allowed features (186) say "arquitectura": the login goes as JSON to the ARQ service.
		Activity screen = startWithSso();

		login(screen, "5566778899", "802468", false);

		LoginData data = (LoginData) waitForCall("returnLoginApi")[0];
		// The ARQ flag is a static on ServerCommons that stays set after this test, which is why
		// the @After method reloads the config.
		assertTrue(ServerCommons.ARQSERVICE);
		assertEquals("A1", data.getEstatusServicio());
		assertEquals("00556677", data.getClientNumber());
		assertEquals(2, data.getAccounts().length);
		assertEquals(9120.50, data.getAccounts()[0].getBalance(), 0.001);
		JsonObject user = user(bank, "5566778899");
		assertTrue(user.get("sesionActiva").getAsBoolean());
		// The session's cookie goes with the operations that follow.
		assertTrue(HttpInvoker.getCookieStore().getCookies().stream().anyMatch(
				cookie -> cookie.getValue().equals(user.get("sesion").getAsString())));
	}

	@Test
	public void aWrongPasswordOnTheArqServiceIsCountedAndTheUserAskedAgain() throws Exception {
		Activity screen = startWithSso();

		login(screen, "5566778899", "111111", true);

		waitForCall("limpiarPasswordLogin");
		assertTrue(ProgramHost.dialogTexts().toString(),
				ProgramHost.dialogTexts().contains(screen.getString(R.string.login_invalidCredentialsarqservice)));
		// A failed ARQ login stores a count of 1 under incorrectIntensLogin in the intentosLogin
		// preferences.
		assertEquals("1", screen.getSharedPreferences("intentosLogin", Activity.MODE_PRIVATE).getString("incorrectIntensLogin", ""));
		assertTrue(!user(bank, "5566778899").get("sesionActiva").getAsBoolean());
	}

	/** The login's ARQ flag comes from a user's allowed features: the next test starts as the settings say. */
	@After
	public void forgetTheArqFlag() {
		ServerCommons.loadEnviromentConfig(RuntimeEnvironment.getApplication());
	}

	/**
	 * Resolves an id by its resource name in the screen's package; an unknown name gives 0, and
	 * findViewById then finds nothing.
	 */
	private static int id(Activity screen, String name) {
		return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
	}

	/**
	 * Types one character at a time with the cursor at the end, so watchers on the field see each
	 * key as typing would produce it.
	 */
	private static void type(Activity screen, String field, String text) {
		EditText edit = (EditText) screen.findViewById(id(screen, field));
		edit.requestFocus();
		for (char key : text.toCharArray()) {
			edit.setSelection(edit.getText().length());
			edit.getText().append(key);
		}
	}

	/**
	 * Returns quietly on timeout; the caller's next step then fails.
	 */
	private static void waitForDialog(String text) {
		long end = System.currentTimeMillis() + 15000;
		while (!ProgramHost.dialogTexts().contains(text) && System.currentTimeMillis() < end) {
			ProgramHost.settle();
		}
	}

	/** The program, with the session's SSO values that the login module's host sets (nothing in this program does). */
	private Activity startWithSso() {
		Activity screen = start(state -> { });
		Session.getInstance(screen).setSSO("false");
		Session.getInstance(screen).setSSO2("false");
		return screen;
	}

	private Activity start(java.util.function.Consumer<JsonObject> change) {
		// The program's printed output goes to a buffer that is never read.
		return new ProgramHost(new PrintStream(new ByteArrayOutputStream())).withBankState(state -> {
			// The state is stored before the test's change runs, so bank is the same object the
			// change edits.
			bank = state;
			change.accept(state);
		}).start(2);
	}

	private boolean login(Activity screen, String user, String password, boolean fromActivation) throws Exception {
		return signIn(screen, callback, user, password, fromActivation);
	}

	/** The caller's callbacks: each call's method name and arguments go to {@code calls}. */
	public static CallBackBConnect recorder(List<Object[]> calls) {
		// Every call returns null, so the proxy suits callback methods that return nothing.
		return (CallBackBConnect) Proxy.newProxyInstance(
				CallBackBConnect.class.getClassLoader(), new Class<?>[]{CallBackBConnect.class}, (proxy, method, args) -> {
					calls.add(new Object[]{method.getName(), args});
					return null;
				});
	}

	/** The caller's side: the login module on its screen, with its callbacks, then the login. */
	public static boolean signIn(Activity screen, CallBackBConnect callback, String user, String password, boolean fromActivation) throws Exception {
		InitLogin init = new InitLogin(screen, "PS");
		// The same screen and callback are registered for login, maintenance, reactivation and
		// contracting, so whichever path the login takes reports to the recorder.
		SuiteAppLogin suite = SuiteAppLogin.getInstance();
		suite.setCallBackLogin(callback);
		suite.setActivityForMantenimiento(screen);
		suite.setCallBackForMantenimiento(callback);
		suite.setActivityReactivacion(screen);
		suite.setCallBackReactivacion(callback);
		suite.setActivityForContratacion(screen);
		suite.setCallBackContratacion(callback);
		return init.login(user, password, fromActivation, "", false, null, "");
	}

	private Object[] waitForCall(String name) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Scans a copy of calls, since callbacks on other threads may add to the list
			// meanwhile. It returns the arguments of the first call with that name.
			for (Object[] call : new ArrayList<>(calls)) {
				if (name.equals(call[0])) {
					return (Object[]) call[1];
				}
			}
			ProgramHost.settle();
		}
		// The failure names how many calls came and which dialog texts were shown.
		throw new AssertionError("no " + name + " in " + calls.size() + " calls; shown: " + ProgramHost.dialogTexts());
	}

	/** The screen the login module starts from the caller's screen (its answers come on other threads). */
	public static Intent waitForStarted(Activity screen) {
		long end = System.currentTimeMillis() + 15000;
		// peek leaves the intent queued for the getNextStartedActivity below. On timeout the null
		// fails the assertion, which shows the dialog texts.
		while (shadowOf(screen).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			ProgramHost.settle();
		}
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertNotNull(ProgramHost.dialogTexts().toString(), next);
		return next;
	}

	static JsonObject user(JsonObject state, String phone) {
		// Finds the user by phone under the bmovil section of the bank state.
		return com.rensatec.pagosbancomer.ProgramHost.bankUser(state, "bmovil", phone);
	}
}
