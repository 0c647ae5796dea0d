/*
 * Same as RunnableBackgroundTask: the Runnable runs off the main thread via runSafely, throwables
 * go to ErrorReporter, and onPostExecute calls the no-op onPostRun.
 */
package com.jalvolia.zoom.sdk;

/**
 * A generic background AsyncTask for consumer-provided Runnables.
 */
final class RunnableBackgroundTaskAlt extends BackgroundTask {
	private Runnable action;

	RunnableBackgroundTaskAlt(Runnable action) {
		super(null);
		this.action = action;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return super.runSafely();
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.runPostSafely();
	}

	@Override
	final void runTask() {
		action.run();
	}
}
