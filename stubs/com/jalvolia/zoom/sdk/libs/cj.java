package com.jalvolia.zoom.sdk.libs;

/*
 * Stand-in for the SDK's shaded copy of OkHttp's MediaType: hands on to the served library.
 */
import java.nio.charset.Charset;

public final class cj {
    final okhttp3.MediaType type;

    private cj(okhttp3.MediaType type) {
        this.type = type;
    }

    /** parse(String); null for a malformed type */
    public static cj ˋ(String value) {
        okhttp3.MediaType type = okhttp3.MediaType.parse(value);
        return type == null ? null : new cj(type);
    }

    /** charset(Charset defaultValue) */
    public Charset ˎ(Charset defaultValue) {
        return type.charset(defaultValue);
    }

    @Override
    public String toString() {
        return type.toString();
    }
}
