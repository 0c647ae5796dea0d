package com.jalvolia.zoom.sdk;

import java.util.UUID;

/**
 * Identifier of this run of the SDK, sent with every request's user agent.
 */
final class SessionInfo {
    static final String sessionId = UUID.randomUUID().toString();

    private SessionInfo() {
    }
}
