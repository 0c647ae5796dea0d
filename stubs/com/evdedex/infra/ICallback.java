/*
 * Stand-in for the outside chat SDK (EvdeDex messaging) that no registry serves: only the members
 * its pieces in the app call.
 */
package com.evdedex.infra;

/** Result of an asynchronous SDK call. */
public interface ICallback<T, E extends Throwable> {

    void onSuccess(T value);

    void onError(E error);
}
