/*
 * Leaves an activation code in the preferences as the SMS link would, then calls
 * InitActivacion.showActivacion. It builds the activation screen from the intent that call starts
 * and checks the outcome in RecordingCallback, the dialogs shown and the bank server's record for
 * PHONE. A right code turns the user from PA to A1 and reports true. A wrong one shows the retry
 * dialog and keeps PA, and a new code can be requested from that dialog. waitFor idles the main
 * looper every 20 ms until its condition holds or 10 s pass.
 */
package welvovia.activacion.aplicaciones.bmovil.classes.entrada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.evtabex.base.callback.CallBackBConnect;
import com.evtabex.mbanking.activacion.R;
import com.google.gson.JsonObject;
import com.rensatec.pagosbancomer.ProgramHost;
import com.rensatec.pagosbancomer.views.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import bankserver.BankServer;
import welvovia.activacion.aplicaciones.bmovil.classes.gui.controllers.ActivacionViewController;
import welvovia.aplicaciones.commservice.commons.CommContext;

import dorvara.aplicaciones.bmovil.classes.model.BanderasServer;
import dorvara.aplicaciones.bmovil.classes.model.ConsultaEstatus;
import dorvara.aplicaciones.bmovil.classes.model.LoginData;
import dorvara.aplicaciones.bmovil.classes.model.Reactivacion;

/**
 * Activation: InitActivacion shows the activation-code screen, which sends the code received by
 * SMS to the stand-in bank server.
 */
@RunWith(RobolectricTestRunner.class)
public class InitActivacionTest {

	private static final String PHONE = "5533221100";

	private BankServer server;
	private Application app;

	@Before
	public void setUp() {
		// Each test gets its own server, so the user record starts from the server's initial
		// state.
		server = BankServer.start();
		app = RuntimeEnvironment.getApplication();
		CommContext.setContext(app);
		CommContext.loadConfig().setProperty("developmentURL", server.baseUrl() + "/bmovil");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void theCodeReceivedBySmsActivatesThePhoneAndTheUserThenSignsInWithThePassword() {
		RecordingCallback callback = new RecordingCallback();
		ActivacionViewController screen = showActivacion(callback, "QW7RT2KP==");

		// activated stays null until the callback is called, so non-null means the activation has
		// reported.
		waitFor(() -> callback.activated != null);

		assertTrue(callback.activated);
		assertEquals("A1", user().get("status").getAsString());
		// After success the activation screen closes itself.
		assertTrue(screen.isFinishing());

		// The program starts again on the phone, the bank as the activation left it: the payments
		// login asks the activated user only the password and opens the main screen (after the
		// tutorial, on this first sign-in).
		ProgramHost host = startedAgain(server.state(), state -> { });
		Activity login = host.start(2);
		ProgramHost.type(login, com.rensatec.pagosbancomer.R.id.edtPass, "975310");
		ProgramHost.tap(login, com.rensatec.pagosbancomer.R.id.btnLogin);
		Activity tutorial = host.next(login);
		androidx.viewpager.widget.ViewPager pager = tutorial.findViewById(com.rensatec.pagosbancomer.R.id.pagerTutorial);
		// Jumping to the last page makes the close button looked up below reachable in the pager's
		// last child.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		ProgramHost.settle();
		pager.getChildAt(pager.getChildCount() - 1).findViewById(com.rensatec.pagosbancomer.R.id.btnClose).performClick();
		assertEquals(MainActivity.class, host.next(tutorial).getClass());
	}

	@Test
	public void aWrongCodeShowsTheCodeErrorAndLeavesThePhonePending() {
		RecordingCallback callback = new RecordingCallback();
		showActivacion(callback, "ZZZZZZZZ==");

		waitFor(() -> ShadowDialog.getLatestDialog() != null);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog.findViewById(R.id.btnintentarnuevamente));
		// Null, not false, shows the callback was never called at all.
		assertNull(callback.activated);
		assertEquals("PA", user().get("status").getAsString());
	}

	@Test
	public void noWaitIndicatorStaysOverTheCodeError() {
		showActivacion(new RecordingCallback(), "ZZZZZZZZ==");
		waitFor(() -> ShadowDialog.getLatestDialog() != null);

		// The screen's own indicator is the one shown, so hiding it on the reply leaves none.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Only a ProgressDialog that is still showing fails; dismissed ones may remain in the
			// shown list.
			assertFalse(dialog instanceof android.app.ProgressDialog && dialog.isShowing());
		}
	}

	@Test
	public void aNewCodeIsSentToThePhoneFromTheCodeErrorDialog() {
		RecordingCallback callback = new RecordingCallback();
		showActivacion(callback, "ZZZZZZZZ==");
		waitFor(() -> ShadowDialog.getLatestDialog() != null);

		((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btnnuevocodigo)).performClick();

		// The server adds smsEnviados to the user once a new SMS goes out.
		waitFor(() -> user().has("smsEnviados"));
		String sms = user().getAsJsonArray("smsEnviados").get(0).getAsString();
		// The SMS text is "cd=" followed by the code without its "==" tail, so stripping the
		// prefix and adding "==" must give the stored activationCode.
		assertEquals(sms.replace("cd=", "") + "==", user().get("activationCode").getAsString());
		assertEquals("PA", user().get("status").getAsString());
	}

	/**
	 * The program's host on the phone again, the bank as {@code bank} left it (copied into the
	 * sections the new server's services hold) and {@code change} to it.
	 */
	public static ProgramHost startedAgain(JsonObject bank, java.util.function.Consumer<JsonObject> change) {
		// Host output goes into a discarded in-memory stream.
		return new ProgramHost(new java.io.PrintStream(new java.io.ByteArrayOutputStream())).withBankState(state -> {
			// Each member of each section of bank is added to the same-named section of the new
			// state, replacing a member of the same name; every section must be a JSON object
			// already present there.
			bank.entrySet().forEach(section -> section.getValue().getAsJsonObject().entrySet()
					.forEach(member -> state.getAsJsonObject(section.getKey()).add(member.getKey(), member.getValue())));
			// change runs after the copy, so it can override copied values.
			change.accept(state);
		});
	}

	/** The link of the SMS leaves the code in the preferences. */
	public static void smsLink(Context app, String code) {
		// commit writes synchronously, so the code is in the preferences before the flow reads it.
		app.getSharedPreferences("bmovil_preferences", Context.MODE_PRIVATE).edit()
				.putString("type", "cd").putString("code", code).putString("codeUsed", "cd").commit();
	}

	/** The link of the SMS leaves the code; then the caller starts the flow. */
	private ActivacionViewController showActivacion(CallBackBConnect callback, String code) {
		smsLink(app, code);
		// With activity checking on, starting an activity the manifest does not declare throws
		// instead of passing silently.
		org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		ConsultaEstatus consulta = new ConsultaEstatus();
		consulta.setNumCelular(PHONE);
		consulta.setCompaniaCelular("TELCEL");
		consulta.setNumCliente("00778899");

		new InitActivacion(new BanderasServer(false, false, false, true), caller, callback, caller)
				.showActivacion(consulta, "", new ArrayList<String>());

		// The started intent is taken from the application shadow, and building the screen from it
		// passes along its extras.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivacionViewController.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ActivacionViewController.class, next).setup().get();
	}

	private JsonObject user() {
		// The user record is looked up by phone under the bmovil section of the server state.
		return com.rensatec.pagosbancomer.ProgramHost.bankUser(server.state(), "bmovil", PHONE);
	}

	private static void waitFor(java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			// A condition that never holds fails the test after 10 s instead of hanging.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The caller's callback: records what the activation hands back. */
	private static final class RecordingCallback implements CallBackBConnect {
		/**
		 * volatile makes a write from any thread visible to the polling in waitFor.
		 */
		volatile Boolean activated;

		/**
		 * Of all the callback methods, only this one records anything.
		 */
		@Override public void setAplicationEstatus(Boolean aplicationActivated) { activated = aplicationActivated; }
		@Override public void cierraSesion() { }
		@Override public void cierraSesionBackground(Boolean pressedOffButton) { }
		@Override public void limpiarPasswordLogin() { }
		@Override public void ocultarBtnLogin() { }
		@Override public void returDesactivada() { }
		@Override public void returnDesactivadaApi(ConsultaEstatus consultaEstatus) { }
		@Override public void returnLogin(String error, String message) { }
		@Override public void returnLoginApi(LoginData loginData, ConsultaEstatus consultaEstatus, String message) { }
		@Override public void returnMenuPrincipal() { }
		@Override public void returnObjectFromApi(Object object) { }
		@Override public void returnToActivity(Context context, Activity activity, boolean removeToPrincipal) { }
		@Override public void returnToPrincipal() { }
		@Override public void showReactivacion(ConsultaEstatus consultaEstatus, String message) { }
		@Override public void showReactivacion(Reactivacion reactivacion) { }
		@Override public void userInteraction() { }
	}
}
