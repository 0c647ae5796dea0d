package com.jalvolia.zoom.sdk.libs;

/*
 * Stand-in for the SDK's shaded copy of OkHttp's Request: hands on to the served library.
 */
public final class ci {
    final okhttp3.Request request;

    ci(okhttp3.Request request) {
        this.request = request;
    }

    public static final class Z {
        private final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        public Z() {
        }

        /** url(String) */
        public Z ˊ(String url) {
            builder.url(url);
            return this;
        }

        /** header(String, String) */
        public Z ˊ(String name, String value) {
            builder.header(name, value);
            return this;
        }

        /** post(RequestBody) */
        public Z ॱ(cp body) {
            builder.post(body.body);
            return this;
        }

        /** build() */
        public ci ˏ() {
            return new ci(builder.build());
        }
    }
}
