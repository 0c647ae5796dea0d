package com.jalvolia.zoom.sdk.libs;

/*
 * Stand-in for the SDK's shaded copy of OkHttp's RequestBody: hands on to the served library.
 */
public class cp {
    final okhttp3.RequestBody body;

    cp(okhttp3.RequestBody body) {
        this.body = body;
    }

    /** create(MediaType, byte[]) */
    public static cp ˋ(cj type, byte[] content) {
        return new cp(okhttp3.RequestBody.create(type == null ? null : type.type, content));
    }
}
