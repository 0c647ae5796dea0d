/*
 * Opens the administration module's suite menu from a plain host activity, and checks the menu's
 * first option and the text scaling done by ScaleTool. The first test resets InitializeApiAdmon's
 * static instance, initializes the dependent APIs and installs a proxy callback that records
 * method names, then follows the intent from showMenuSuite to build the menu. The second test
 * derives the expected text size from the display width.
 */
package welvovia.classes.gui.controllers.administracion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.widget.TextView;

import com.evtabex.base.callback.CallBackBConnect;
import com.evtabex.mbanking.administracion.R;
import com.evtabex.mbanking.administracion.SuiteAppAdmonApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import welvovia.aplicaciones.bmovil.classes.entrada.InitializeApiAdmon;
import welvovia.classes.common.administracion.ScaleTool;

import dorvara.aplicaciones.bmovil.classes.model.BanderasServer;

/**
 * The administration module's suite menu as its host opens it (the module's start, then the suite
 * views controller's showMenuSuite, as the splash and the logout do).
 */
@RunWith(RobolectricTestRunner.class)
public class MenuSuiteViewControllerTest {

    /** The mobile banking option hands back to the host's main menu through the host's callback. */
    @Test
    public void theMobileBankingOptionReturnsToTheHostsMainMenu() {
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Cleared so that the initializer kept from an earlier test is not reused for this host.
        InitializeApiAdmon.initAdmon = null;
        InitializeApiAdmon.getInstance(host, new BanderasServer(false, false, false, true)).initializeDependenceApis();
        final List<String> llamadas = new ArrayList<>();
        // No session callback is set, so only the BConnect proxy can record a call.
        SuiteAppAdmonApi.setCallBackSession(null);
        // The proxy handles every CallBackBConnect method by adding the method's name to llamadas
        // and returns add's boolean, so it suits only methods that return void, boolean or Object.
        SuiteAppAdmonApi.setCallBackBConnect((CallBackBConnect) java.lang.reflect.Proxy.newProxyInstance(
                CallBackBConnect.class.getClassLoader(), new Class<?>[]{CallBackBConnect.class},
                (proxy, method, args) -> llamadas.add(method.getName())));

        SuiteAppAdmonApi.getInstance().getSuiteViewsController().showMenuSuite(false);
        final Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(MenuSuiteViewController.class.getName(), intent.getComponent().getClassName());
        final MenuSuiteViewController menu = Robolectric.buildActivity(MenuSuiteViewController.class, intent).setup().get();

        menu.findViewById(R.id.suite_menu_option_first).performClick();
        // Exactly one call is expected, so the option must reach the host only through
        // returnMenuPrincipal.
        assertEquals(java.util.Collections.singletonList("returnMenuPrincipal"), llamadas);
        assertTrue(SuiteAppAdmonApi.getInstance().getBmovilApplication().isApplicationLogged());
    }

    /** A text in base-resolution units grows by the display's factor over the base resolution. */
    @Test
    public void fixScaleEnlargesATextByTheScaleFactor() {
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final int ancho = host.getWindowManager().getDefaultDisplay().getWidth();
        final TextView texto = new TextView(host);
        texto.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);

        // The base width is half the display width, so the factor is ancho / (ancho / 2) = 2 and
        // 20 px becomes 40 px.
        new ScaleTool(ancho / 2f, ancho, host).fixScale(texto);

        // With a delta of 0, the scaled size must be exactly 40.
        assertEquals(40f, texto.getTextSize(), 0f);
    }
}
