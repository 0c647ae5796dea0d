/*
 * Thin wrapper around android.util.Log: each static method forwards its tag, message and optional
 * exception to Log only while the static flag CPServer.LOGS is true, so all console output from
 * callers can be switched off in one place.
 */
package com.rensatec.campaings.utils;

import android.util.Log;

import com.rensatec.campaings.service.CPServer;

public class CPPrintConsole {

	public static void i(String tag, String message) {
		if (CPServer.LOGS)
			Log.i(tag, message);
	}

	public static void i(String tag, String message, Exception ex) {
		if (CPServer.LOGS)
			Log.e(tag, message, ex);
	}

	public static void e(String tag, String message) {
		if (CPServer.LOGS)
			Log.e(tag, message);
	}

	public static void e(String tag, String message, Exception ex) {
		if (CPServer.LOGS)
			Log.e(tag, message, ex);
	}

	public static void d(String tag, String mesage) {
		if (CPServer.LOGS)
			Log.d(tag, mesage);
	}

	public static void v(String tag, String mesage) {
		if (CPServer.LOGS)
			Log.v(tag, mesage);
	}
	public static void w(String tag, String mesage) {
		if (CPServer.LOGS)
			Log.w(tag, mesage);
	}
}
