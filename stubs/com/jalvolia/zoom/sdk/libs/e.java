package com.jalvolia.zoom.sdk.libs;

/*
 * Stand-in for the SDK's shaded copy of Gson's JsonObject: hands on to the served library.
 */
public final class e extends S {
    public e() {
        super(new com.google.gson.JsonObject());
    }

    /** addProperty(String, String) */
    public void ˋ(String name, String value) {
        ((com.google.gson.JsonObject) element).addProperty(name, value);
    }

    /** add(String, JsonElement) */
    public void ॱ(String name, S value) {
        ((com.google.gson.JsonObject) element).add(name, value == null ? null : value.element);
    }

    /** addProperty(String, Number) */
    public void ॱ(String name, Number value) {
        ((com.google.gson.JsonObject) element).addProperty(name, value);
    }
}
