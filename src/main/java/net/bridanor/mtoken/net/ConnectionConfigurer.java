package net.bridanor.mtoken.net;

import java.net.HttpURLConnection;

/**
 * Common settings of every provisioning connection: timeouts and no caching.
 */
public final class ConnectionConfigurer {
    public static final int TIMEOUT_MS = 30000;

    private ConnectionConfigurer() {
    }

    public static void configure(HttpURLConnection connection) throws Exception {
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setUseCaches(false);
    }
}
