/*
 * Stand-in for the outside chat SDK (EvdeDex messaging) that no registry serves: only the members
 * the app calls. The SDK is not present, so there is no conversation to show; initialize reports
 * the failure to its callback and logOut reports success (there is no session to end).
 */
package com.evdedex.messaging.sdk.api;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.evdedex.infra.InitEvdeDexProperties;
import com.evdedex.messaging.sdk.api.callbacks.LogoutEvdeDexCallback;
import com.evdedex.messaging.sdk.api.model.ConsumerProfile;

public final class EvdeDex {

    private static ConsumerProfile userProfile;

    private EvdeDex() {
    }

    public static void initialize(Context context, InitEvdeDexProperties properties) {
        if (properties != null && properties.getInitCallBack() != null) {
            properties.getInitCallBack().onInitFailed(new IllegalStateException("chat SDK not available"));
        }
    }

    public static boolean showConversation(AppCompatActivity activity) {
        return false;
    }

    public static void setUserProfile(ConsumerProfile profile) {
        userProfile = profile;
    }

    public static void logOut(Context context, String brandId, String appId, LogoutEvdeDexCallback callback) {
        userProfile = null;
        if (callback != null) {
            callback.onLogoutSucceed();
        }
    }
}
