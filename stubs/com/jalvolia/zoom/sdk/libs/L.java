package com.jalvolia.zoom.sdk.libs;

/*
 * Stand-in for the SDK's shaded copy of Gson's JsonArray: hands on to the served library.
 */
public final class L extends S {
    public L() {
        super(new com.google.gson.JsonArray());
    }

    /** add(String) */
    public void ˎ(String value) {
        ((com.google.gson.JsonArray) element).add(value);
    }
}
