/*
 * Reports the device's Android release and API level, and the installed version name of the
 * calling app's own package.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppInfo {

	public static String getPlatformVersion(Context context) {
		return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
	}

	/**
	 * Throws NameNotFoundException if the package manager has no record of the context's package.
	 */
	public static String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}
}
