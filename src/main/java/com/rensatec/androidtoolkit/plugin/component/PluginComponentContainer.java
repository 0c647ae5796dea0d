/*
 * Bundles the host resources a plugin reads into one object assembled by the nested builder. The
 * builder writes straight into a single container it creates up front, and build hands back that
 * same instance, so a setter called after build still changes the container already handed out. A
 * component never passed to the builder stays null.
 */
package com.rensatec.androidtoolkit.plugin.component;

import android.app.Application;
import android.os.Handler;
import android.webkit.WebView;

import com.rensatec.androidtoolkit.plugin.postmessage.PostMessenger;

import java.util.concurrent.ExecutorService;

/**
 * What a plugin gets from its host: the web view, the main-thread handler, the thread pool for
 * its commands, the application, the current activity and its post messenger.
 */
public class PluginComponentContainer {

    private WebView mWebView;
    private Handler mUiHandler;
    private ExecutorService mThreadPool;
    private Application mApplication;
    private ActivityContainer mActivityContainer;
    private PostMessenger mPostMessenger;

    /**
     * Private, so the nested builder is the only way to obtain an instance.
     */
    private PluginComponentContainer() {
    }

    public WebView getWebView() {
        return mWebView;
    }

    public Handler getUiHandler() {
        return mUiHandler;
    }

    public ExecutorService getThreadPool() {
        return mThreadPool;
    }

    public Application getApplication() {
        return mApplication;
    }

    public ActivityContainer getActivityContainer() {
        return mActivityContainer;
    }

    public PostMessenger getPostMessenger() {
        return mPostMessenger;
    }

    public static class PluginComponentBuilder {

        /**
         * Created once per builder, so building twice from one builder returns the same object
         * both times.
         */
        private final PluginComponentContainer mContainer = new PluginComponentContainer();

        public PluginComponentBuilder webView(WebView webView) {
            mContainer.mWebView = webView;
            return this;
        }

        public PluginComponentBuilder uiHandler(Handler uiHandler) {
            mContainer.mUiHandler = uiHandler;
            return this;
        }

        public PluginComponentBuilder threadPool(ExecutorService threadPool) {
            mContainer.mThreadPool = threadPool;
            return this;
        }

        public PluginComponentBuilder application(Application application) {
            mContainer.mApplication = application;
            return this;
        }

        public PluginComponentBuilder activityContainer(ActivityContainer activityContainer) {
            mContainer.mActivityContainer = activityContainer;
            return this;
        }

        public PluginComponentBuilder postMessenger(PostMessenger postMessenger) {
            mContainer.mPostMessenger = postMessenger;
            return this;
        }

        /**
         * No component is checked here; any that was not supplied is still null when read.
         */
        public PluginComponentContainer build() {
            return mContainer;
        }
    }
}
