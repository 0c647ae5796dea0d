package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import android.content.Context;

/**
 * Access to the Android platform for the configuration.
 */
public class PlatformHelper {

	private final Context context;

	public PlatformHelper(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public Context getContext() {
		return context;
	}
}
