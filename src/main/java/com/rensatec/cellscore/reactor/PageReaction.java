package com.rensatec.cellscore.reactor;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.rensatec.cellscore.app.ComponentManager;
import com.rensatec.cellscore.pubsub.PubSubController;
import com.rensatec.cellscore.trace.TrackerController;
import com.rensatec.cellscore.web.reader.RouteReader;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a page (an activity or fragment with a cells tag) does with the actions its components
 * fire. The lifecycles create it when the page opens, start it while the page is in front,
 * stop it when another page comes and destroy it when the page closes; the actions fired
 * through the Reactor reach onAction.
 */
public abstract class PageReaction {

    protected PubSubController mPubSubController;
    protected RouteReader mRouteReader;
    protected TrackerController mTracker;
    protected final CompositeDisposable mDisposables = new CompositeDisposable();

    private final Map<String, Object> mComponents = new LinkedHashMap<>();
    private int mPageId;
    private String mTag;
    private String mActivityTag;
    private WeakReference<Activity> mActivity = new WeakReference<>(null);
    private boolean mStarted;

    public void init(PubSubController pubSubController, RouteReader routeReader, TrackerController tracker) {
        mPubSubController = pubSubController;
        mRouteReader = routeReader;
        mTracker = tracker;
    }

    public void setPageId(int pageId) {
        mPageId = pageId;
    }

    public int getPageId() {
        return mPageId;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }

    /**
     * @param activityTag the cells tag of the activity (the page's own tag for an activity page)
     */
    public void setActivity(String activityTag, Activity activity) {
        mActivityTag = activityTag;
        mActivity = new WeakReference<>(activity);
    }

    public String getActivityTag() {
        return mActivityTag;
    }

    public Activity getActivity() {
        return mActivity.get();
    }

    /** A component of this page (a fragment, a view model ...) under its id. */
    public void addComponent(String id, Object component) {
        mComponents.put(id, component);
    }

    /**
     * The component of that id: this page's own, then those registered for the page in the
     * ComponentManager, then the global ones.
     */
    @SuppressWarnings("unchecked")
    public <C> C getComponent(String id) {
        Object component = mComponents.get(id);
        if (component == null) {
            component = ComponentManager.get(mPageId, id);
        }
        if (component == null) {
            component = ComponentManager.get(id);
        }
        return (C) component;
    }

    public void create(LifecycleOwner owner) {
        onCreate();
    }

    /** Called once when the page closes: the subscriptions made in onCreate end. */
    public void destroy() {
        mDisposables.clear();
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void onStart() {
        mStarted = true;
    }

    public void onStop() {
        mStarted = false;
    }

    public void publishAction(String componentId, String actionName, Object actionData) {
        onAction(componentId, actionName, actionData);
    }

    public void cleanAction(String componentId, String actionName) {
        onCleanAction(componentId, actionName);
    }

    /** Called once when the page opens. */
    protected void onCreate() {
    }

    /** An action fired by a component (of any page; check componentId). */
    protected void onAction(String componentId, String actionName, Object actionData) {
    }

    /** A component asked to forget the last data of one of its actions. */
    protected void onCleanAction(String componentId, String actionName) {
    }
}
