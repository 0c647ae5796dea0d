/*
 * Package-private set of three session kinds: verify, enroll, authenticate.
 */
package com.jalvolia.zoom.sdk;

enum ZoomSessionType {
    VERIFY,
    ENROLL,
    AUTHENTICATE
}
