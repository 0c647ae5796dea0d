package com.rensatec.pagosbancomer.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rensatec.pagosbancomer.ProgramHost;
import com.rensatec.pagosbancomer.views.activities.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import welvovia.aplicaciones.softtoken.classes.gui.controllers.token.IngresoDatosSTViewController;
import welvovia.aplicaciones.softtoken.classes.gui.delegates.token.ValidacionEstatusSTTest;

/**
 * The disabled-app query from the payments login: Connect.peticionApiDesactivada runs the
 * deactivated application's flow against the stand-in bank; a user whose soft token service is
 * active is sent, on the login screen, to enrol the token again.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectApiDesactivadaTest {

	@Before
	public void setUp() throws Exception {
		ValidacionEstatusSTTest.resetSingletons();
	}

	@After
	public void tearDown() throws Exception {
		ValidacionEstatusSTTest.resetSingletons();
	}

	@Test
	public void theDisabledAppQuerySendsAnActiveSoftTokenUserToEnrolTheToken() throws Exception {
		LoginActivity login = (LoginActivity) new ProgramHost(new PrintStream(new ByteArrayOutputStream())).start(2);

		new Connect(login).peticionApiDesactivada("5512345678");

		long end = System.currentTimeMillis() + 15000;
		while (shadowOf(login).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(IngresoDatosSTViewController.class.getName(), next == null ? null : next.getComponent().getClassName());
	}
}
