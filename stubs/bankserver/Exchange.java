/*
 * Part of the stand-in bank server (see BankServer): one request and its answer, with the
 * form, query and JSON parsing that the service families share.
 */
package bankserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Exchange {

    /** A service family's handler. */
    public interface Handler {
        void handle(Exchange exchange) throws IOException;
    }

    private final HttpExchange http;
    private final String body;
    private boolean answered;

    private Exchange(HttpExchange http, String body) {
        this.http = http;
        this.body = body;
    }

    static HttpHandler serve(Handler handler) {
        return http -> {
            Exchange exchange = new Exchange(http,
                    new String(http.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            try {
                handler.handle(exchange);
                if (!exchange.answered) {
                    exchange.reply(404, "text/plain", "unknown operation");
                }
            } catch (RuntimeException e) {
                exchange.reply(500, "text/plain", String.valueOf(e.getMessage()));
            } finally {
                http.close();
            }
        };
    }

    public String method() {
        return http.getRequestMethod();
    }

    /** The path below the family's context, e.g. "/login" for "/pagos/login". */
    public String subPath() {
        String path = http.getRequestURI().getPath();
        String context = http.getHttpContext().getPath();
        return path.substring(Math.min(path.length(), context.length()));
    }

    public String header(String name) {
        return http.getRequestHeaders().getFirst(name);
    }

    public String body() {
        return body;
    }

    /** The query string's parameters. */
    public Map<String, String> query() {
        return parse(http.getRequestURI().getRawQuery());
    }

    /** The body's url-encoded form parameters. */
    public Map<String, String> form() {
        return parse(body);
    }

    public JsonObject json() {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    public void addHeader(String name, String value) {
        http.getResponseHeaders().add(name, value);
    }

    public void reply(int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        http.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        http.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = http.getResponseBody()) {
                out.write(bytes);
            }
        }
        answered = true;
    }

    public void replyJson(int status, JsonObject json) throws IOException {
        reply(status, "application/json", json.toString());
    }

    /** A service's answer in its envelope: {"status":{"code":200,"description":"OK"},"response":..}. */
    public void replyEnvelope(JsonObject response) throws IOException {
        JsonObject status = new JsonObject();
        status.addProperty("code", 200);
        status.addProperty("description", "OK");
        JsonObject reply = new JsonObject();
        reply.add("status", status);
        reply.add("response", response);
        replyJson(200, reply);
    }

    static Map<String, String> parse(String encoded) {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    /** A JSON member as text: "" when the object or the member is missing or null (the families' reading of their state). */
    static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A form or query parameter: "" when it was not sent. */
    static String value(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }
}
