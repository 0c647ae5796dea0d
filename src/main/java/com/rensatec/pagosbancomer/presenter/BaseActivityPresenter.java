/*
 * Base state for activity presenters: an empty broadcast intent filter created per instance, a
 * phase number and a dashboard flag.
 */
package com.rensatec.pagosbancomer.presenter;

import android.content.IntentFilter;

public abstract class BaseActivityPresenter {

	public IntentFilter broadcastIntentFilter;
	public Integer phase;

	public boolean goToDashBoard;

	public BaseActivityPresenter() {
		super();
		broadcastIntentFilter = new IntentFilter();
	}

	public void setGoToDashBoard(boolean goToDashBoard) {
		this.goToDashBoard = goToDashBoard;
	}

}
