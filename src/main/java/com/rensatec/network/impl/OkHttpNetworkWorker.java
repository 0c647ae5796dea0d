/*
 * Implements NetworkWorker on OkHttp. Each request first passes through the registered
 * interceptors, is converted into an OkHttp Request, and then runs either on the caller's thread
 * or on OkHttp's async queue. Responses are wrapped as MutableNetworkResponse with headers, body
 * and handshake and offered to every interceptor; an interceptor may discard a response, which
 * makes the worker re-run the request that response holds. Non-2xx statuses become
 * ConnectionException carrying the response, TLS errors become SslConnectionException, and other
 * I/O errors become a plain ConnectionException. Cookies live in a java.net CookieManager so that
 * cleanAllCookies can wipe them.
 */
package com.rensatec.network.impl;

import android.content.Context;
import android.util.Log;

import com.rensatec.network.ConnectionChecker;
import com.rensatec.network.NetworkWorker;
import com.rensatec.network.RequestCallback;
import com.rensatec.network.constant.Method;
import com.rensatec.network.exceptions.ConnectionException;
import com.rensatec.network.exceptions.NotConnectionAvailable;
import com.rensatec.network.exceptions.SslConnectionException;
import com.rensatec.network.interceptor.NetworkInterceptor;
import com.rensatec.network.model.NetworkRequest;
import com.rensatec.network.model.multipart.NetworkMultiPartBody;
import com.rensatec.network.model.multipart.NetworkRequestBody;
import com.rensatec.network.model.multipart.Part;
import com.rensatec.network.model.request.MutableNetworkRequest;
import com.rensatec.network.model.response.MutableNetworkResponse;
import com.rensatec.network.model.response.NetworkHandshake;
import com.rensatec.network.model.response.NetworkHandshakeImpl;
import com.rensatec.network.model.response.NetworkResponse;
import com.rensatec.network.model.response.body.impl.OkHttpBody;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URL;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CertificatePinner;
import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpNetworkWorker implements NetworkWorker {

    private static final String TAG = OkHttpNetworkWorker.class.getSimpleName();

    /**
     * Media type for JSON requests.
     */
    private static final MediaType JSON = MediaType.parse("application/json");
    /**
     * Interceptors run in registration order, both for outgoing requests and for incoming
     * responses.
     */
    private final List<NetworkInterceptor> mInterceptors = new ArrayList<>();
    /**
     * In the map-based constructors this manager backs the client's cookie jar; in the injected
     * constructor it is whatever the caller passes in and may be null, which cleanAllCookies
     * tolerates.
     */
    private final CookieManager mCookieManager;
    private final OkHttpClient mOkHttpClient;
    /**
     * Consulted only by the synchronous path; setConnectionChecker can replace it.
     */
    private ConnectionChecker mConnectionChecker;

    /**
     * certPinning maps a hostname to its pin strings; null skips pinning entirely, while an empty
     * map builds a pinner with no entries.
     */
    public OkHttpNetworkWorker(Context context, Map<String, List<String>> certPinning) {
        this.mCookieManager = new CookieManager();
        this.mCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        // JavaNetCookieJar stores cookies from responses in mCookieManager and sends them on later
        // requests, so clearing the manager's store affects this client.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().cookieJar(new JavaNetCookieJar(mCookieManager));
        if (certPinning != null) {
            builder.certificatePinner(configureCertificatePinning(certPinning));
        }
        mOkHttpClient = builder.build();
        this.mConnectionChecker = new ConnectionChecker(context);
    }

    /**
     * @param context       used to check if a there is a connection available.
     * @param okHttpClient  that executes the request specified.
     * @param cookieManager used to store cookies in the current request {@link java.net.CookieStore}
     */
    public OkHttpNetworkWorker(Context context, OkHttpClient okHttpClient, CookieManager cookieManager) {
        // The injected client is used as is and the cookie manager is not attached to it here, so
        // cleanAllCookies only reaches this client's cookies if the caller wired that manager into
        // its cookie jar.
        this.mOkHttpClient = okHttpClient;
        this.mConnectionChecker = new ConnectionChecker(context);
        this.mCookieManager = cookieManager;
    }

    public OkHttpNetworkWorker(Context context) {
        this(context, new HashMap<>());
    }

    public void setConnectionChecker(ConnectionChecker connectionChecker) {
        this.mConnectionChecker = connectionChecker;
    }

    private CertificatePinner configureCertificatePinning(Map<String, List<String>> certPinning) {
        CertificatePinner.Builder builder = new CertificatePinner.Builder();
        for (Map.Entry<String, List<String>> entry : certPinning.entrySet()) {
            String hostname = entry.getKey();
            List<String> values = entry.getValue();
            // Each host gets all of its pins. For example, a host mapped to two pins is accepted
            // if the server's chain matches either one.
            builder.add(hostname, values.toArray(new String[values.size()]));
        }
        return builder.build();
    }

    @Override
    public NetworkResponse execute(NetworkRequest request) throws ConnectionException, NotConnectionAvailable, SslConnectionException {
        // Each interceptor is given the request cast to MutableNetworkRequest, so with any
        // interceptor registered the request must be one, or the cast throws ClassCastException.
        for (NetworkInterceptor interceptor : mInterceptors) {
            interceptor.onRequest((MutableNetworkRequest) request);
        }
        return executeSync(request);
    }

    @Override
    public void enqueue(final NetworkRequest networkRequest, final RequestCallback requestCallback) {
        for (NetworkInterceptor interceptor : mInterceptors) {
            interceptor.onRequest((MutableNetworkRequest) networkRequest);
        }
        // Request interceptors run on the caller's thread before the call is queued.
        executeAsync(networkRequest, requestCallback);
    }

    @Override
    public void addInterceptor(NetworkInterceptor interceptor) {
        this.mInterceptors.add(interceptor);
    }

    @Override
    public boolean cleanAllCookies() {
        // Returns true only when both a manager and its store exist; otherwise nothing is cleared
        // and it returns false.
        if (mCookieManager != null) {
            CookieStore cookieStore = mCookieManager.getCookieStore();
            if (cookieStore != null) {
                cookieStore.removeAll();
                return true;
            }
        }
        return false;
    }

    private Request buildRequest(NetworkRequest request) {
        final byte[] bodyRequest = request.getBody();
        final String contentType = request.getContentType();
        final NetworkMultiPartBody multiPartBody = request.getMultiPartBody();
        // A multipart body takes precedence over raw bytes; a body is built even for GET and HEAD,
        // but addMethod ignores it there.
        final RequestBody body = (multiPartBody == null) ? createBody(contentType, bodyRequest) : createMultiPartBody(multiPartBody);
        final Request.Builder requestBuilder = new Request.Builder().url(request.getUrl());
        addMethod(request.getMethod(), requestBuilder, body);
        addHeaders(requestBuilder, request.getHeaders());
        return requestBuilder.build();
    }

    /**
     * {@link RequestBody} with the body of the new request to be executed.
     *
     * @param contentType media type of the body, JSON when null
     * @param body        bytes of the request body, empty when null
     */
    private RequestBody createBody(String contentType, byte[] body) {
        // A null content type defaults to JSON, and exactly "application/json" reuses the JSON
        // constant; any other string, e.g. "text/plain; charset=utf-8", is parsed.
        contentType = (contentType == null) ? "application/json" : contentType;
        final MediaType mediaType = ("application/json".equals(contentType)) ? JSON : MediaType.parse(contentType);
        // A null body becomes zero bytes so that POST, PUT, PATCH and DELETE always receive a
        // non-null RequestBody, which OkHttp requires for POST, PUT and PATCH.
        body = (body == null) ? new byte[0] : body;
        return RequestBody.create(mediaType, body);
    }

    private RequestBody createMultiPartBody(NetworkMultiPartBody multiPartBody) {
        final MultipartBody.Builder builder = new MultipartBody.Builder();
        // The multipart subtype comes from the body's type value; each part then gets its own
        // headers and media type.
        builder.setType(MediaType.parse(multiPartBody.getMultiPartType().getValueType()));
        for (Part part : multiPartBody.getParts()) {
            final NetworkRequestBody networkRequestBody = part.getRequestBody();
            final byte[] bodyBytes = networkRequestBody.getBody();
            final MediaType mediaType = MediaType.parse(networkRequestBody.getMediaType());
            builder.addPart(Headers.of(part.getHeaders()), RequestBody.create(mediaType, bodyBytes));
        }
        return builder.build();
    }

    private void addMethod(Method method, Request.Builder builder, RequestBody body) {
        // GET and HEAD discard the body, while DELETE sends it even when it is empty. Any Method
        // value without a case here is rejected with IllegalArgumentException.
        switch (method) {
            case GET:
                builder.get();
                break;
            case POST:
                builder.post(body);
                break;
            case PUT:
                builder.put(body);
                break;
            case PATCH:
                builder.patch(body);
                break;
            case HEAD:
                builder.head();
                break;
            case DELETE:
                builder.delete(body);
                break;
            default:
                throw new IllegalArgumentException("The request method cannot be null");
        }
    }

    private void addHeaders(Request.Builder builder, HashMap<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // addHeader appends rather than replaces, so a name already set on the builder
                // ends up sent twice.
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    private HashMap<String, String> compoundResponseHeaders(Response response) {
        HashMap<String, String> headers = new HashMap<>();
        Headers responseHeaders = response.headers();
        for (int i = 0, size = responseHeaders.size(); i < size; i++) {
            // Names collapse to one map entry, so for repeated headers only the last value
            // survives. For example, two Set-Cookie headers leave just the second in the map.
            headers.put(responseHeaders.name(i), responseHeaders.value(i));
        }
        return headers;
    }

    /**
     * Execute the request.
     *
     * @param networkRequest Objet to use to make the request.
     * @return a NetworkResponse with the response information.
     * @throws NotConnectionAvailable There is no connection
     */
    private NetworkResponse executeSync(NetworkRequest networkRequest) throws ConnectionException, NotConnectionAvailable, SslConnectionException {
        // Connectivity is checked before the request is built, so nothing touches the network when
        // it fails.
        if (!mConnectionChecker.isNetworkAvailable()) {
            throw new NotConnectionAvailable();
        }
        try {
            final Request request = buildRequest(networkRequest);
            final Response response = mOkHttpClient.newCall(request).execute();
            return handleResponse(networkRequest, response);
        } catch (SSLException e) {
            Log.e(TAG, e.getMessage(), e);
            throw new SslConnectionException(networkRequest.getUrl(), e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            throw new ConnectionException(e);
        }
    }

    /**
     * @param networkRequest  the request to execute asynchronously
     * @param requestCallback notified with the response or the error
     */
    private void executeAsync(final NetworkRequest networkRequest,
                              final RequestCallback requestCallback) {
        // The request is built on the caller's thread, while the callbacks below run on OkHttp's
        // dispatcher thread. No connectivity check is made before enqueuing; network failures
        // arrive through onFailure.
        final Request request = buildRequest(networkRequest);
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Mirrors the synchronous mapping: TLS errors get the request URL, and other I/O
                // errors are wrapped as they are.
                if(e instanceof SSLException) {
                    requestCallback.onError(new SslConnectionException(networkRequest.getUrl(), e.getMessage()));
                } else {
                    requestCallback.onError(new ConnectionException(e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // If an interceptor discards the response, handleResponse re-executes
                    // synchronously on this callback thread, including the connectivity check.
                    final NetworkResponse networkResponse = handleResponse(networkRequest, response);
                    requestCallback.onComplete(networkResponse);
                } catch (ConnectionException e) {
                    requestCallback.onError(e);
                } catch (NotConnectionAvailable e) {
                    // NotConnectionAvailable can only come from such a retry. It is built without
                    // a message, so the reported ConnectionException has a null message and no
                    // response.
                    requestCallback.onError(new ConnectionException(e.getMessage(), null));
                }
            }
        });
    }

    /**
     * @param networkRequest the request that produced the response
     * @param response       the OkHttp response, passed through the interceptors
     * @return a {@link MutableNetworkResponse}.
     */

    private NetworkResponse handleResponse(NetworkRequest networkRequest, Response response) throws ConnectionException, NotConnectionAvailable {
        final int code = response.code();
        final ResponseBody responseBody = response.body();
        final HashMap<String, String> headers = compoundResponseHeaders(response);
        // The body is wrapped without being read, leaving consumption to interceptors or the
        // eventual caller.
        final OkHttpBody body = new OkHttpBody(responseBody);
        final NetworkResponse networkResponse = new MutableNetworkResponse(body, headers, code, networkRequest);
        ((MutableNetworkResponse) networkResponse).setHandshake(createHandshake(response));
        for (NetworkInterceptor interceptor : mInterceptors) {
            interceptor.onResponse((MutableNetworkResponse) networkResponse);
            if (((MutableNetworkResponse) networkResponse).isDiscarded()) {
                responseBody.close();
                // A discard closes this body, skips the remaining interceptors and runs whatever
                // request the response now holds, possibly one an interceptor modified. This goes
                // through executeSync, so request interceptors are not re-applied, but response
                // interceptors see the new response.
                return executeSync(((MutableNetworkResponse) networkResponse).getRequest());
            }
        }
        // The status check comes after the interceptors, so they also see error responses and can
        // discard them. For example, a 404 that reaches this point throws ConnectionException with
        // the status message and the response attached.
        if (!response.isSuccessful()) {
            throw new ConnectionException(response.message(), networkResponse);
        }
        return networkResponse;
    }

    private NetworkHandshake createHandshake(Response response) {
        final Handshake handshake = response.handshake();
        // Plain HTTP responses have no handshake and get an empty certificate list, an empty
        // cipher suite and a null URL.
        if (handshake == null) {
            return new NetworkHandshakeImpl(Collections.<Certificate>emptyList(), "", null);
        }
        // The URL is that of the request that produced this response, which after redirects can
        // differ from the one originally sent.
        final URL url = response.request().url().url();
        List<Certificate> certificates = handshake.peerCertificates();
        String cipherSuite = handshake.cipherSuite().toString();
        return new NetworkHandshakeImpl(certificates, cipherSuite, url);
    }
}
