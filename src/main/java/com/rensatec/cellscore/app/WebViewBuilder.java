/*
 * Holds web view options set through chained setters and read back through plain getters. Unset
 * fields keep Java defaults: null for references, false for debugging and 0 for the load delay.
 * AppLifecycleBuilder keeps one instance and forwards its deprecated web settings into it.
 */
package com.rensatec.cellscore.app;

import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.rensatec.cellscore.web.navigation.Route;

public class WebViewBuilder {
    private String mIndex;
    private WebChromeClient mChromeClient;
    private WebViewClient mClient;
    private boolean mWebDebugging;
    private long mWebViewLoadDelay;
    private Route mNativeWebContainerRoute;

    public WebViewBuilder index(String index) {
        mIndex = index;
        return this;
    }

    public WebViewBuilder chromeClient(WebChromeClient chromeClient) {
        mChromeClient = chromeClient;
        return this;
    }

    public WebViewBuilder client(WebViewClient client) {
        mClient = client;
        return this;
    }

    /**
     * AppLifecycleBuilder.debugEnable sets this to true on the instance it holds at that time.
     */
    public WebViewBuilder webDebugging(boolean webDebugging) {
        mWebDebugging = webDebugging;
        return this;
    }

    /**
     * Stored as given. Nothing here checks the range or the unit.
     */
    public WebViewBuilder webViewLoadDelay(long load) {
        mWebViewLoadDelay = load;
        return this;
    }

    /**
     * Kept for the native container of web navigation and read back through
     * getNativeWebContainerRoute.
     */
    public WebViewBuilder nativeWebContainerRoute(Route route) {
        mNativeWebContainerRoute = route;
        return this;
    }

    public String getIndex() {
        return mIndex;
    }

    public WebChromeClient getChromeClient() {
        return mChromeClient;
    }

    public WebViewClient getClient() {
        return mClient;
    }

    public boolean isWebDebugging() {
        return mWebDebugging;
    }

    public long getWebViewLoadDelay() {
        return mWebViewLoadDelay;
    }

    public Route getNativeWebContainerRoute() {
        return mNativeWebContainerRoute;
    }

}
