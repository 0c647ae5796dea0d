/*
 * Wraps OkHttp's client, call and connection pool, passing calls through to okhttp3.
 */
package com.jalvolia.zoom.sdk.libs;

/*
 * Stand-in for the SDK's shaded copy of OkHttp's OkHttpClient, its Builder, Call and ConnectionPool: hands on to the served library.
 */
import java.io.IOException;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public final class ck {
    private final okhttp3.OkHttpClient client;

    ck(okhttp3.OkHttpClient client) {
        this.client = client;
    }

    /** newCall(Request) */
    public Call ˎ(ci request) {
        return new Call(client.newCall(request.request));
    }

    /** connectionPool() */
    public Pool ˋॱ() {
        return new Pool(client.connectionPool());
    }

    public static final class I {
        private final okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();

        public I() {
        }

        /** sslSocketFactory(SSLSocketFactory, X509TrustManager) */
        public I ˏ(SSLSocketFactory factory, X509TrustManager trustManager) {
            builder.sslSocketFactory(factory, trustManager);
            return this;
        }

        /** build() */
        public ck ˋ() {
            return new ck(builder.build());
        }
    }

    public static final class Call {
        private final okhttp3.Call call;

        Call(okhttp3.Call call) {
            this.call = call;
        }

        /** enqueue(Callback) */
        public void ˊ(final bn callback) {
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call c, IOException e) {
                    callback.ॱ();
                }

                @Override
                public void onResponse(okhttp3.Call c, okhttp3.Response response) throws IOException {
                    try {
                        callback.ॱ(new cm(response));
                    } finally {
                        // Closes the response when the callback returns, so the body must be read
                        // inside it; OkHttp leaves closing to the callback.
                        response.close();
                    }
                }
            });
        }
    }

    public static final class Pool {
        private final okhttp3.ConnectionPool pool;

        Pool(okhttp3.ConnectionPool pool) {
            this.pool = pool;
        }

        /** evictAll() */
        public void ˎ() {
            pool.evictAll();
        }
    }
}
