package com.jalvolia.zoom.sdk;

/**
 * Marks the SDK classes that keep their string constants in hidden tables.
 */
interface ZoomEncryptStrings {
}
