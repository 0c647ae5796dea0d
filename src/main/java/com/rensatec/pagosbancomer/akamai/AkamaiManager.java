package com.rensatec.pagosbancomer.akamai;

import android.app.Application;

/**
 * Stands in for the app's wrapper of the bot-detection SDK (no served jar): it collects no
 * sensor data, so the header the requests carry is empty.
 */
public final class AkamaiManager {

    private static Application application;

    private AkamaiManager() {
    }

    public static void initialize(Application app) {
        application = app;
    }

    public static String getSensorData() {
        return "";
    }
}
