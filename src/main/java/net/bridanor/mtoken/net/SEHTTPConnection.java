/*
 * Sends each request string as a form field named Data in an HTTP POST to one fixed URL and
 * returns the response body as a string. It keeps a session cookie between calls. readResponse
 * collects Set-Cookie headers from each 200 response into the cookie field, and sendRequest sends
 * that cookie back on the next call. Requests through one instance therefore share a server
 * session until initialize or dispose clears it. Each call opens a new connection and stores it so
 * that dispose can disconnect the most recent one.
 */
package net.bridanor.mtoken.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class SEHTTPConnection implements MTConnection {
    private HttpURLConnection connection;
    /**
     * Semicolon-joined name=value pairs from all responses so far; null until the first Set-Cookie
     * arrives.
     */
    private String cookie;
    private URL url;

    public SEHTTPConnection(String address) throws IOException {
        this.url = new URL(address);
    }

    private String readResponse(HttpURLConnection connection) throws IOException {
        boolean hasMore;
        byte[] chunk = new byte[1024];
        // Index 0 is the status line, whose key is null, so scanning starts at 1 and stops at the
        // first index with no key.
        int i = 1;
        // Collect the name=value part of every Set-Cookie header into the session cookie.
        do {
            String headerFieldKey = connection.getHeaderFieldKey(i);
            if (headerFieldKey != null && (headerFieldKey.equalsIgnoreCase("Set-Cookie") || headerFieldKey.equalsIgnoreCase("Set-Cookie2"))) {
                String headerField = connection.getHeaderField(i);
                // Attributes after the first semicolon are dropped, e.g. SID=abc; Path=/ keeps
                // SID=abc, and a later X=1 makes the cookie SID=abc;X=1; a name already held is
                // appended again rather than replaced.
                int indexOf = headerField.indexOf(';');
                if (indexOf > 0) {
                    headerField = headerField.substring(0, indexOf);
                }
                String previous = this.cookie;
                if (previous != null) {
                    headerField = previous + ";" + headerField;
                }
                this.cookie = headerField;
            }
            hasMore = headerFieldKey != null;
            i++;
        } while (hasMore);
        InputStream inputStream = connection.getInputStream();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        while (true) {
            int read = inputStream.read(chunk, 0, chunk.length);
            if (read < 0) {
                break;
            }
            byteArrayOutputStream.write(chunk, 0, read);
        }
        inputStream.close();
        // The body is decoded with the platform default charset.
        return new String(byteArrayOutputStream.toByteArray());
    }

    @Override
    public void dispose() {
        this.cookie = null;
        HttpURLConnection httpURLConnection = this.connection;
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
    }

    @Override
    public void initialize() {
        // Starts a fresh session by forgetting the cookie; the URL stays.
        this.cookie = null;
    }

    @Override
    public String sendRequest(String data) throws IOException {
        this.connection = (HttpURLConnection) this.url.openConnection();
        try {
            ConnectionConfigurer.configure(this.connection);
        } catch (Exception e) {
            // Any failure while configuring the connection surfaces as a bare IOException without
            // its cause.
            throw new IOException();
        }
        this.connection.setDoOutput(true);
        this.connection.setDoInput(true);
        this.connection.setRequestMethod("POST");
        this.connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String currentCookie = this.cookie;
        if (currentCookie != null) {
            this.connection.setRequestProperty("Cookie", currentCookie);
        }
        OutputStream outputStream = this.connection.getOutputStream();
        // The body is Data= followed by the request, URL-encoded with the platform default
        // encoding.
        outputStream.write("Data=".getBytes());
        outputStream.write(URLEncoder.encode(data).getBytes());
        outputStream.close();
        // Only status 200 yields a body; any other code disconnects and throws, leaving the cookie
        // as it was.
        if (this.connection.getResponseCode() == 200) {
            return readResponse(this.connection);
        }
        this.connection.disconnect();
        throw new IOException();
    }
}
