package com.jalvolia.zoom.sdk.libs;

/*
 * Stand-in for the SDK's shaded copy of OkHttp's FormBody: hands on to the served library.
 */
public final class cf extends cp {
    cf(okhttp3.FormBody body) {
        super(body);
    }

    public static final class B {
        private final okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();

        public B() {
        }

        /** add(String, String) */
        public B ˎ(String name, String value) {
            builder.add(name, value);
            return this;
        }

        /** build() */
        public cf ॱ() {
            return new cf(builder.build());
        }
    }
}
