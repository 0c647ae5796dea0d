/*
 * Stand-in for the outside chat SDK (EvdeDex messaging) that no registry serves: only the members
 * its pieces in the app call.
 */
package com.evdedex.monitoring.sdk.callbacks;

/** Result of a monitoring request of the SDK. */
public interface IMonitoringCallback<T, E extends Throwable> {

    void onSuccess(T value);

    void onError(MonitoringErrorType type, E error);
}
