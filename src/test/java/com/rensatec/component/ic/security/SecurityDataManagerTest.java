/*
 * Checks that SecurityDataManager turns a refused operation into a prompt and a retry. The POST to
 * the local server's security endpoint runs on its own thread because the call stays pending while
 * the OTP is awaited. The 401 makes the manager publish additional-security-operation through the
 * Reactor, and the test's publisher captures it. Once setSecurityCode supplies the code, the same
 * call ends with 200, and the server's record shows the authentication type and the original body.
 */
package com.rensatec.component.ic.security;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rensatec.cellscore.app.Reactor;
import com.rensatec.cellscore.app.ReactorPublisher;
import com.rensatec.network.constant.Method;
import com.rensatec.network.impl.OkHttpNetworkWorker;
import com.rensatec.network.model.NetworkRequest;
import com.rensatec.network.model.response.NetworkResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.CookieManager;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import bankserver.BankServer;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class SecurityDataManagerTest {

    private BankServer server;
    /**
     * Written by whatever thread publishes and polled by the test thread, hence an
     * AtomicReference.
     */
    private final AtomicReference<Object> asked = new AtomicReference<>();
    private final ReactorPublisher publisher = new ReactorPublisher() {
        @Override
        public void publish(String component, String action, Object data) {
            // Only the manager's own prompt is kept, and other publications are ignored.
            if (SecurityDataManager.ID.equals(component) && "additional-security-operation".equals(action)) {
                asked.set(data);
            }
        }

        @Override
        public void clean(String component, String action) {
        }
    };

    @Before
    public void setUp() {
        server = BankServer.start();
        Reactor.addPublisher(publisher);
    }

    @After
    public void tearDown() {
        // Removed before the server stops so the publisher does not outlive this test.
        Reactor.removePublisher(publisher);
        server.stop();
    }

    @Test
    public void unauthorizedOperationIsReplayedWithTheOtpTheUserGives() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The bank's HTTP/2 front hands header names in lower case.
        OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            Headers.Builder lower = new Headers.Builder();
            for (int i = 0; i < response.headers().size(); i++) {
                lower.add(response.headers().name(i).toLowerCase(), response.headers().value(i));
            }
            return response.newBuilder().headers(lower.build()).build();
        }).build();
        OkHttpNetworkWorker worker = new OkHttpNetworkWorker(ctx, client, new CookieManager());
        SecurityDataManager manager = new SecurityDataManager(worker);
        // OTP_SMS is listed first, and the test expects it to be the type asked for.
        manager.setProperties(Collections.singletonMap("security", Arrays.asList("OTP_SMS", "OTP_TOKEN")));

        NetworkRequest request = new NetworkRequest.Builder().method(Method.POST)
                .url(server.baseUrl() + "/security/operation").body("{\"importe\":\"150.00\"}", "UTF-8").build();
        ExecutorService network = Executors.newSingleThreadExecutor();
        Future<NetworkResponse> call = network.submit(() -> worker.execute(request));

        // The 401 asks the user for the SMS OTP.
        for (int i = 0; i < 200 && asked.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Reached after up to 200 passes of 25 ms, 5 seconds, with the main looper idled in each
        // so posted publications run.
        assertEquals(SecurityType.OTP_SMS, asked.get());
        manager.setSecurityCode("482913");

        // Waits up to 10 seconds for the replayed call to finish.
        NetworkResponse response = call.get(10, TimeUnit.SECONDS);
        network.shutdown();
        assertEquals(200, response.getCode());
        // The first recorded operation is the one that went through after the OTP.
        JsonObject done = server.state().getAsJsonObject("security").getAsJsonArray("operations").get(0).getAsJsonObject();
        assertEquals("05", done.get("authenticationtype").getAsString());
        assertEquals("150.00", JsonParser.parseString(done.get("body").getAsString()).getAsJsonObject().get("importe").getAsString());
    }
}
