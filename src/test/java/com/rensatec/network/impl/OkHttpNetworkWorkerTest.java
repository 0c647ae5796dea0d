/*
 * Tests OkHttpNetworkWorker against a BankServer that is started before each test and stopped
 * after it. The OkHttp cookie jar and the worker share one CookieManager, seeded with a JSESSIONID
 * session cookie, so cleaning cookies through the worker removes what the jar sends. The tests
 * cover a synchronous execute with a header interceptor, an asynchronous enqueue whose response
 * interceptor replays the request, and the refusal to send when no network is active.
 */
package com.rensatec.network.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import bankserver.BankServer;

import com.rensatec.network.RequestCallback;
import com.rensatec.network.constant.Method;
import com.rensatec.network.exceptions.ConnectionException;
import com.rensatec.network.exceptions.NotConnectionAvailable;
import com.rensatec.network.interceptor.NetworkInterceptor;
import com.rensatec.network.model.NetworkRequest;
import com.rensatec.network.model.request.MutableNetworkRequest;
import com.rensatec.network.model.response.MutableNetworkResponse;
import com.rensatec.network.model.response.NetworkResponse;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OkHttpNetworkWorkerTest {

    private BankServer server;
    private CookieManager cookieManager;
    private OkHttpNetworkWorker worker;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = BankServer.start();
        // Built as the payments ConnectionManager builds it: one CookieManager behind the jar
        // and the worker, holding the login cookie.
        cookieManager = new CookieManager();
        // ACCEPT_ALL lets the store keep cookies from any host, not only the one that set them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(new JavaNetCookieJar(cookieManager)).build();
        // The worker receives the same CookieManager as the jar, so cleanAllCookies empties the
        // store the client reads.
        worker = new OkHttpNetworkWorker(context, client, cookieManager);
        HttpCookie login = new HttpCookie("JSESSIONID", "cp-session-dora");
        // With path "/", the cookie matches every path on the server, including /campaign/...
        login.setPath("/");
        cookieManager.getCookieStore().add(URI.create(server.baseUrl()), login);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private NetworkRequest campaignRequest() {
        return new NetworkRequest.Builder()
                .method(Method.POST)
                .url(server.baseUrl() + "/campaign/sso/V03/getCampaingSSO")
                .body("{}", "UTF-8")
                .build();
    }

    /**
     * Returns an interceptor that adds the ium header to each outgoing request and leaves
     * responses untouched.
     */
    private static NetworkInterceptor iumHeader(final String ium) {
        return new NetworkInterceptor() {
            @Override
            public void onRequest(MutableNetworkRequest networkRequest) {
                networkRequest.addHeader("ium", ium);
            }

            @Override
            public void onResponse(MutableNetworkResponse networkResponse) {
            }
        };
    }

    @Test
    public void executeSendsInterceptedHeadersWithTheSessionCookieUntilCookiesAreCleaned()
            throws Exception {
        // The interceptor must be registered before execute, or the first request goes out without
        // the header.
        worker.addInterceptor(iumHeader("IUM-DORA"));

        NetworkResponse response = worker.execute(campaignRequest());
        assertEquals(200, response.getCode());
        assertTrue(response.getBody().string().contains("\"response\":\"0\""));

        // After the cleaning the store holds no JSESSIONID, so the same request carries only the
        // ium header.
        assertTrue(worker.cleanAllCookies());
        try {
            worker.execute(campaignRequest());
            fail("a request without the session cookie must be refused");
        } catch (ConnectionException e) {
            // A refused reply surfaces as a ConnectionException whose response still holds the
            // server's status code.
            assertEquals(401, e.getResponse().getCode());
        }
    }

    @Test
    public void enqueueReplaysADiscardedResponseAndReportsTheReplay() throws Exception {
        // The first call carries no ium; the response interceptor discards the refusal and
        // replays the request with the header.
        worker.addInterceptor(new NetworkInterceptor() {
            @Override
            public void onRequest(MutableNetworkRequest networkRequest) {
            }

            @Override
            public void onResponse(MutableNetworkResponse networkResponse) {
                // Only a 401 is replayed. The retried request then carries the header and gets
                // 200, so this branch runs once rather than looping.
                if (networkResponse.getCode() == 401) {
                    MutableNetworkRequest retry = (MutableNetworkRequest) networkResponse.getRequest();
                    retry.addHeader("ium", "IUM-DORA");
                    networkResponse.discardAndReplay(retry);
                }
            }
        });
        // enqueue returns at once and the callback fires later, so the latch marks completion and
        // the AtomicReference holds either the response or the exception for the test thread to
        // read.
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Object> result = new AtomicReference<>();
        worker.enqueue(campaignRequest(), new RequestCallback() {
            @Override
            public void onComplete(NetworkResponse response) {
                result.set(response);
                done.countDown();
            }

            @Override
            public void onError(ConnectionException e) {
                result.set(e);
                done.countDown();
            }
        });
        // await returns false once 10 seconds pass with no callback, which fails the test instead
        // of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The message is the stored object's text, so a failure shows which exception arrived
        // instead of a response.
        assertTrue(String.valueOf(result.get()), result.get() instanceof NetworkResponse);
        assertEquals(200, ((NetworkResponse) result.get()).getCode());
    }

    @Test
    public void executeWithoutANetworkThrowsNotConnectionAvailable() throws Exception {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the worker must throw NotConnectionAvailable before any
        // request reaches the server.
        shadowOf(manager).setActiveNetworkInfo(null);
        try {
            worker.execute(campaignRequest());
            fail("no request goes out without a network");
        } catch (NotConnectionAvailable expected) {
            assertNotNull(expected);
        }
    }
}
