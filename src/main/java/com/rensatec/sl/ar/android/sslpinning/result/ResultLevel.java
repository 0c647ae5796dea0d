package com.rensatec.sl.ar.android.sslpinning.result;

/**
 * Outcome of a pinning check, from the mildest to the most severe.
 */
public enum ResultLevel {
    OK,
    WARNING,
    FAILED
}
