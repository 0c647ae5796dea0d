/*
 * Holds one PlatformOS entry for Android and one for iOS, each set and read through its own
 * accessor pair without checks.
 */
package com.rensatec.pagosbancomer.update;

public class MobileEvtabex {

    private PlatformOS android;
    private PlatformOS iOS;

    public PlatformOS getAndroid() {
        return android;
    }

    public void setAndroid(PlatformOS android) {
        this.android = android;
    }

    public PlatformOS getIOS() {
        return iOS;
    }

    public void setIOS(PlatformOS iOS) {
        this.iOS = iOS;
    }
}
