/*
 * Lists the possible outcomes of verifying an external image set, and toString returns each
 * outcome's readable description instead of the constant name.
 */
package com.jalvolia.zoom.sdk;

public enum ZoomExternalImageSetVerificationResult {

    COULD_NOT_DETERMINE_MATCH("Could not determine match"),
    LOW_CONFIDENCE_MATCH("Low confidence match"),
    MATCH("Match");

    private final String description;

    ZoomExternalImageSetVerificationResult(String description) {
        this.description = description;
    }

    @Override
    public final String toString() {
        return description;
    }
}
