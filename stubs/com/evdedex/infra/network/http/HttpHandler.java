/*
 * Stand-in for the outside chat SDK (EvdeDex messaging) that no registry serves: only the members
 * its pieces in the app call.
 */
package com.evdedex.infra.network.http;

import com.evdedex.infra.network.http.request.HttpGetRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Runs the SDK's requests on a background thread with the platform's URL connection. */
public final class HttpHandler {

    private HttpHandler() {
    }

    public static void execute(final HttpGetRequest request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                    connection.setConnectTimeout(request.getTimeout());
                    connection.setReadTimeout(request.getTimeout());
                    int status = connection.getResponseCode();
                    if (status / 100 != 2) {
                        throw new IOException("HTTP " + status);
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            body.write(buffer, 0, n);
                        }
                    }
                    if (request.getCallback() != null) {
                        request.getCallback().onSuccess(new String(body.toByteArray(), StandardCharsets.UTF_8));
                    }
                } catch (IOException e) {
                    if (request.getCallback() != null) {
                        request.getCallback().onError(e);
                    }
                }
            }
        }).start();
    }
}
