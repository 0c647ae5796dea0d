package com.jalvolia.zoom.sdk.libs;

/*
 * Stand-in for the SDK's shaded copy of OkHttp's Callback: hands on to the served library.
 */
import java.io.IOException;

public interface bn {
    /** onResponse */
    void ॱ(cm response) throws IOException;

    /** onFailure */
    void ॱ();
}
