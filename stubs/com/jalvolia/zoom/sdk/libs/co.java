package com.jalvolia.zoom.sdk.libs;

/*
 * Stand-in for the SDK's shaded copy of OkHttp's ResponseBody: hands on to the served library.
 */
import java.io.IOException;

public final class co {
    private final okhttp3.ResponseBody body;

    co(okhttp3.ResponseBody body) {
        this.body = body;
    }

    /** string() */
    public String ˋ() throws IOException {
        return body.string();
    }
}
