/*
 * Stand-in for the outside chat SDK (EvdeDex messaging) that no registry serves: only the members
 * the app calls. The SDK is not present, so there is no conversation to show; initialize reports
 * the failure to its callback and logOut reports success (there is no session to end).
 */
package com.evdedex.infra.callbacks;

public interface InitEvdeDexCallBack {

    void onInitSucceed();

    void onInitFailed(Exception e);
}
