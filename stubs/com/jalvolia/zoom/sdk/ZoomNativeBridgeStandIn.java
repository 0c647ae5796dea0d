package com.jalvolia.zoom.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SDK's native liveness library and its Java bridge (the SDK's
 * ZoomNativeBridge.java, whose native methods need a library nobody serves). It holds only the
 * members the SDK calls. There is no liveness engine behind it: frames are counted, the face is
 * never found, and a session ends with PROCESSING_COMPLETE_TIMED_OUT once the session timeout
 * has passed; no facemap, audit images or liveness score are produced. (The file name differs
 * from the class so the build can tell it from the original, which stays out of the build.)
 */
class ZoomNativeBridge {
    static String sessionTag = "";

    private static boolean initialized = false;
    private static final Map<String, Object> preferences = new HashMap<>();
    private static ZoomSessionType sessionType = ZoomSessionType.VERIFY;
    private static int frames = 0;
    private static long sessionStart = 0;
    private static int timeoutSeconds = 60;
    private static ProcessingPhase phase = ProcessingPhase.ZOOM_FAR;
    private static boolean lockedOut = false;
    private static boolean forced = false;

    private ZoomNativeBridge() {
    }

    /* ===== library setup ===== */

    static synchronized void loadLibrary() throws SdkException {
    }

    static synchronized void init(Context context) throws Throwable {
        initialized = true;
    }

    static synchronized void startCodeTask(Context context) {
        initialized = true;
    }

    static void warmUp() {
    }

    /* ===== configuration ===== */

    static synchronized void p(String key, String value) {
        preferences.put(key, value);
    }

    static synchronized void y(String key, int value) {
        preferences.put(key, value);
    }

    static synchronized void putPreference(String key, int value) {
        y(key, value);
    }

    static void commitPreferences() {
    }

    static void k(boolean auditTrailEnabled) {
        preferences.put("auditTrail", auditTrailEnabled);
    }

    static void n(int auditTrailHeight) {
        preferences.put("auditTrailHeight", auditTrailHeight);
    }

    static void q(boolean enabled) {
        preferences.put("enabled", enabled);
    }

    static void s(boolean timeBasedImages) {
        preferences.put("timeBasedImages", timeBasedImages);
    }

    static void D(boolean locked) {
        preferences.put("locked", locked);
    }

    static void A(Double score) {
        preferences.put("score", score);
    }

    static void g(double secondaryScore, double primaryScore) {
        preferences.put("secondaryScore", secondaryScore);
        preferences.put("primaryScore", primaryScore);
    }

    static synchronized void z(int sessionTimeoutSeconds) {
        timeoutSeconds = sessionTimeoutSeconds;
    }

    static void setAuditState(boolean exceededFailures, boolean forcedLockout) {
        lockedOut = exceededFailures;
        forced = forcedLockout;
    }

    static boolean isGlassesEnabled() {
        return false;
    }

    static boolean isPrivacyEnabled() {
        return false;
    }

    /**
     * No key material without the native library.
     */
    static String deriveSessionKey(int level) {
        return "";
    }

    /* ===== session ===== */

    static synchronized void e(ZoomSessionType type, byte[] data, int width, int height, String[] args) {
        sessionType = type;
        restart();
    }

    static synchronized void w() {
        restart();
    }

    private static void restart() {
        frames = 0;
        sessionStart = System.currentTimeMillis();
        phase = ProcessingPhase.ZOOM_FAR;
    }

    static void j() {
    }

    static void f() {
    }

    static void u(String sessionId) {
        preferences.put("sessionId", sessionId);
    }

    static void x(String appIdHash) {
        preferences.put("appIdHash", appIdHash);
    }

    static void v(String tag) {
        preferences.put("tag", tag);
    }

    static synchronized void b(boolean cancel) {
        phase = ProcessingPhase.ZOOM_FAR;
    }

    /**
     * Takes one camera frame. Without an engine the face is never found; the session times out.
     */
    static synchronized void a(byte[] data, boolean mirrored, int width, int height, int rotation) {
        frames++;
        if (System.currentTimeMillis() - sessionStart >= timeoutSeconds * 1000L) {
            phase = ProcessingPhase.PROCESSING_COMPLETE_TIMED_OUT;
        }
    }

    static void d() {
    }

    /* ===== results ===== */

    static synchronized ProcessingPhase getPhase() {
        return phase;
    }

    static FaceMovementState getMode() {
        return FaceMovementState.FACE_NOT_FOUND;
    }

    static LivenessState getState() {
        return LivenessState.LIVENESS_NOT_CALCULATED;
    }

    static float getScale() {
        return 0f;
    }

    static ZoomRetryReason getRetryReason() {
        return ZoomRetryReason.NOT_AVAILABLE;
    }

    static byte[] t() {
        return new byte[0];
    }

    static byte[] getResultBytes() {
        return t();
    }

    static FrameBitmap[] getNativeArgs() {
        return new FrameBitmap[0];
    }

    static FrameBitmap[] getSecondaryArgs() {
        return new FrameBitmap[0];
    }

    static FrameBitmap[][] getNativeArgGrid() {
        return new FrameBitmap[0][];
    }
}
