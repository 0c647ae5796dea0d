/*
 * Stand-in for the outside chat SDK (EvdeDex messaging) that no registry serves: only the members
 * its pieces in the app call.
 */
package com.evdedex.monitoring.sdk.callbacks;

/** Kinds of monitoring errors of the SDK. */
public enum MonitoringErrorType {
    CSDS_ERROR
}
