/*
 * Immutable holder for the five fields of a parsed credentials message, set once by the
 * constructor and read through getters. No field is validated, so any of the strings may be null.
 */
package com.cyvevex.message.client;

/**
 * A parsed credentials message.
 */
public class CredentialsData {

    /**
     * Version number as parsed; no range is enforced.
     */
    private final int version;
    private final String serverURL;
    private final String userID;
    private final String alias;
    private final String appCustomization;

    public CredentialsData(int version, String serverURL, String userID, String alias, String appCustomization) {
        this.version = version;
        this.serverURL = serverURL;
        this.userID = userID;
        this.alias = alias;
        this.appCustomization = appCustomization;
    }

    public int getVersion() {
        return version;
    }

    public String getServerURL() {
        return serverURL;
    }

    public String getUserID() {
        return userID;
    }

    public String getAlias() {
        return alias;
    }

    public String getAppCustomization() {
        return appCustomization;
    }
}
