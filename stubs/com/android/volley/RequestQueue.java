/*
 * Stands in for Volley's RequestQueue (Volley is served only as an AAR): each request added
 * runs on a background thread over HttpURLConnection, retried as its policy says, and its
 * answer or error is delivered on the main thread.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};

    private final ExecutorService network = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "volley-network");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler main = new Handler(Looper.getMainLooper());

    public <T> Request<T> add(Request<T> request) {
        // Runs the request at once on one thread, unlike Volley, whose started queue uses a cache
        // thread and a pool of network threads.
        network.execute(() -> perform(request));
        return request;
    }

    /** Stops the network thread; requests not yet run are dropped. */
    public void stop() {
        network.shutdownNow();
    }

    private <T> void perform(Request<T> request) {
        DefaultRetryPolicy policy = request.getRetryPolicy();
        int timeout = policy.initialTimeoutMs;
        Exception last = null;
        // Any failure, even an HTTP error or a failed parse, is retried here, unlike Volley, which
        // retries mainly timeouts and never a parse error.
        for (int attempt = 0; attempt <= policy.maxNumRetries; attempt++) {
            try {
                String text = fetch(request, timeout);
                T result = request.parseResponse(text);
                main.post(() -> request.deliverResponse(result));
                return;
            } catch (Exception e) {
                last = e;
                timeout += (int) (timeout * policy.backoffMultiplier);
            }
        }
        VolleyError error = new VolleyError(last);
        main.post(() -> request.deliverError(error));
    }

    private static String fetch(Request<?> request, int timeout) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setRequestMethod(METHODS[request.getMethod()]);
        byte[] body = request.getBody();
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        int status = connection.getResponseCode();
        if (status < 200 || status > 299) {
            throw new VolleyError("HTTP " + status);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) >= 0) {
                text.write(buffer, 0, n);
            }
            return text.toString(StandardCharsets.UTF_8.name());
        } finally {
            connection.disconnect();
        }
    }
}
