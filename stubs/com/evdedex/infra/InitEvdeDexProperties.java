/*
 * Stand-in for the outside chat SDK (EvdeDex messaging) that no registry serves: only the members
 * the app calls. The SDK is not present, so there is no conversation to show; initialize reports
 * the failure to its callback and logOut reports success (there is no session to end).
 */
package com.evdedex.infra;

import com.evdedex.infra.callbacks.InitEvdeDexCallBack;

public class InitEvdeDexProperties {

    private final String brandId;
    private final String appId;
    private final InitEvdeDexCallBack initCallBack;

    public InitEvdeDexProperties(String brandId, String appId, InitEvdeDexCallBack initCallBack) {
        this.brandId = brandId;
        this.appId = appId;
        this.initCallBack = initCallBack;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getAppId() {
        return appId;
    }

    public InitEvdeDexCallBack getInitCallBack() {
        return initCallBack;
    }
}
