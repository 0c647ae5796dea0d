/*
 * Builds AppLifecycle with a PageReactionManager and an HTTP plugin, then follows one page through
 * it. After create, WebController and Dispatcher are registered in ComponentManager, and the web
 * view has its PluginBridge and NativeBridge interfaces. A pageLoaded message posted to
 * NativeBridge marks the route loaded and lands on the page-loaded channel. Starting HomeActivity,
 * tagged home through declareHomePage, makes the manager build and start one HomeReaction. That
 * reaction receives Reactor actions until the activity is destroyed. declareHomePage is public so
 * other tests can reuse the same tagged page.
 */
package com.rensatec.cellscore.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.rensatec.cells.bridge.JSBridge;
import com.rensatec.cells.component.kit.model.ActionSpec;
import com.rensatec.cellscore.helper.RxHelper;
import com.rensatec.cellscore.pubsub.PubSubMessage;
import com.rensatec.cellscore.reactor.PageReaction;
import com.rensatec.cellscore.reactor.PageReactionManager;
import com.rensatec.cellscore.web.WebController;
import com.rensatec.cellscore.web.component.InternalWebView;
import com.rensatec.cellscore.web.navigation.Dispatcher;
import com.rensatec.network.impl.OkHttpNetworkWorker;
import com.rensatec.networkplugin.HttpPlugin;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleTest {

    /** A page of the app: its manifest meta-data gives it the cells tag "home". */
    public static class HomeActivity extends AppCompatActivity {
    }

    /** Declares HomeActivity to the package manager with its meta-data cells tag "home". */
    public static void declareHomePage(Application app) {
        ActivityInfo info = new ActivityInfo();
        info.name = HomeActivity.class.getName();
        info.packageName = app.getPackageName();
        info.metaData = new Bundle();
        info.metaData.putString("cells-tag", "home");
        // The test activity has no manifest entry, so it is added to Robolectric's package manager
        // together with its cells-tag meta-data.
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
    }

    static class HomeReaction extends PageReaction {
        final List<String> actions = new ArrayList<>();

        @Override
        protected void onAction(String componentId, String actionName, Object actionData) {
            // Records componentId/actionName=data, the form the list's toString is checked
            // against, e.g. [login-form/submit=ana].
            actions.add(componentId + "/" + actionName + "=" + actionData);
        }
    }

    @Test
    public void createWiresTheWebViewAndActionsReachTheStartedPageUntilItIsDestroyed() {
        Application app = RuntimeEnvironment.getApplication();
        declareHomePage(app);

        final List<HomeReaction> made = new ArrayList<>();
        PageReactionManager pages = new PageReactionManager();
        // The factory keeps each reaction it makes, so the test can count how many the lifecycle
        // asked for.
        pages.add("home", () -> {
            HomeReaction reaction = new HomeReaction();
            made.add(reaction);
            return reaction;
        });

        new AppLifecycle.Builder().app(app).reactionManager(pages)
                .addPlugin(new HttpPlugin(new OkHttpNetworkWorker(app))).create();

        WebController web = ComponentManager.get(WebController.ID);
        assertNotNull(web);
        assertNotNull(ComponentManager.get(Dispatcher.ID));
        InternalWebView webView = web.getWebView();
        assertNotNull(shadowOf(webView).getJavascriptInterface("PluginBridge"));

        // The page reports a route loaded: the web view knows it and the channel carries it.
        ((JSBridge<?>) shadowOf(webView).getJavascriptInterface("NativeBridge"))
                .postMessage("{\"operation\":\"pageLoaded\",\"route\":\"/home\"}");
        assertTrue(webView.isRouteLoaded("/home"));
        // Reads what the channel's subject holds, a PubSubMessage whose payload is the route.
        Object loaded = RxHelper.getSubjectBuffer(WebController.ON_PAGE_LOADED_CHANNEL.getSubject());
        assertEquals("/home", ((PubSubMessage<?>) loaded).getPayload());

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Lets lifecycle work posted to the main looper run before the reactions are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, made.size());
        assertTrue(made.get(0).isStarted());

        // The reaction for home receives this login-form action, as the assertion below expects.
        Reactor.in("login-form").doAction(new ActionSpec<String>("submit")).with("ana").fire();
        assertEquals("[login-form/submit=ana]", made.get(0).actions.toString());

        home.pause().stop().destroy();
        Reactor.in("login-form").doAction(new ActionSpec<String>("submit")).with("beto").fire();
        // After destroy the beto action is not recorded, and the list still holds only the first
        // one.
        assertEquals(1, made.get(0).actions.size());
    }
}
