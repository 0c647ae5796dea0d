/*
 * Lists three liveness states, each carrying a fixed int, and converts them to partial results:
 * ALIVE becomes partial success and the other two become undetermined.
 */
package com.jalvolia.zoom.sdk;

import java.io.Serializable;

enum LivenessState implements Serializable {
    LIVENESS_NOT_CALCULATED(0),
    LIVENESS_UNDETERMINED(1),
    ALIVE(2);

    private final int value;

    LivenessState(int value) {
        this.value = value;
    }

    final ZoomDevicePartialLivenessResult toPartialResult() {
        switch (this) {
            case LIVENESS_NOT_CALCULATED:
            case LIVENESS_UNDETERMINED:
                return ZoomDevicePartialLivenessResult.LIVENESS_UNDETERMINED;
            case ALIVE:
                return ZoomDevicePartialLivenessResult.PARTIAL_LIVENESS_SUCCESS;
        }
        // Fallback after the switch, which none of the three constants reaches.
        return ZoomDevicePartialLivenessResult.LIVENESS_UNDETERMINED;
    }
}
