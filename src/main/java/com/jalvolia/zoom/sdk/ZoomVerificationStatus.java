/*
 * Lists the possible outcomes of a verification session, each with a fixed human-readable
 * description that toString returns in place of the constant name.
 */
package com.jalvolia.zoom.sdk;

/**
 * The status of the user's liveness check. These are returned inside of {@link ZoomVerificationResult} for each Session.
 *
 */
public enum ZoomVerificationStatus {

    APP_TOKEN_NOT_VALID("Validation of the app token (supplied in ZoomSDK.initialize) did not succeed"),
    NETWORKING_MISSING_IN_DEV_MODE("Verification cancelled because a network connection is required in development mode."),
    OFFLINE_SESSIONS_EXCEEDED("Verification cancelled because too many sessions have occurred since the app token was last validated."),
    USER_CANCELLED("User cancelled before completing verification"),
    /**
     * Shares its description with USER_CANCELLED, so compare constants or use name() to tell the
     * two apart.
     */
    USER_CANCELLED_VIA_HARDWARE_BUTTON("User cancelled before completing verification"),
    USER_PROCESSED_SUCCESSFULLY("User was successfully processed"),
    USER_NOT_PROCESSED("User was not processed successfully"),
    CAMERA_PERMISSION_DENIED("Camera is required but access prevented by user settings"),
    ENCRYPTION_KEY_INVALID("Verification cancelled because encryption key invalid"),
    VERIFICATION_TIMED_OUT("Verification cancelled due to time out."),
    FAILED_DUE_TO_OS_CONTEXT_SWITCH("Verification cancelled for security because OS context switch occurred during verification"),
    FAILED_DUE_TO_CAMERA_ERROR("Verification failed because of an unexpected camera error"),
    FAILED_DUE_TO_INTERNAL_ERROR("Verification failed because of an unhandled internal error"),
    FAILED_DUE_TO_LANDSCAPE_MODE("Verification cancelled because device is in landscape mode"),
    FAILED_DUE_TO_REVERSE_PORTRAIT_MODE("Verification cancelled because device is in reverse portrait mode");

    /**
     * Text for display only; ZoomVerificationResult parcels the status by name(), so renaming or
     * removing a constant stops older parcels from being read.
     */
    private final String description;

    ZoomVerificationStatus(String description){
        this.description = description;
    }

    /**
     * Overrides Enum.toString, so string concatenation and logging show the description instead of
     * the constant name.
     */
    @Override
    public final String toString() {
        return description;
    }
}
