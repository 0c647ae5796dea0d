/*
 * Stands in for Play services' ConnectionResult codes (Play services are served only from
 * Google's repository, as AARs).
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
