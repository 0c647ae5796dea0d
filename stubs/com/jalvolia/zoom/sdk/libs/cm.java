package com.jalvolia.zoom.sdk.libs;

/*
 * Stand-in for the SDK's shaded copy of OkHttp's Response: hands on to the served library.
 */
public final class cm {
    private final okhttp3.Response response;

    cm(okhttp3.Response response) {
        this.response = response;
    }

    /** isSuccessful() */
    public boolean ˏ() {
        return response.isSuccessful();
    }

    /** code() */
    public int ˋ() {
        return response.code();
    }

    /** body() */
    public co ᐝ() {
        return response.body() == null ? null : new co(response.body());
    }
}
