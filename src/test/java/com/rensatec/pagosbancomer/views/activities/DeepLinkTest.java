package com.rensatec.pagosbancomer.views.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** An activation link handed to PuenteViewController keeps its type and code for the bank's modules and opens the login. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void activationLinkIsKeptAndLoginOpens() {
        Intent link = new Intent(Intent.ACTION_MAIN, Uri.parse("https://www.bank.example/activacion.html?ACT=Q2xhdmUxMjM"))
                .setClassName(RuntimeEnvironment.getApplication(), PuenteViewController.class.getName());
        // Another app of the bank hands the link on by component, so the bridge must be open to it.
        assertEquals(1, RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0).size());
        assertEquals(true, RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0).get(0).activityInfo.exported);

        Activity bridge = Robolectric.buildActivity(PuenteViewController.class, link).setup().get();
        SharedPreferences kept = bridge.getSharedPreferences("bmovil_preferences", Context.MODE_PRIVATE);
        assertEquals("ACT", kept.getString("type", ""));
        assertEquals("Q2xhdmUxMjM==", kept.getString("code", ""));
        assertEquals(LoginActivity.class.getName(), shadowOf(bridge).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void activationLinkIsKeptWhenTheNamedAppIsNotInstalled() {
        // The keychain names another app of the bank, which this device doesn't have.
        welvovia.aplicaciones.keystore.KeyStoreWrapper.getInstance(RuntimeEnvironment.getApplication()).setPaqueteServicio("com.example.otherbank");
        Intent link = new Intent(Intent.ACTION_MAIN, Uri.parse("https://www.bank.example/activacion.html?ACT=Q2xhdmUxMjM"))
                .setClassName(RuntimeEnvironment.getApplication(), PuenteViewController.class.getName());
        Activity bridge = Robolectric.buildActivity(PuenteViewController.class, link).setup().get();
        SharedPreferences kept = bridge.getSharedPreferences("bmovil_preferences", Context.MODE_PRIVATE);
        assertEquals("Q2xhdmUxMjM==", kept.getString("code", ""));
        assertEquals(LoginActivity.class.getName(), shadowOf(bridge).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, bridge.isFinishing());
    }
}
