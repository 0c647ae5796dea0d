package net.bridanor.mtoken.net;

import java.io.IOException;

/**
 * Transport of the online provisioning protocol: one request string in, one response string out,
 * with the session kept between initialize and dispose.
 */
public interface MTConnection {
    void initialize();

    String sendRequest(String data) throws IOException;

    void dispose();
}
