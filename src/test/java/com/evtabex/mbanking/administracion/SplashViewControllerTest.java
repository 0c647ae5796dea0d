package com.evtabex.mbanking.administracion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import welvovia.aplicaciones.bmovil.classes.entrada.InitializeApiAdmon;
import welvovia.classes.gui.controllers.administracion.MenuSuiteViewController;

import dorvara.aplicaciones.bmovil.classes.model.BanderasServer;

/**
 * The administration module's splash, its first screen when it runs on its own: started by the
 * module's host after the module's start (InitializeApiAdmon), as nothing in the program starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashViewControllerTest {

    @Test
    public void theSplashOpensTheSuiteMenuAfterItsPause() throws Exception {
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InitializeApiAdmon.initAdmon = null;
        InitializeApiAdmon.getInstance(host, new BanderasServer(false, false, false, true)).initializeDependenceApis();

        Robolectric.buildActivity(SplashViewController.class).setup();
        // The splash's timer (two seconds) runs on its own thread and hands on to the screen.
        Intent menu = null;
        for (long end = System.currentTimeMillis() + 15000; menu == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            menu = shadowOf(host).getNextStartedActivity();
        }
        assertNotNull("the splash opened no screen", menu);
        assertEquals(MenuSuiteViewController.class.getName(), menu.getComponent().getClassName());
        final MenuSuiteViewController suite = Robolectric.buildActivity(MenuSuiteViewController.class, menu).setup().get();
        assertTrue(((TextView) suite.findViewById(R.id.textVersion)).getText().toString()
                .startsWith(suite.getString(R.string.administrar_app_version)));
    }
}
