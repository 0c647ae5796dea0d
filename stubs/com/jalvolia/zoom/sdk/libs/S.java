package com.jalvolia.zoom.sdk.libs;

/*
 * Stand-in for the SDK's shaded copy of Gson's JsonElement: hands on to the served library.
 */
public class S {
    final com.google.gson.JsonElement element;

    S(com.google.gson.JsonElement element) {
        this.element = element;
    }
}
