package com.rensatec.pagosbancomer.views;

import android.app.Activity;

import com.rensatec.pagosbancomer.common.MultiPaymentsApp;

/**
 * A screen that registers itself as the one the app shows, so the app-wide helpers (dialogs,
 * timers) work on it.
 */
public class ActivityBase extends Activity {

    public void setCurrentActivity(ActivityBase currentActivity) {
        MultiPaymentsApp.getInstance().setActivity(currentActivity);
        MultiPaymentsApp.getInstance().setViewContext(currentActivity);
    }
}
