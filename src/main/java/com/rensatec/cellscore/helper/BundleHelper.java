package com.rensatec.cellscore.helper;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the meta-data the manifest gives an activity.
 */
public final class BundleHelper {

    private BundleHelper() {
    }

    /**
     * The text under key in the activity's manifest meta-data, or null when there is none.
     */
    public static String getActivityMetadata(Activity activity, String key) {
        try {
            ActivityInfo info = activity.getPackageManager()
                    .getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
