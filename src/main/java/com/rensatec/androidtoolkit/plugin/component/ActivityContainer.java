package com.rensatec.androidtoolkit.plugin.component;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the activity on screen for the plugins, without keeping it alive.
 */
public class ActivityContainer {

    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    public void set(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public Activity get() {
        return mActivity.get();
    }
}
