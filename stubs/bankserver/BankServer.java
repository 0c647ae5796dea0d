/*
 * Stand-in for the bank's services (payments hosts, mobile banking operations, token
 * provisioning, campaigns, pinning catalog): one small HTTP server on 127.0.0.1 that keeps its
 * own state, loaded from seed.json, and answers each operation from that state. Each service
 * family is a handler registered in FAMILIES.
 */
package bankserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

public final class BankServer {

    /** A service family: its context path and its handler over the shared state. */
    interface Family {
        String path();

        Exchange.Handler handler(JsonObject state);
    }

    private static final Family[] FAMILIES = {
            new CampaignService(),
            new PagosService(),
            new BmovilService(),
            new BiometricService(),
            new CrontoService(),
            new PinningService(),
            new SecurityService(),
            new StsService(),
    };

    private final HttpServer http;
    private final JsonObject state;

    private BankServer(HttpServer http, JsonObject state) {
        this.http = http;
        this.state = state;
    }

    /** Starts the server on a free port of 127.0.0.1 with the state of the seed file. */
    public static BankServer start() {
        return start(0);
    }

    public static BankServer start(int port) {
        try {
            JsonObject state = loadSeed();
            HttpServer http = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            for (Family family : FAMILIES) {
                http.createContext(family.path(), Exchange.serve(family.handler(state)));
            }
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "bankserver");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            return new BankServer(http, state);
        } catch (IOException e) {
            throw new IllegalStateException("bank server did not start", e);
        }
    }

    /** http://127.0.0.1:port, without a trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The live state: the seed's sections, changed by the operations. */
    public JsonObject state() {
        return state;
    }

    public void stop() {
        http.stop(0);
    }

    private static JsonObject loadSeed() throws IOException {
        Path seed = Paths.get(System.getProperty("bankserver.seed", "stubs/bankserver/seed.json"));
        try (Reader in = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
