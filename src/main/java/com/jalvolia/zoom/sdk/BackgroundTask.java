package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Abstract class that takes a context and keeps its application context. (Can be null.)
 */
abstract class BackgroundTask extends AsyncTask {
	/**
	 * Only the application context is kept, so the task holds no Activity. It stays null when ctx
	 * is null.
	 */
	protected Context appContext = null;

	@Override
	protected Object doInBackground(Object[] params) {
		return runSafely();
	}

	BackgroundTask(Context ctx) {
        if (ctx != null) {
            appContext = ctx.getApplicationContext();
        }
	}

	/**
	 * Wraps runTask in a try catch, instead of having to wrap the contents of each inheriting
	 * class's runTask with a try catch.
	 *
	 * @return null;
	 */
	protected final Void runSafely() {
		// Any Throwable, including Errors, is reported and never rethrown. The result is always
		// null.
		try {
			runTask();
		} catch (Throwable ex) {
			ErrorReporter.report(ex);
		}
		return null;
	}

	/**
	 * Wraps onPostRun in a try catch the same as runSafely is.
	 */
	protected final void runPostSafely() {
		try {
			onPostRun();
		} catch (Throwable ex) {
			ErrorReporter.report(ex);
		}
	}

	/**
	 * Errors from onPostRun are reported rather than thrown.
	 */
	@Override
	protected void onPostExecute(Object result) {
		runPostSafely();
	}

	/**
	 * Runs after the task; can be overridden.
	 */
	protected void onPostRun() {
		// Do nothing
	}

	/**
	 * This method is actually the task itself.
	 */
	abstract void runTask();
}
