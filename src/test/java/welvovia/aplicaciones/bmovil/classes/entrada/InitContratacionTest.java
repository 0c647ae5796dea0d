package welvovia.aplicaciones.bmovil.classes.entrada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evtabex.base.callback.CallBackBConnect;
import com.evtabex.mbanking.login.InitLoginTest;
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

import welvovia.activacion.aplicaciones.bmovil.classes.gui.controllers.ActivacionViewController;
import welvovia.aplicaciones.bmovil.classes.gui.controllers.contratacion.IngresarDatosViewController;

import dorvara.classes.gui.controllers.FirmaViewController;

/**
 * Contratación: the login module sends a user whose service is not contracted to the data entry,
 * which queries the card, takes the NIP and CVV, the password, the signed contract and the
 * physical token's code, and contracts the service with the stand-in bank server.
 */
@RunWith(RobolectricTestRunner.class)
public class InitContratacionTest {

	private static final String PHONE = "5544332211";

	private final Application app = RuntimeEnvironment.getApplication();
	/** The state of the bank server the program's host started. */
	private JsonObject bank;
	private final CallBackBConnect callback = (CallBackBConnect) java.lang.reflect.Proxy.newProxyInstance(
			CallBackBConnect.class.getClassLoader(), new Class<?>[]{CallBackBConnect.class}, (proxy, method, args) -> null);

	@After
	public void tearDown() {
		// The user closes the alert left open: the modules show one alert at a time.
		android.app.Dialog alert = ShadowDialog.getLatestDialog();
		if (alert != null && alert.isShowing()) {
			alert.dismiss();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void theDataEntryContractsTheService() {
		IngresarDatosViewController screen = showContratacion();

		type(screen, "textNumTarjeta", "4152310055443322");
		click(screen, "btn_continuar");
		waitFor(() -> visible(screen, "layouAutenticacion"));

		// The physical token's client gives the card's CVV and NIP, then the password twice.
		type(screen, "txt_cvv", "864");
		click(screen, "btn_continuar");
		type(screen, "txt_nip", "2468");
		click(screen, "btn_continuar");
		assertTrue(visible(screen, "layouPassword"));
		type(screen, "txtPass", "739164");
		click(screen, "btn_continuar");
		type(screen, "txtPass2", "739164");
		click(screen, "btn_continuar");
		assertTrue(visible(screen, "layoutTerminCond"));

		// Accepts the terms and signs the contract.
		click(screen, "toggleSwitch");
		sign(screen);
		click(screen, "btn_continuar");
		waitFor(() -> visible(screen, "layoutOtp"));

		// The token's code closes the contract: the service waits for its activation by SMS.
		type(screen, "txtOTP", "40731962");
		click(screen, "btnContinuarAzul");
		waitFor(() -> "PA".equals(user().get("status").getAsString()));
		assertEquals("739164", user().get("password").getAsString());
		assertTrue(user().getAsJsonArray("smsEnviados").get(0).getAsString().startsWith("cd="));
		// After the success pop-up the activation asks for the key sent by SMS.
		// The reply may still be on its way when the bank's state changes: time runs on until the
		// pop-up has handed on.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			return shadowOf(app).peekNextStartedActivity() != null;
		});
		assertEquals(ActivacionViewController.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWrongNipIsRefusedAtTheContract() {
		signContract("1111", "40731962");

		waitFor(() -> alert().contains("NIP incorrecto"));
		// The service stays without contract.
		assertEquals("NE", user().get("status").getAsString());
	}

	@Test
	public void aWrongTokenCodeIsRefusedAtTheContract() {
		// Not the code the physical token shows now.
		signContract("2468", "11111111");

		waitFor(() -> alert().contains("Codigo de seguridad incorrecto"));
		assertEquals("NE", user().get("status").getAsString());
	}

	@Test
	public void theBarMovesOneStepPerScreenForwardAndBack() {
		IngresarDatosViewController screen = showContratacion();
		int card = bar(screen);
		type(screen, "textNumTarjeta", "4152310055443322");
		click(screen, "btn_continuar");
		waitFor(() -> visible(screen, "layouAutenticacion"));
		int step = bar(screen) - card;
		type(screen, "txt_cvv", "864");
		click(screen, "btn_continuar");
		type(screen, "txt_nip", "2468");
		click(screen, "btn_continuar");
		assertTrue(visible(screen, "layouPassword"));
		assertEquals(card + 2 * step, bar(screen));

		// Back from the password: the CVV and NIP again, one step less.
		screen.findViewById(id(screen, "txtPass")).requestFocus();
		click(screen, "btn_anterior");
		assertTrue(visible(screen, "layouAutenticacion"));
		assertEquals(card + step, bar(screen));
	}

	/** The contract's progress bar once its animation has run. */
	private static int bar(Activity screen) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		return ((android.widget.ProgressBar) screen.findViewById(id(screen, "barprogressHigh"))).getProgress();
	}

	/** Goes through the contract with the card's CVV, the given NIP and token code. */
	private void signContract(String nip, String otp) {
		IngresarDatosViewController screen = showContratacion();
		type(screen, "textNumTarjeta", "4152310055443322");
		click(screen, "btn_continuar");
		waitFor(() -> visible(screen, "layouAutenticacion"));
		type(screen, "txt_cvv", "864");
		click(screen, "btn_continuar");
		type(screen, "txt_nip", nip);
		click(screen, "btn_continuar");
		type(screen, "txtPass", "739164");
		click(screen, "btn_continuar");
		type(screen, "txtPass2", "739164");
		click(screen, "btn_continuar");
		click(screen, "toggleSwitch");
		sign(screen);
		click(screen, "btn_continuar");
		waitFor(() -> visible(screen, "layoutOtp"));
		type(screen, "txtOTP", otp);
		click(screen, "btnContinuarAzul");
	}

	/** Opens the signature screen from the contract, draws a stroke and accepts it. */
	private void sign(IngresarDatosViewController screen) {
		ViewGroup firma = (ViewGroup) screen.findViewById(id(screen, "firma"));
		firma.performClick();
		Intent request = shadowOf(screen).getNextStartedActivity();
		FirmaViewController pad = Robolectric.buildActivity(FirmaViewController.class, request).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) pad.findViewById(android.R.id.content)).getChildAt(0);
		View view = root.getChildAt(0);
		view.layout(0, 0, 300, 120);
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 60, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, 40, 0));
		((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
		shadowOf(screen).receiveResult(request, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
	}

	/**
	 * From the program's login screen, the login module (as its host calls it) signs in the user
	 * whose service is not contracted: the bank's login answers its status and the module opens
	 * the contracting's data entry.
	 */
	private IngresarDatosViewController showContratacion() {
		Activity screen = new ProgramHost(new PrintStream(new ByteArrayOutputStream()))
				.withBankState(state -> bank = state).start(2);
		try {
			InitLoginTest.signIn(screen, callback, PHONE, "739164", true);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(IngresarDatosViewController.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(IngresarDatosViewController.class, next).setup().get();
	}

	/** The texts of the dialog shown last. */
	private static String alert() {
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
	}

	private static String texts(View v) {
		if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText() + "|";
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	private static int id(Activity screen, String name) {
		return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
	}

	/** Types the text one key at a time, as the keyboard does, with the cursor at the end. */
	private static void type(Activity screen, String field, String text) {
		EditText edit = (EditText) screen.findViewById(id(screen, field));
		edit.requestFocus();
		for (char key : text.toCharArray()) {
			edit.setSelection(edit.getText().length());
			edit.getText().append(key);
		}
	}

	private static void click(Activity screen, String button) {
		View view = screen.findViewById(id(screen, button));
		assertNotNull(button, view);
		view.performClick();
	}

	private static boolean visible(Activity screen, String name) {
		return screen.findViewById(id(screen, name)).getVisibility() == View.VISIBLE;
	}

	private JsonObject user() {
		return ProgramHost.bankUser(bank, "bmovil", PHONE);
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
