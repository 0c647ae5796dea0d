/*
 * Runs a page description through CellsPageDeserializer into JsonPageReaction and checks how its
 * channels connect components. In PAGE, login-form's submit action feeds the user channel, which
 * feeds welcome's name property, and welcome also gets a fixed title. Recorder is a Component that
 * only stores what is set on it. open gives each reaction its page id before create, so the
 * Recorder registered under that id is the one filled. The channel's last value reaches pages
 * opened later until it is cleaned, and a destroyed page's components get nothing.
 * Themer.applyTitle sets an EditText's hint colour.
 */
package com.rensatec.cellscore.reactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.widget.EditText;

import com.rensatec.cells.component.kit.common.Component;
import com.rensatec.cells.component.kit.model.ActionSpec;
import com.rensatec.cells.component.kit.ui.theme.Themer;
import com.rensatec.cells.component.kit.ui.theme.Title;
import com.rensatec.cellscore.app.AppLifecycle;
import com.rensatec.cellscore.app.AppLifecycleTest;
import com.rensatec.cellscore.app.AppLifecycleTest.HomeActivity;
import com.rensatec.cellscore.app.ComponentManager;
import com.rensatec.cellscore.app.Reactor;
import com.rensatec.cellscore.pubsub.PubSubController;
import com.rensatec.cellscore.web.data.CellsPage;
import com.rensatec.cellscore.web.deserializer.CellsPageDeserializer;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class JsonPageReactionTest {

    private static final String PAGE = "{\"route\":\"/login\",\"operation\":\"nav\",\"components\":["
            + "{\"tag\":\"login-form\",\"type\":\"UI\",\"outChannels\":[{\"name\":\"user\",\"key\":\"submit\"}]},"
            + "{\"tag\":\"welcome\",\"type\":\"UI\",\"properties\":{\"title\":\"Hola\"},"
            + "\"inChannels\":[{\"name\":\"user\",\"key\":\"name\"}]}]}";

    static class Recorder implements Component {
        final Map<String, Object> properties = new LinkedHashMap<>();
        private final String id;

        Recorder(String id) {
            this.id = id;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public <T> void setProperty(String key, T value) {
            properties.put(key, value);
        }

        @Override
        public void setProperties(Map<String, Object> values) {
            properties.putAll(values);
        }

        @Override
        public void dispose() {
        }
    }

    private static JsonPageReaction open(CellsPage page, PubSubController pubSub, int pageId) {
        JsonPageReaction reaction = new JsonPageReaction(page, null);
        reaction.init(pubSub, null, null);
        // setPageId must come before create: each test registers its Recorder under the page id
        // first and expects create to have filled it.
        reaction.setPageId(pageId);
        reaction.create(null);
        return reaction;
    }

    @Test
    public void anActionGoesOutOnItsChannelIntoTheWiredPropertyAndCleaningIsNotDelivered() {
        CellsPage page = new CellsPageDeserializer().deserialize(
                new ByteArrayInputStream(PAGE.getBytes(StandardCharsets.UTF_8)));
        PubSubController pubSub = new PubSubController();
        Recorder welcome = new Recorder("welcome");
        // Page 11 is the id open uses for the login page below.
        ComponentManager.addComponentToPage(11, welcome);

        JsonPageReaction login = open(page, pubSub, 11);
        assertEquals("Hola", welcome.properties.get("title"));

        login.publishAction("login-form", "submit", "ana");
        assertEquals("ana", welcome.properties.get("name"));

        // Another component's action of the same name is not this channel's.
        login.publishAction("welcome", "submit", "otro");
        // name keeps ana, since only login-form is bound to the out channel.
        assertEquals("ana", welcome.properties.get("name"));

        // A page opened later still gets the channel's last value.
        Recorder later = new Recorder("welcome");
        ComponentManager.addComponentToPage(12, later);
        // Page 12 uses the same PubSubController as the login page, so the value published earlier
        // reaches its welcome component.
        open(page, pubSub, 12);
        assertEquals("ana", later.properties.get("name"));

        // Cleaning the action drops the held value, so page 13, opened afterwards, sees no name.
        login.cleanAction("login-form", "submit");
        Recorder afterClean = new Recorder("welcome");
        ComponentManager.addComponentToPage(13, afterClean);
        open(page, pubSub, 13);
        assertNull(afterClean.properties.get("name"));
    }

    @Test
    public void aClosedPageNoLongerTakesItsInChannelsMessages() {
        Application app = RuntimeEnvironment.getApplication();
        AppLifecycleTest.declareHomePage(app);
        CellsPage page = new CellsPageDeserializer().deserialize(
                new ByteArrayInputStream(PAGE.getBytes(StandardCharsets.UTF_8)));
        PageReactionManager pages = new PageReactionManager();
        // Each home activity gets a new JsonPageReaction from this factory, all built on the same
        // page.
        pages.add("home", () -> new JsonPageReaction(page, null));
        new AppLifecycle.Builder().app(app).reactionManager(pages).create();

        // An activity page tagged "home" is opened and closed, then opened again.
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class).setup();
        Recorder closed = new Recorder("welcome");
        // Registered under the activity's hashCode, the page id this test expects the lifecycle to
        // give the page.
        ComponentManager.addComponentToPage(first.get().hashCode(), closed);
        // The first activity is destroyed before the second opens, which is what must stop its
        // component receiving.
        first.pause().stop().destroy();

        ActivityController<HomeActivity> second = Robolectric.buildActivity(HomeActivity.class).setup();
        Recorder open = new Recorder("welcome");
        ComponentManager.addComponentToPage(second.get().hashCode(), open);
        // Fired only after both pages exist, so which page is still open decides who receives it.
        Reactor.in("login-form").doAction(new ActionSpec<String>("submit")).with("ana").fire();

        // Only the open page's component takes the channel's message.
        assertEquals("ana", open.properties.get("name"));
        assertNull(closed.properties.get("name"));
    }

    @Test
    public void aTitleAppliedToAnEditTextShowsItsHintInTheTitlesColor() {
        EditText campo = new EditText(RuntimeEnvironment.getApplication());
        campo.setHint("Usuario");

        // Only the colour argument is checked; 0xFF112233 is opaque, so the hint colour read back
        // is the same int.
        Themer.applyTitle(campo, new Title(0xFF112233, 30f, 0));

        assertEquals(0xFF112233, campo.getCurrentHintTextColor());
    }
}
