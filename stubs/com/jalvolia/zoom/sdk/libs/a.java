package com.jalvolia.zoom.sdk.libs;

/*
 * Stand-in for the SDK's shaded copy of Gson's JsonNull: hands on to the served library.
 */
public final class a extends S {
    public static final a ˏ = new a();

    private a() {
        super(com.google.gson.JsonNull.INSTANCE);
    }
}
