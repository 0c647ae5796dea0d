/*
 * Stands in for Play services' GoogleApiClient type (Play services are served only from
 * Google's repository, as AARs); the app only declares a field of it.
 */
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
