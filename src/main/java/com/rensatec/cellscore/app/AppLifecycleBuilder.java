/*
 * Collects the configuration for an app lifecycle through chained setters, each of which returns
 * this: the application, routing, reactions, plugins, trackers, route-reading options, debug and
 * log flags, and web view options. Route-reading settings are written into one RouteReaderConfig
 * that is changed in place. Web view settings go into whichever WebViewBuilder is held when the
 * setter runs. Because of this, call order matters: webView(...) discards anything debugEnable or
 * the deprecated setters wrote earlier.
 */
package com.rensatec.cellscore.app;

import android.app.Application;

import com.rensatec.androidtoolkit.plugin.Plugin;
import com.rensatec.cells.component.kit.tracking.Tracker;
import com.rensatec.cellscore.reactor.PageReactionManager;
import com.rensatec.cellscore.web.deserializer.model.RouteReaderConfig;
import com.rensatec.cellscore.web.navigation.Route;
import com.rensatec.cellscore.web.navigation.RouterFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLifecycleBuilder {
	PageReactionManager mReactionManager;
	/**
	 * Defaults to a factory over an empty route map until routerFactory() replaces it.
	 */
	RouterFactory mRouterFactory = new RouterFactory(new HashMap<String, Route>());
	List<Plugin> mPlugins = new ArrayList<>();
	List<Tracker> mTrackers = new ArrayList<>();
	/**
	 * flavor() and globalConfiguration() change this instance rather than replacing it, so their
	 * settings add up.
	 */
	RouteReaderConfig mRouteReaderConfig = new RouteReaderConfig();
	boolean mDebugEnable;
	boolean mEnableLog;
	Application mApp;
	boolean mDeactivatePageOnStop;
	/**
	 * debugEnable and the deprecated setters write into the instance held here when they run.
	 */
	WebViewBuilder mWebViewOptions = new WebViewBuilder();

	public AppLifecycleBuilder app(Application app){
		mApp = app;
		return this;
	}

	public AppLifecycleBuilder routerFactory(RouterFactory routerFactory) {
		mRouterFactory = routerFactory;
		return this;
	}

	public AppLifecycleBuilder reactionManager(PageReactionManager reactionManager) {
		mReactionManager = reactionManager;
		return this;
	}

	public AppLifecycleBuilder addPlugin(Plugin plugin) {
		mPlugins.add(plugin);
		return this;
	}

	/**
	 * Replaces the list by reference, so plugins added earlier through addPlugin are dropped.
	 * Later addPlugin calls append to the caller's list object.
	 */
	public AppLifecycleBuilder plugins(List<Plugin> plugins) {
		mPlugins = plugins;
		return this;
	}

	public AppLifecycleBuilder enableLog(boolean enable) {
		mEnableLog = enable;
		return this;
	}

	/**
	 * Merging is on by default: flavor("x") behaves the same as flavor("x", true).
	 */
	public AppLifecycleBuilder flavor(String flavor) {
		return flavor(flavor, true);
	}

	public AppLifecycleBuilder flavor(String flavor, boolean mergeEnabled) {
		mRouteReaderConfig.setFlavor(flavor);
		mRouteReaderConfig.setMergeEnable(mergeEnabled);
		return this;
	}

	public AppLifecycleBuilder globalConfiguration(Map<String, String> globalConfig) {
		mRouteReaderConfig.setGlobalConfiguration(globalConfig);
		return this;
	}

	/**
	 * Turns on three settings at once. A later enableLog(false) still turns logging back off,
	 * because it overwrites the same flag.
	 */
	public AppLifecycleBuilder debugEnable() {
		mDebugEnable=true;
		mEnableLog=true;
		mWebViewOptions.webDebugging(true);
		return this;
	}

	public AppLifecycleBuilder addTracker(Tracker tracker){
        mTrackers.add(tracker);
        return this;
    }

	public AppLifecycleBuilder deactivatePageOnStop() {
		mDeactivatePageOnStop = true;
		return this;
	}

	/**
	 * Replaces the whole options object. Call this before debugEnable or the deprecated setters,
	 * or their values are lost with the old instance.
	 */
	public AppLifecycleBuilder webView(WebViewBuilder webViewOptions) {
		mWebViewOptions = webViewOptions;
		return this;
	}

	/**
	 * @deprecated See WebViewBuilder
	 */
	@Deprecated
	public AppLifecycleBuilder nativeWebContainer(Route nativeWebContainerRoute) {
		// Forwards to the currently held WebViewBuilder. The deprecated setters below work the
		// same way.
		mWebViewOptions.nativeWebContainerRoute(nativeWebContainerRoute);
		return this;
	}

	/**
	 * @deprecated See WebViewBuilder
	 */
	@Deprecated
	public AppLifecycleBuilder webContentsDebuggingEnable(boolean debugging) {
        mWebViewOptions.webDebugging(debugging);
        return this;
    }

	/**
	 * @deprecated See WebViewBuilder
	 */
	@Deprecated
	public AppLifecycleBuilder htmlIndex(String index) {
		mWebViewOptions.index(index);
		return this;
	}

	/**
	 * @deprecated See WebViewBuilder
	 */
	@Deprecated
	public AppLifecycleBuilder webViewLoadDelay(long webViewLoadDelay) {
		mWebViewOptions.webViewLoadDelay(webViewLoadDelay);
		return this;
	}

	public AppLifecycle create() {
		return null;
	}
}
