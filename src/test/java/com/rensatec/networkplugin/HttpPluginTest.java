/*
 * Drives HttpPlugin the way a web page would, through the JavaScript interface that
 * WebPluginManager places on a Robolectric WebView. Each request posts a JSON message to that
 * bridge. The answer is then read from the last JavaScript the WebView evaluated, polling while
 * the main looper runs. As in the worker test, the client's jar and the worker share a cookie
 * store seeded with the session cookie.
 */
package com.rensatec.networkplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import bankserver.BankServer;

import com.rensatec.cells.bridge.JSBridge;
import com.rensatec.cellscore.web.plugin.WebPluginManager;
import com.rensatec.network.impl.OkHttpNetworkWorker;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpPluginTest {

    private BankServer server;
    private WebView webView;
    private JSBridge<?> bridge;

    @Before
    public void setUp() {
        server = BankServer.start();
        Application app = RuntimeEnvironment.getApplication();
        CookieManager cookies = new CookieManager();
        HttpCookie login = new HttpCookie("JSESSIONID", "cp-session-beto");
        login.setPath("/");
        cookies.getCookieStore().add(URI.create(server.baseUrl()), login);
        OkHttpClient client = new OkHttpClient.Builder().cookieJar(new JavaNetCookieJar(cookies)).build();

        webView = new WebView(app);
        WebPluginManager plugins = new WebPluginManager(app, webView);
        plugins.register(new HttpPlugin(new OkHttpNetworkWorker(app, client, cookies)));
        // Reads back the interface registered on the WebView under the name PluginBridge. Every
        // request goes through it.
        bridge = (JSBridge<?>) shadowOf(webView).getJavascriptInterface("PluginBridge");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Posts the page's request to the bridge and returns the result the page is called with. */
    private JSONObject request(String id, String action, String payload) throws Exception {
        // Defaults the plugin id to "Http", the one plugin registered here.
        return request(id, "Http", action, payload);
    }

    private JSONObject request(String id, String plugin, String action, String payload) throws Exception {
        // The payload is inserted as raw JSON, while the id and names are only wrapped in quotes,
        // so none may contain a quote. For example, id "3" with action "cleanallcookies" sends
        // {"id":"3","pluginId":"Http","actionId":"cleanallcookies","payload":{}}.
        bridge.postMessage("{\"id\":\"" + id + "\",\"pluginId\":\"" + plugin + "\",\"actionId\":\"" + action
                + "\",\"payload\":" + payload + "}");
        String prefix = "pluginResponse(\"" + id + "\", ";
        // Allows 200 rounds of 25 ms, about 5 seconds. Each round idles the main looper so an
        // answer posted to it can run.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (js != null && js.contains(prefix)) {
                // Cuts the prefix and the final character, the closing parenthesis. For example,
                // pluginResponse("1", {"status":"success"}) yields {"status":"success"}.
                return new JSONObject(js.substring(js.indexOf(prefix) + prefix.length(), js.length() - 1));
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no answer for request " + id);
    }

    @Test
    public void postCommandAnswersThePageWithTheServerReplyAndErrorsCarryTheStatus() throws Exception {
        String url = server.baseUrl() + "/campaign/sso/V03/updateaccess";

        JSONObject ok = request("1", "post", "{\"url\":\"" + url + "\",\"params\":{\"cveAcceso\":\"beto12345\"},"
                + "\"headers\":{\"ium\":\"IUM-BETO\"}}");
        assertEquals("success", ok.getString("status"));
        assertEquals(200, ok.getJSONObject("data").getInt("status"));
        assertTrue(ok.getJSONObject("data").getString("response").contains("HOMOLOGADO"));

        // Same session and header but another cveAcceso: the server refuses with HTTP 400, and the
        // plugin reports an error carrying code 901.
        JSONObject refused = request("2", "post", "{\"url\":\"" + url + "\",\"params\":{\"cveAcceso\":\"otra\"},"
                + "\"headers\":{\"ium\":\"IUM-BETO\"}}");
        assertEquals("error", refused.getString("status"));
        assertEquals(901, refused.getJSONObject("data").getInt("code"));
        assertEquals(400, refused.getJSONObject("data").getInt("status"));

        // After the cookies are cleaned the session is gone.
        assertEquals("success", request("3", "cleanallcookies", "{}").getString("status"));
        // This is the same body as the first request. Only the lost session cookie changes the
        // outcome, to status 401.
        JSONObject noSession = request("4", "post", "{\"url\":\"" + url + "\",\"params\":{\"cveAcceso\":\"beto12345\"},"
                + "\"headers\":{\"ium\":\"IUM-BETO\"}}");
        assertEquals(401, noSession.getJSONObject("data").getInt("status"));
    }

    @Test
    public void aRequestForAPluginThatIsNotRegisteredIsAnsweredWithAnError() throws Exception {
        // "Camara" is never registered, so the manager must answer with an error instead of
        // staying silent.
        JSONObject answer = request("5", "Camara", "open", "{}");
        assertEquals("error", answer.getString("status"));
    }
}
