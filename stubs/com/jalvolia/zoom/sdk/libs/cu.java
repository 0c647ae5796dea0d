package com.jalvolia.zoom.sdk.libs;

/*
 * Stand-in for the SDK's shaded copy of OkHttp's Util: hands on to the served library.
 */
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class cu {
    /** UTF_8 */
    public static final Charset ˊ = StandardCharsets.UTF_8;

    private cu() {
    }
}
