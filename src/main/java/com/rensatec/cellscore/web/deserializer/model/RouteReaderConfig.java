package com.rensatec.cellscore.web.deserializer.model;

import java.util.HashMap;
import java.util.Map;

/**
 * How routes are read: the flavor folder ("" for main only), whether a flavor's page is merged
 * over the main one, and the app's global configuration values.
 */
public class RouteReaderConfig {

    private String mFlavor = "";
    private boolean mMergeEnable = true;
    private Map<String, String> mGlobalConfiguration = new HashMap<>();

    public String getFlavor() {
        return mFlavor;
    }

    public void setFlavor(String flavor) {
        mFlavor = flavor == null ? "" : flavor;
    }

    public boolean isMergeEnable() {
        return mMergeEnable;
    }

    public void setMergeEnable(boolean mergeEnable) {
        mMergeEnable = mergeEnable;
    }

    public Map<String, String> getGlobalConfiguration() {
        return mGlobalConfiguration;
    }

    public void setGlobalConfiguration(Map<String, String> globalConfiguration) {
        mGlobalConfiguration = globalConfiguration == null ? new HashMap<String, String>() : globalConfiguration;
    }
}
