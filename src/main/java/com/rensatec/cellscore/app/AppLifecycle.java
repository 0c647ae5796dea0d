/*
 * Application-wide activity callbacks that run the page and reaction system. The constructor
 * builds the shared pub-sub controller, route reader, dispatcher, web view and plugin manager,
 * registers the web controller and dispatcher with ComponentManager, registers itself with the
 * Application and Reactor, and creates and starts every global reaction. Each activity carrying
 * the tag meta-data gets a PageReaction and, if it is an AppCompatActivity, an ActivityLifecycle
 * doing the same for its fragments. Starting an activity stops every started page and resuming one
 * starts its own, so normally only the foreground page is started. Actions from Reactor reach
 * pages and all global reactions.
 */
package com.rensatec.cellscore.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.rensatec.androidtoolkit.utils.Tracer;
import com.rensatec.cellscore.helper.BundleHelper;
import com.rensatec.cellscore.helper.Supplier;
import com.rensatec.cellscore.pubsub.PubSubController;
import com.rensatec.cellscore.reactor.GlobalReaction;
import com.rensatec.cellscore.reactor.JsonPageReaction;
import com.rensatec.cellscore.reactor.PageReaction;
import com.rensatec.cellscore.reactor.PageReactionManager;
import com.rensatec.cellscore.reactor.ReactionContainer;
import com.rensatec.cellscore.trace.TrackerController;
import com.rensatec.cellscore.web.WebController;
import com.rensatec.cellscore.web.activity.WebViewReaction;
import com.rensatec.cellscore.web.component.InternalWebView;
import com.rensatec.cellscore.web.data.CellsPage;
import com.rensatec.cellscore.web.data.configutation.AppConfiguration;
import com.rensatec.cellscore.web.data.configutation.WebConfiguration;
import com.rensatec.cellscore.web.deserializer.model.RouteReaderConfig;
import com.rensatec.cellscore.web.navigation.Dispatcher;
import com.rensatec.cellscore.web.navigation.RouterFactory;
import com.rensatec.cellscore.web.plugin.WebPluginManager;
import com.rensatec.cellscore.web.reader.AppConfigurationReader;
import com.rensatec.cellscore.web.reader.RouteReader;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AppLifecycle implements Application.ActivityLifecycleCallbacks, ReactorPublisher {

    private static final String TAG = AppLifecycle.class.getSimpleName();
    /**
     * Activity meta-data key read through BundleHelper; activities without it get no page.
     */
    private static final String METADATA_TAG = "cells-tag";

    private final RouterFactory mRouterFactory;

    private final PageReactionManager mReactionManager;
    /**
     * Pages keyed by tag and activity instance, so two live activities with one tag keep separate
     * pages.
     */
    private final ReactionContainer<PageReaction> mPageReactions;
    /**
     * Globals are stored with the reaction itself as the instance key.
     */
    private final ReactionContainer<GlobalReaction> mGlobalReactions;
    /**
     * Keyed by lifecycleKey, one fragment tracker per tagged AppCompatActivity.
     */
    private final Map<String, ActivityLifecycle> mActivityLifecycleContainer;

    private final PubSubController mPubSubController;
    private final RouteReader mRouteReader;
    private final TrackerController mTrackerController;
    private final Dispatcher mDispatcher;

    /**
     * Copied into each ActivityLifecycle; when true, publish skips pages that are not started.
     */
    private final boolean mDeactivatePageOnStop;

    //Web data
    private final InternalWebView mWebView;
    private final WebPluginManager mWebPluginManager;
    private AppConfiguration mConfiguration;

    AppLifecycle(Builder builder) {

        Application application = builder.mApp;

        mRouterFactory = builder.mRouterFactory;

        // An empty manager is used when the builder gives none; the web activity factory below is
        // added either way.
        mReactionManager = builder.mReactionManager != null ? builder.mReactionManager : new PageReactionManager();

        mPubSubController = new PubSubController();
        mPageReactions = new ReactionContainer<>();
        mGlobalReactions = new ReactionContainer<>();
        mActivityLifecycleContainer = new HashMap<>();

        // The flavor used for route reads can be changed later through setFlavor.
        mRouteReader = new RouteReader(application, builder.mRouteReaderConfig);
        mDeactivatePageOnStop = builder.mDeactivatePageOnStop;

        // One web view built on the application context, shared by the plugin manager and the web
        // controller.
        mWebView = new InternalWebView(application);
        mWebView.setEnabled(true);
        mWebPluginManager = new WebPluginManager(application, mWebView);
        mWebPluginManager.register(builder.mPlugins);

        mDispatcher = new Dispatcher(mPubSubController, mRouterFactory, mRouteReader);

        //Get web configuration
        readConfiguration(application);
        WebConfiguration webConfiguration = getWebConfiguration(builder.mRouteReaderConfig);

        // The web controller gets the web view, pub-sub and the environment's web settings chosen
        // above.
        ComponentManager.add(
                "component-id-cells-web-controller",
                new WebController(mWebView, mPubSubController, builder.mWebViewOptions, builder.mDebugEnable, webConfiguration)
        );
        ComponentManager.add("component-id-cells-dispatcher", mDispatcher);

        // Registers a factory under this id, so a page tagged with it gets a new WebViewReaction
        // instead of one read from routes.
        mReactionManager.add("component-id-cells-web-activity", WebViewReaction::new);

        mTrackerController = new TrackerController(!builder.mDebugEnable, builder.mTrackers);

        // Only activities created after this line reach these callbacks.
        application.registerActivityLifecycleCallbacks(this);

        Reactor.addPublisher(this);

        //Init all global reactions (create and start them)
        initGlobalReactions();
    }

    private void readConfiguration(Context context) {
        //Read app configuration
        mConfiguration = new AppConfigurationReader(context).read();
    }

    /**
     * A non-empty builder flavor wins; e.g. an empty flavor uses the configuration's getUse()
     * value, and that environment's web settings are returned.
     */
    private WebConfiguration getWebConfiguration(RouteReaderConfig routeReaderConfig) {
        //Get flavor to use
        String flavorToUse;

        if (!routeReaderConfig.getFlavor().isEmpty()) {
            flavorToUse = routeReaderConfig.getFlavor();
        } else {
            flavorToUse = mConfiguration.getUse();
        }

        return mConfiguration.findEnvironment(flavorToUse).getWeb();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Null when the activity declares no such meta-data.
        String tag = BundleHelper.getActivityMetadata(activity, METADATA_TAG);
        Tracer.d(TAG, "onActivityCreated() called with: tag = [" + tag + "]");


        //Add as PageReaction if is valid
        if (tag != null) {
            //Create page reaction (instantiation, lifecycle, etc)
            PageReaction pageReaction = initPageReaction(activity, tag);

            // A null page is not stored, yet the fragment tracker below is still created.
            if (pageReaction != null) {
                mPageReactions.put(tag, activity, pageReaction);
            }

            createActivityLifecycleIfNeeded(activity, tag);
        }

        //Restore pubsub state
        if (savedInstanceState != null) {
            mPubSubController.restoreState(savedInstanceState);
        }
    }

    private void createActivityLifecycleIfNeeded(Activity activity, String tag) {
        // Only AppCompatActivity exposes the support FragmentManager; other activities get no
        // fragment tracking. There is one entry per activity, so activities sharing a tag each
        // keep their own tracker.
        if (activity instanceof AppCompatActivity) {

            FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();

            ActivityLifecycle activityLifecycle = new ActivityLifecycle(
                    mReactionManager,
                    mPubSubController,
                    mRouteReader,
                    mDispatcher,
                    mTrackerController,
                    tag
            );

            activityLifecycle.setDeactivatePageOnStop(mDeactivatePageOnStop);

            // Non-recursive, so fragments nested inside other fragments get no page.
            fragmentManager.registerFragmentLifecycleCallbacks(activityLifecycle, false);

            mActivityLifecycleContainer.put(lifecycleKey(tag, activity), activityLifecycle);
        }
    }

    /**
     * identityHashCode ignores any hashCode override; e.g. tag "home" with identity hash 91 gives
     * "home@91".
     */
    private static String lifecycleKey(String tag, Activity activity) {
        return tag + "@" + System.identityHashCode(activity);
    }

    /**
     * Like the fragment version in ActivityLifecycle, but the activity is its own lifecycle owner,
     * is not added as a component, and setActivity gets the activity's own tag.
     */
    private PageReaction initPageReaction(Activity activity, String tag) {
        //Search PageReaction in ReactionManager

        PageReaction pageReaction = mReactionManager.get(tag);
        if (pageReaction == null) {
            CellsPage cellsPage = mRouteReader.readRoute(tag);
            if (cellsPage == CellsPage.EMPTY) {
                Tracer.e(TAG, null, "Not page reaction for tag: [" + tag + "]");
                return null;
            } else {
                pageReaction = new JsonPageReaction(cellsPage, mDispatcher);
            }
        }

        pageReaction.init(mPubSubController, mRouteReader, mTrackerController);

        pageReaction.setPageId(activity.hashCode());
        pageReaction.setTag(tag);
        pageReaction.setActivity(tag, activity);
        // The tagged activity must be a LifecycleOwner, as ComponentActivity subclasses are; any
        // other throws ClassCastException.
        pageReaction.create((LifecycleOwner) activity);

        return pageReaction;
    }

    private void initGlobalReactions() {
        // Each supplier is called once here, so every global has one instance for the
        // application's life.
        Set<Map.Entry<String, Supplier<GlobalReaction>>> reactionEntries = mReactionManager.getGlobals().entrySet();

        for (Map.Entry<String, Supplier<GlobalReaction>> reactionEntry : reactionEntries) {
            String tag = reactionEntry.getKey();

            GlobalReaction globalReaction = reactionEntry.getValue().get();

            globalReaction.init(mPubSubController, mRouteReader, mTrackerController);

            // Page id from the reaction's own hashCode, since a global has no activity or
            // fragment.
            globalReaction.setPageId(globalReaction.hashCode());
            globalReaction.setTag(tag);
            globalReaction.create();
            // Started at once; no activity callback stops globals.
            globalReaction.onStart();

            mGlobalReactions.put(tag, globalReaction, globalReaction);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        String tag = BundleHelper.getActivityMetadata(activity, METADATA_TAG);

        Tracer.d(TAG, "onActivityStarted() called with: activity = [" + activity + "] and tag = [" + tag + "]");

        //Call onStop to all actives PageReactions
        Set<Map.Entry<String, PageReaction>> pageReactionEntries = mPageReactions.entrySet();
        // Runs for every activity, tagged or not. The previous activity's onStop comes after the
        // next one's onStart, so this stops the outgoing page before onActivityResumed starts the
        // incoming one.
        for (Map.Entry<String, PageReaction> pageReactionEntry : pageReactionEntries) {

            PageReaction pageReaction = pageReactionEntry.getValue();

            if (pageReaction.isStarted()) {
                pageReaction.onStop();
            }
        }

        //Search page for tag
        if (tag == null) {
            return;
        }

        //If it does not exist, add a PageReaction
        PageReaction pageReaction = mPageReactions.get(tag, activity);
        if (pageReaction == null) {
            pageReaction = initPageReaction(activity, tag);
            if (pageReaction != null) {
                mPageReactions.put(tag, activity, pageReaction);
            }
        }

        //Set current activity on global reactions
        for (GlobalReaction globalReaction : mGlobalReactions.values()) {
            globalReaction.setActivity(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        String tag = BundleHelper.getActivityMetadata(activity, METADATA_TAG);

        //Call onStart on the current PageReaction
        PageReaction pageReaction = mPageReactions.get(tag, activity);
        // The started check prevents a second onStart for a page already running.
        if (pageReaction != null && !pageReaction.isStarted()) {
            pageReaction.onStart();
        }

        // Plugins get every resumed activity, tagged or not.
        mWebPluginManager.setActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        //Do nothing
    }

    @Override
    public void onActivityStopped(Activity activity) {
        //Do nothing
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        //Save pubsub state
        mPubSubController.saveState(outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        String tag = BundleHelper.getActivityMetadata(activity, METADATA_TAG);

        //Remove as PageReaction if is valid
        if (tag != null) {
            // The page is removed and destroyed if it was recorded. The fragment tracker for the
            // activity is then unregistered from Reactor and from the FragmentManager.
            if (mPageReactions.containsPage(tag, activity)) {
                mPageReactions.remove(tag, activity).destroy();
            }
            if (activity instanceof AppCompatActivity) {
                ActivityLifecycle activityLifecycle = mActivityLifecycleContainer.remove(lifecycleKey(tag, activity));
                if (activityLifecycle != null) {
                    activityLifecycle.onUnregister();
                }

                FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
                fragmentManager.unregisterFragmentLifecycleCallbacks(activityLifecycle);
            }
        }
    }

    /**
     * Forwarded to the shared RouteReader used by every later readRoute call from this class and
     * its fragment trackers.
     */
    public void setFlavor(String flavor) {
        mRouteReader.setFlavor(flavor);
    }

    @Override
    public void publish(String componentId, String actionName, Object actionData) {
        Tracer.d(TAG, "publish() called with: componentId = [" + componentId + "], actionName = [" + actionName + "], param = [" + actionData + "]");

        //Publish for all page reactions
        for (PageReaction pageReaction : mPageReactions.values()) {
            // Same flag rule as ActivityLifecycle.publish.
            if (!mDeactivatePageOnStop) {
                //Call onAction() on all PageReactions
                pageReaction.publishAction(componentId, actionName, actionData);
            } else {
                //Call onAction() on started PageReactions only
                if (pageReaction.isStarted()) {
                    pageReaction.publishAction(componentId, actionName, actionData);
                }
            }
        }

        // Global reactions get every action, whatever the flag.
        for (GlobalReaction globalReaction : mGlobalReactions.values()) {
            globalReaction.publishAction(componentId, actionName, actionData);
        }
    }

    @Override
    public void clean(String componentId, String actionName) {
        Tracer.d(TAG, "clean() called with: componentId = [" + componentId + "], actionName = [" + actionName + "]");

        //Clean action for all page reactions
        for (PageReaction pageReaction : mPageReactions.values()) {
            pageReaction.cleanAction(componentId, actionName);
        }

        for (GlobalReaction globalReaction : mGlobalReactions.values()) {
            globalReaction.cleanAction(componentId, actionName);
        }
    }

    /////
    // PUBSUB PROXY CALLS
    /////

    @SuppressWarnings("WeakerAccess")
    public void cleanAllChannels() {
        mPubSubController.cleanAllChannels(true);
    }

    @SuppressWarnings("WeakerAccess")
    public void cleanChannel(String channelName) {
        mPubSubController.cleanChannel(channelName);
    }

    @SuppressWarnings("WeakerAccess")
    public void cleanChannel(String channelName, boolean ignoreBroadcastHack) {
        mPubSubController.cleanChannel(channelName, ignoreBroadcastHack);
    }


    /**
     * create sets up Tracer with the builder's log flag before construction, so the constructor's
     * logs already follow it.
     */
    public static class Builder extends AppLifecycleBuilder {

        @Override
        public AppLifecycle create() {
            //Init tracer
            Tracer.init(mEnableLog);

            // Each call builds a new instance that registers itself with the Application and
            // Reactor.
            return new AppLifecycle(this);
        }

    }

}
