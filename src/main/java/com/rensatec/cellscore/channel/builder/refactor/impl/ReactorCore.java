/*
 * Records action and reaction rules for one channel into an ActionReactionContainer through a
 * fluent chain. Every stage interface is implemented here, and each stage method returns this.
 * when(id) stores the action source, and doAction(spec) registers an Action bound to the current
 * channel. onlyIf, withPermissions, delay and trace store pending settings. A terminal do* method
 * then builds a Reaction from those settings and registers it. and() resets per-reaction settings
 * and, if an action exists, moves the chain to a cloned channel with a duplicated action.
 */
package com.rensatec.cellscore.channel.builder.refactor.impl;

import androidx.annotation.IdRes;

import com.rensatec.androidtoolkit.optional.function.Predicate;
import com.rensatec.cells.component.kit.model.ActionSpec;
import com.rensatec.cells.component.kit.tracking.TrackingEvent;
import com.rensatec.cellscore.channel.builder.refactor.ReactorCoreBuilder;
import com.rensatec.cellscore.channel.builder.refactor.WebNavigationDecision;
import com.rensatec.cellscore.channel.container.ActionReactionContainer;
import com.rensatec.cellscore.channel.model.Action;
import com.rensatec.cellscore.channel.model.Channel;
import com.rensatec.cellscore.channel.model.Reaction;
import com.rensatec.cellscore.web.WebController;
import com.rensatec.cellscore.web.model.to_web.WebNavigation;
import com.rensatec.cellscore.web.navigation.Route;

public class  ReactorCore<T> implements ReactorCoreBuilder.PlainSimplexChannelBuilder, ReactorCoreBuilder.PlainActionBuilder, ReactorCoreBuilder.PlainThenActionBuilder,
        ReactorCoreBuilder.ReactionBuilder, ReactorCoreBuilder.ReactionExecutionBuilder, ReactorCoreBuilder.AndReactionBuilder{

    /**
     * Starts as the channel given to the constructor. Each and() after an action replaces it with
     * a renamed clone.
     */
    private Channel<T> mChannel;
    private Action<T> mAction;
    private ActionReactionContainer mContainer;
    /**
     * Set by when() and read by doAction(). If when() was not called first, it is still null
     * there.
     */
    private String mActionComponentId;
    /**
     * Counts and() calls. The count becomes the suffix of the cloned channel's name.
     */
    private int mReactionCount;
    private String mReactionComponentId;
    /**
     * Shared by delay() and delayWebNavigation(), so the last call wins. For example,
     * delayWebNavigation(300) followed by delay(100) leaves 100.
     */
    private long mDelay;
    private String[] mPermissions;
    private Predicate<T> mPredicate;
    private Reaction.TracerMessageMapper<T> mTracerMessageMapper;

    public ReactorCore(Channel<T> channel, ActionReactionContainer container){
        mChannel = channel;
        mContainer = container;
    }

    /* When an action happens */
    @Override
    public ReactorCoreBuilder.PlainActionBuilder when(String actionComponentId) {
        // Only stores the id. Nothing is registered until doAction.
        mActionComponentId = actionComponentId;
        return this;
    }

    @Override
    public ReactorCoreBuilder.PlainThenActionBuilder doAction(ActionSpec spec) {
        // The Action captures mChannel as it is now. It is registered at once, before any reaction
        // exists.
        mAction = new Action<>(mActionComponentId, spec, mChannel);
        mContainer.addAction(mAction);
        return this;
    }


/*
When a predicate is filled
* */
    @Override
    public ReactorCoreBuilder.ReactionBuilder onlyIf(Predicate<T> predicate) {
        mPredicate = predicate;
        return this;
    }

    /*
    * When the user needs some permissions granted
    * */
    @Override
    public ReactorCoreBuilder.ReactionBuilder withPermissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    /*
    To delay the web navigation
    */
    @Override
    public ReactorCoreBuilder.ReactionBuilder delayWebNavigation(long delay) {
        mDelay = delay;
        return this;
    }

    /*
    To send a default track when the reaction starts
    * */
    @Override
    public ReactorCoreBuilder.ReactionExecutionBuilder trace() {
        // The default mapper ignores the data and builds the event from the message alone.
        return trace((msg, data) -> new TrackingEvent(msg));
    }

    /*
    To send a custom track when the reaction starts
     * */
    @Override
    public ReactorCoreBuilder.ReactionExecutionBuilder trace(Reaction.TracerMessageMapper<T> tracerMapper) {
        mTracerMessageMapper = tracerMapper;
        return this;
    }

    /*
    To retard the reaction execution
    * */
    @Override
    public ReactorCoreBuilder.ReactionExecutionBuilder delay(long delay) {
        mDelay = delay;
        return this;
    }


    /* Generic web controller*/
    @Override
    public void doWebNavigation( String route) {
        // Every web navigation reaction targets the fixed component id
        // "component-id-cells-web-controller" with cleanChannel and websNavByFakeMessage set to
        // true. It ignores mReactionComponentId and the channel's auto-clean setting.
        addReaction("component-id-cells-web-controller", true, true,null, createOpenWeb(route, null, true));
    }

    @Override
    public void doWebNavigation(WebNavigation navigation) {
        // The prebuilt navigation is opened with the runtime data passed through.
        addReaction("component-id-cells-web-controller", true, true,null, (activity, component, data) -> component.openWeb(activity, navigation, data));
    }

    @Override
    public void doWebNavigation(String route, int enterAnimation, int exitAnimation, int loadingLayout) {
        // Animations and the loading layout are wrapped in a target Route whose activity is null.
        addReaction("component-id-cells-web-controller", true, true, null, createOpenWeb(route, createWebTarget(enterAnimation, exitAnimation, loadingLayout), true));
    }

    @Override
    public void doWebNavigation(String route, Route target) {
        addReaction("component-id-cells-web-controller", true, true,null, createOpenWeb(route, target, true));
    }

    @Override
    public void doWebNavigationWithoutParams(String route, Route target) {
        // WithoutParams passes isNextScreen=false, so openWeb receives null instead of the channel
        // data.
        addReaction("component-id-cells-web-controller", true, true,null, createOpenWeb(route, target, false));
    }

    @Override
    public void doWebNavigationWithoutParams(WebNavigationDecision navigationDecision) {
        // The decision still sees the data to pick a navigation, but openWeb is given null data.
        addReaction("component-id-cells-web-controller", true, true,null, (activity, component, data) ->
                component.openWeb(activity,navigationDecision.choice(data), null));
    }

    @Override
    public void doWebNavigation(WebNavigationDecision navigationDecision) {
        addReaction("component-id-cells-web-controller", true, true, null,
                (activity, component, data) -> component.openWeb(activity, navigationDecision.choice(data),data));
    }

    /**
     * The WebNavigation is built once, when the rule is configured, and reused on every execution.
     * isNextScreen only decides whether the runtime data is forwarded.
     */
    private Reaction.NavigationExecution<WebController, T> createOpenWeb(String route, Route target, boolean isNextScreen) {
        WebNavigation navigation = new WebNavigation.Builder()
                .route(route)
                .nativeContainer(target)
                .build();
        return (activity, component, data) -> component.openWeb(activity, navigation, isNextScreen ? data : null);
    }

    /**
     * Only the animations and layout are set. The activity is explicitly null.
     */
    private Route createWebTarget(int enterAnimation, int exitAnimation, int loadingLayout) {
        return new Route.Builder()
                .activity(null)
                .animationIn(enterAnimation)
                .animationOut(exitAnimation)
                .loadingLayout(loadingLayout)
                .build();
    }


/*
The interaction/ls command target execution
* */
    @SuppressWarnings("unused")
    @Override
    public ReactorCoreBuilder.ReactionExecutionBuilder in(String componentId, Class ofType) {
        // ofType is not used. Only the id is stored, and it is read by the next doReaction or
        // doNavigation.
        mReactionComponentId = componentId;
        return this;
    }

    @SuppressWarnings("unused")
    @Override
    public ReactorCoreBuilder.ReactionExecutionBuilder in(@IdRes int componentId, Class ofType) {
        // An int id becomes its decimal string: 42 becomes "42".
        mReactionComponentId = String.valueOf(componentId);
        return this;
    }

    @SuppressWarnings("unused")
    @Override
    public ReactorCoreBuilder.ReactionExecutionBuilder inside(String componentId, Class ofType) {
        // The inside variants are aliases of in with the same arguments.
        return in(componentId, ofType);
    }

    @SuppressWarnings("unused")
    @Override
    public ReactorCoreBuilder.ReactionExecutionBuilder inside(@IdRes int componentId, Class ofType) {
        return in(componentId, ofType);
    }

/*
The interaction and callback execution
* */
    @Override
    public <C> ReactorCoreBuilder.AndReactionBuilder doReaction(Reaction.ReactionExecution<C,T> reactionExecution) {
        // Follows the channel's own auto-clean setting. Unlike the navigation and clean variants,
        // it returns a stage that allows and().
        addReaction(mReactionComponentId, mChannel.isAutoClean(), false, reactionExecution, null);
        return this;
    }

    @Override
    public <C> void doNavigation(Reaction.NavigationExecution<C,T> navExecution) {
        addReaction(mReactionComponentId, mChannel.isAutoClean(), false, null, navExecution);
    }

    @Override
    public <C> void doReactionAndCleanChannel(Reaction.ReactionExecution<C,T> reactionExecution) {
        // The AndCleanChannel variants force cleanChannel to true, whatever the channel's
        // auto-clean setting is.
        addReaction(mReactionComponentId, true, false, reactionExecution, null);
    }

    @Override
    public <C> void doNavigationAndCleanChannel(Reaction.NavigationExecution<C,T> navExecution) {
        addReaction(mReactionComponentId, true, false, null, navExecution);
    }

/*
    Create a new channel for AND case
* */
    @Override
    public ReactorCoreBuilder.ReactionBuilder and() {
        // Resets delay, permissions and predicate so the next reaction does not inherit them. The
        // tracer mapper and reaction component id are kept.
        mDelay = 0;
        mPermissions = null;
        mPredicate = null;
        mReactionCount++;
        // Without a prior doAction, the next reaction is added on the same channel. With an
        // action, names chain from the current clone: "login" becomes "login_1", then "login_1_2".
        if (mAction != null) {
            mChannel = mChannel.cloneWithName(mChannel.getName() + "_" + mReactionCount);
            mAction = mAction.duplicateWithChannel(mChannel);
            // Registering the duplicate lets the same action also trigger the reactions on the new
            // channel.
            mContainer.addAction(mAction);
        }
        return this;
    }

    /**
     * Reads all pending builder state at this moment. The action is null if doAction was never
     * called.
     */
    private <C> void addReaction(String componentId, boolean cleanChannel, boolean websNavByFakeMessage,
                                      Reaction.ReactionExecution<C, T> reactionExecution, Reaction.NavigationExecution<C,T> navExecution){
        Reaction<T> reaction = new Reaction.Builder<T>()
                .componentId(componentId)
                .channel(mChannel)
                .delay(mDelay)
                .permissionsNeeded(mPermissions)
                .cleanChannel(cleanChannel)
                .action(mAction)
                .execution(reactionExecution)
                .navigation(navExecution, websNavByFakeMessage) //WebComponent
                .tracerMapper(mTracerMessageMapper)
                .filter(mPredicate)
                .build();
        // The reaction is registered immediately. Later setter calls only affect reactions added
        // after them.
        mContainer.addReaction(reaction);
    }

/*
    Continue with the simplex construction
*/
    @Override
    public ReactorCoreBuilder.ReactionBuilder then() {
        // Changes no state. It only moves the chain to the reaction stage.
        return this;
    }
}
