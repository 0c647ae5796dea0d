/*
 * Configures a WebView for a bundled page and links it to native code in both directions. Incoming
 * calls reach a JSBridge registered as a JavaScript interface under NATIVE_BRIDGE, which turns
 * them into T through the deserializer and hands them to whoever subscribes. Outgoing messages
 * wrap an event and payload in NativeMessageDTO, serialize it with Gson and insert the JSON into a
 * javascript: URL that the WebView loads. Call destroy when the WebView goes away to remove the
 * interface.
 */
package com.rensatec.cells.bridge;

import android.net.Uri;
import android.os.Build;
import android.webkit.WebMessage;
import android.webkit.WebMessagePort;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.rensatec.cells.bridge.model.NativeMessageDTO;
import com.rensatec.cells.bridge.model.base.PayloadDTO;
import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;

public class CellsWebViewManager<T> {

	private static final boolean HTML_CHANNEL_IS_ENABLE = false;
	private static final String NATIVE_BRIDGE = "NativeBridge";
	private static final String TARGET_PATH = "file:///android_asset/www/";
	private static final String NATIVE_ORIGIN = "file:///";
	private static final String TARGET_CELLS = "cellsNativePlugin";
    /**
     * The single %s receives the JSON, so the loaded javascript: URL calls window.postMessage with
     * that JSON as a string literal and this target origin.
     */
    private static final String JS_INVOKE = "javascript:window.postMessage('%s','file:///android_asset/www/cellsNativePlugin')";

    private String mJsInvoke;

    private CellsHtmlChannel mCellsHtmlChannel;
	private WebMessagePort[] mWebMessagePorts;
	private WebView mWebView;
    private Gson mGson;
    private JSBridge<T> mJSBridge;

    public CellsWebViewManager(WebView webView, JsMessageDeserializer<T> deserializer) {
        // Uses the HTML channel default, which is disabled.
        this(webView, deserializer, HTML_CHANNEL_IS_ENABLE);
	}

	public CellsWebViewManager(WebView webView, JsMessageDeserializer<T> deserializer, boolean htmlChannelEnabled) {
		mWebView = webView;
        mJSBridge = new JSBridge<>(deserializer, htmlChannelEnabled);
        mGson = new Gson();

        WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowContentAccess(true);

		// setWebContentsDebuggingEnabled only exists from KitKat on, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WebView.setWebContentsDebuggingEnabled(false);
		}
		// The bridge is registered, and cross-file access from file URLs is turned off, only on
		// API 17 and later; on older devices the page has no NativeBridge object to call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mWebView.addJavascriptInterface(mJSBridge, CellsWebViewManager.NATIVE_BRIDGE);

			webSettings.setAllowUniversalAccessFromFileURLs(false);
			webSettings.setAllowFileAccessFromFileURLs(false);
		}

        mJsInvoke = JS_INVOKE;
	}

    public Disposable subscribe(Consumer<T> consumer) {
        return subscribe(consumer, "");
    }

    /**
     * The key is ignored, so every consumer receives every message the bridge emits.
     */
    public Disposable subscribe(Consumer<T> consumer, String key) {
        return mJSBridge.subscribe(consumer);
    }

    /**
     * The template goes through String.format with one argument, so it needs exactly one %s for
     * the JSON, and any other literal percent sign must be written as %%.
     */
    public void setJsInvoke(String jsInvoke) {
        mJsInvoke = jsInvoke;
    }

    public void postMessage(String event, PayloadDTO payload) {
        NativeMessageDTO nativeMessageDTO = new NativeMessageDTO(event, payload);
        String json = mGson.toJson(nativeMessageDTO);
        // Backslashes are doubled so JSON escapes such as \n survive the JavaScript string
        // literal. Percent signs become %25 so URL decoding of the javascript: URL gives them
        // back, e.g. a payload value 50% arrives in the page as 50%. Both replacements act on the
        // argument, so String.format does not read them as specifiers.
        String invoke = String.format(mJsInvoke, json.replace("\\", "\\\\").replace("%", "%25"));
        mWebView.loadUrl(invoke);
    }

    private void openChannel(String target) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mWebMessagePorts = mWebView.createWebMessageChannel();
			mWebMessagePorts[0].setWebMessageCallback(mCellsHtmlChannel);
			mWebView.postWebMessage(
				new WebMessage("", new WebMessagePort[]{mWebMessagePorts[1]}), Uri.parse(target));
		}
	}

    private static class PostMessageRunnable implements Runnable {

		private final WeakReference<WebView> mWebViewWeakReference;
		private final String mPostMessage;

		PostMessageRunnable(final WebView webView, final String postMessage) {
			mWebViewWeakReference = new WeakReference<>(webView);
			mPostMessage = postMessage;
		}

		@Override
		public void run() {
			final WebView webView = mWebViewWeakReference.get();
			if (webView != null) {
				webView.loadUrl(mPostMessage);
			}
		}
	}

	/**
	 * Only unregisters the JavaScript interface; subscriptions returned by subscribe are not
	 * disposed here.
	 */
	public void destroy() {
        if (mWebView != null) {
            mWebView.removeJavascriptInterface(NATIVE_BRIDGE);
        }
    }
}
