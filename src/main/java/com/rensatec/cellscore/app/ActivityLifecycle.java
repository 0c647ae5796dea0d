/*
 * Per-activity fragment callbacks that turn each tagged fragment into a PageReaction and route
 * Reactor actions to those pages. The constructor registers it as a Reactor publisher, and
 * onUnregister removes it. A page is built when a fragment's activity-created callback fires and
 * destroyed with the fragment; from onFragmentCreated until the fragment's view exists,
 * CellsViewModelProviders is told which fragment is being created. Pages are found by tag together
 * with fragment instance.
 */
package com.rensatec.cellscore.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.rensatec.androidtoolkit.utils.Tracer;
import com.rensatec.cellscore.pubsub.PubSubController;
import com.rensatec.cellscore.reactor.JsonPageReaction;
import com.rensatec.cellscore.reactor.PageReaction;
import com.rensatec.cellscore.reactor.PageReactionManager;
import com.rensatec.cellscore.reactor.ReactionContainer;
import com.rensatec.cellscore.trace.TrackerController;
import com.rensatec.cellscore.web.data.CellsPage;
import com.rensatec.cellscore.web.navigation.Dispatcher;
import com.rensatec.cellscore.web.reader.RouteReader;

public class ActivityLifecycle extends FragmentManager.FragmentLifecycleCallbacks
        implements ReactorPublisher {

    private static final String TAG = ActivityLifecycle.class.getSimpleName();

    /**
     * Keyed by tag and fragment instance, so two fragments sharing a tag each get their own page.
     */
    private final ReactionContainer<PageReaction> mPageReactions;

    private final PubSubController mPubSubController;
    private final RouteReader mRouteReader;
    private final TrackerController mTracker;
    private final Dispatcher mDispatcher;
    private final PageReactionManager mReactionManager;
    /**
     * Tag of the owning activity, passed to setActivity instead of the fragment's tag.
     */
    private final String mActivityTag;

    /**
     * False until set: publish then reaches every page, started or not.
     */
    private boolean mDeactivatePageOnStop;

    public ActivityLifecycle(PageReactionManager reactionManager,
                             PubSubController pubSubController,
                             RouteReader routeReader,
                             Dispatcher dispatcher,
                             TrackerController tracker,
                             String activityTag) {

        mReactionManager = reactionManager;
        mPageReactions = new ReactionContainer<>();

        mPubSubController = pubSubController;
        mRouteReader = routeReader;
        mActivityTag = activityTag;
        mDispatcher = dispatcher;
        mTracker = tracker;

        // Registered as soon as it exists; Reactor keeps it until onUnregister.
        Reactor.addPublisher(this);
    }

    public void setDeactivatePageOnStop(boolean deactivatePageOnStop) {
        mDeactivatePageOnStop = deactivatePageOnStop;
    }

    @Override
    public void onFragmentPreCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentPreCreated(fm, f, savedInstanceState);
    }

    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentCreated(fm, f, savedInstanceState);
        // Marks the fragment as the one being created; the mark is cleared in
        // onFragmentViewCreated, which the FragmentManager calls only for fragments that create a
        // view.
        CellsViewModelProviders.setCurrentCreatingFragment(f);
    }

    @Override
    public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(fm, f, v, savedInstanceState);
        CellsViewModelProviders.clearCurrentCreatingFragment(f);
    }

    @Override
    public void onFragmentActivityCreated(FragmentManager fm, Fragment fragment, Bundle savedInstanceState) {
        super.onFragmentActivityCreated(fm, fragment, savedInstanceState);

        // Fragments added without a tag get no page.
        String tag = fragment.getTag();

        //Add as PageReaction if is valid
        if (tag != null) {
            //Create page reaction (instantiation, lifecycle, etc)
            PageReaction pageReaction = initPageReaction(
                    fragment.getActivity(),
                    fragment,
                    tag
            );

            // Null when no factory is registered and no route exists for the tag; the fragment is
            // then not tracked, and its destroy is ignored.
            if (pageReaction != null) {
                mPageReactions.put(tag, fragment, pageReaction);
            }
        }
    }

    /**
     * Looks up a registered page for the tag first, otherwise builds a JsonPageReaction from the
     * route; a tag with neither is logged and gives null.
     */
    private PageReaction initPageReaction(Activity activity, Fragment fragment, String tag) {

        PageReaction pageReaction = mReactionManager.get(tag);
        if (pageReaction == null) {
            CellsPage cellsPage = mRouteReader.readRoute(tag);
            // Reference check against the EMPTY sentinel that readRoute gives when it has no page
            // for the tag.
            if (cellsPage == CellsPage.EMPTY) {
                Tracer.e(TAG, null, "Not page reaction for tag: [" + tag + "]");
                return null;
            } else {
                pageReaction = new JsonPageReaction(cellsPage, mDispatcher);
            }
        }

        // init hands over the shared pub-sub, route reader and tracker before any setter or create
        // runs.
        pageReaction.init(mPubSubController, mRouteReader, mTracker);

        pageReaction.setPageId(fragment.hashCode());
        pageReaction.setTag(tag);
        pageReaction.setActivity(mActivityTag, activity);
        // The fragment is added as a component under the page's own tag before create receives the
        // fragment.
        pageReaction.addComponent(tag, fragment);
        pageReaction.create(fragment);

        return pageReaction;
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentDestroyed(fm, f);

        String tag = f.getTag();

        //Remove as PageReaction if is valid
        if (tag != null && mPageReactions.containsPage(tag, f)) {
            mPageReactions.remove(tag, f).destroy();
        }
    }

    /**
     * Package-private; AppLifecycle calls it when the owning activity is destroyed.
     */
    void onUnregister() {
        Reactor.removePublisher(this);
    }

    @Override
    public void publish(String subscribeId, String actionName, Object actionData) {

        Tracer.d(TAG, "publish() called with: componentId = [" + subscribeId + "], actionName = [" + actionName + "], param = [" + actionData + "]");

        for (PageReaction pageReaction : mPageReactions.values()) {
            // Flag read per page; with it set, a page whose isStarted is false is skipped.
            if (!mDeactivatePageOnStop) {
                //Call onAction() on all PageReactions
                pageReaction.publishAction(subscribeId, actionName, actionData);
            } else {
                //Call onAction() on started PageReactions only
                if (pageReaction.isStarted()) {
                    pageReaction.publishAction(subscribeId, actionName, actionData);
                }
            }
        }
    }

    @Override
    public void clean(String componentId, String actionName) {
        Tracer.d(TAG, "clean() called with: componentId = [" + componentId + "], actionName = [" + actionName + "]");

        //Clean action for all page reactions
        for (PageReaction pageReaction : mPageReactions.values()) {
            // Cleaning reaches every page whatever its started state or the flag.
            pageReaction.cleanAction(componentId, actionName);
        }
    }
}
