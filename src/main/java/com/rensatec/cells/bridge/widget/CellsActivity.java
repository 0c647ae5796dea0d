/*
 * Activity base that hosts a CellsWebViewManager, ties its message subscription to the resume and
 * pause cycle, and forwards each deserialized page message to onPostMessage. Subclasses must call
 * attachWebView before onResume runs, for example in onCreate. Otherwise no subscription is made
 * and sendMassage fails on the null manager.
 */
package com.rensatec.cells.bridge.widget;

import android.app.Activity;
import android.webkit.WebView;

import com.rensatec.cells.bridge.CellsWebViewManager;
import com.rensatec.cells.bridge.JsMessageDeserializer;
import com.rensatec.cells.bridge.model.base.PayloadDTO;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class CellsActivity<T> extends Activity {

	private CellsWebViewManager<T> mCellsWebViewManager;
	private CompositeDisposable mCompositeDisposable;
	private WebView mWebView;

    protected void attachWebView(WebView webView, JsMessageDeserializer<T> jsMessageDeserializer, boolean htmlChannelEnabled) {
        mWebView = webView;
        mCellsWebViewManager = new CellsWebViewManager<>(webView, jsMessageDeserializer, htmlChannelEnabled);
    }

    public void sendMassage(String event, PayloadDTO payload) {
        mCellsWebViewManager.postMessage(event, payload);
    }

	protected abstract void onPostMessage(T message);

	public WebView getWebView() {
		return mWebView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mCellsWebViewManager != null) {
            // A new composite is created on each resume because a disposed CompositeDisposable
            // immediately disposes anything added to it later.
            mCompositeDisposable = new CompositeDisposable();
            Disposable disposable = mCellsWebViewManager.subscribe(this::onPostMessage);
            mCompositeDisposable.add(disposable);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mCompositeDisposable != null) {
			// Stops delivery while paused; onDestroy then removes the JavaScript interface.
			mCompositeDisposable.dispose();
		}
	}

	@Override
	protected void onDestroy() {
        if (mCellsWebViewManager != null) {
            mCellsWebViewManager.destroy();
        }
        super.onDestroy();
	}
}
