package com.jalvolia.zoom.sdk.libs;

/*
 * Stand-in for the SDK's shaded copy of Gson's GsonBuilder: hands on to the served library.
 */
import com.google.gson.GsonBuilder;

public final class D {
    private final GsonBuilder builder = new GsonBuilder().setFieldNamingStrategy(Z.NAMES);

    public D() {
    }

    /** serializeNulls() */
    public D ॱ() {
        builder.serializeNulls();
        return this;
    }

    /** create() */
    public Z ˋ() {
        return new Z(builder.create());
    }
}
