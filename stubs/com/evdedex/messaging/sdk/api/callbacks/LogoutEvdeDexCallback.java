/*
 * Stand-in for the outside chat SDK (EvdeDex messaging) that no registry serves: only the members
 * the app calls. The SDK is not present, so there is no conversation to show; initialize reports
 * the failure to its callback and logOut reports success (there is no session to end).
 */
package com.evdedex.messaging.sdk.api.callbacks;

public interface LogoutEvdeDexCallback {

    void onLogoutSucceed();

    void onLogoutFailed();
}
