package com.jalvolia.zoom.sdk;

class JNI {
    // Called from native code, which looks this method up by name.
    static Object a(byte[] frameBytes, int width, int height) {
        // Native code also matches the (byte[], int, int) to Object signature, so changing these
        // types breaks the lookup.
        return new FrameBitmap(frameBytes, width, height);
    }
}
