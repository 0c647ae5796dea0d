/*
 * Wires a route-file page to the pub/sub and the Dispatcher by walking its component definitions.
 * onCreate runs once when the page opens, and each subscription it makes goes into mDisposables,
 * which destroy clears. onAction and onCleanAction walk the same definitions again, matching a
 * component id to a tag and an action name to an OUT channel's key.
 */
package com.rensatec.cellscore.reactor;

import android.app.Activity;

import com.rensatec.cells.component.kit.common.Component;
import com.rensatec.cellscore.component.EmptyMessage;
import com.rensatec.cellscore.component.ErrorMessage;
import com.rensatec.cellscore.pubsub.PubSubMessage;
import com.rensatec.cellscore.web.data.CellsPage;
import com.rensatec.cellscore.web.data.component.Channel;
import com.rensatec.cellscore.web.data.component.ComponentDefinition;
import com.rensatec.cellscore.web.navigation.Dispatcher;

/**
 * The reaction of a page defined by its route file: on creation each component gets its
 * properties, and each IN channel sets the component's property (key) from the channel's
 * messages; an action a component fires goes out on its OUT channel of that key, or, when that
 * channel's name is a route ("/..."), opens that route.
 */
public class JsonPageReaction extends PageReaction {

    private final CellsPage mCellsPage;
    private final Dispatcher mDispatcher;

    public JsonPageReaction(CellsPage cellsPage, Dispatcher dispatcher) {
        mCellsPage = cellsPage;
        mDispatcher = dispatcher;
    }

    @Override
    protected void onCreate() {
        for (final ComponentDefinition definition : mCellsPage.getComponents()) {
            // A null or non-Component result only skips the initial properties; its IN channels
            // are still subscribed below.
            Object component = getComponent(definition.getTag());
            if (component instanceof Component && !definition.getProperties().isEmpty()) {
                ((Component) component).setProperties(definition.getProperties());
            }
            for (final Channel channel : definition.getChannels()) {
                if (channel.getType() != Channel.ChannelType.IN) {
                    continue;
                }
                // getChannel makes the channel if needed. Because the channel buffers its last
                // message, a message already held is delivered at once on subscribing, so a
                // component still gets data published before the page opened.
                mDisposables.add(mPubSubController.getChannel(channel.getName()).getSubject()
                        .subscribe(message -> deliver(definition.getTag(), channel.getKey(), (PubSubMessage) message)));
            }
        }
    }

    private void deliver(String tag, String property, PubSubMessage message) {
        // A cleaned channel holds an EmptyMessage and a failed one an ErrorMessage; skipping both
        // leaves the property at its last value instead of setting it to null or a Throwable.
        if (message instanceof EmptyMessage || message instanceof ErrorMessage) {
            return;
        }
        // The component is looked up again for each message rather than captured at subscribe
        // time, so one registered after onCreate still receives later messages.
        Object component = getComponent(tag);
        if (component instanceof Component) {
            ((Component) component).setProperty(property, message.getPayload());
        }
    }

    @Override
    protected void onAction(String componentId, String actionName, Object actionData) {
        for (ComponentDefinition definition : mCellsPage.getComponents()) {
            // An id that matches no tag of this page is ignored, since onAction also receives
            // other pages' actions.
            if (!definition.getTag().equals(componentId)) {
                continue;
            }
            for (Channel channel : definition.getChannels()) {
                // Every matching OUT channel acts, so an action "select" wired to two OUT channels
                // keyed "select" reaches both.
                if (channel.getType() != Channel.ChannelType.OUT || !actionName.equals(channel.getKey())) {
                    continue;
                }
                Activity activity = getActivity();
                // For example, a channel named "/detail" opens that route and sends nothing on the
                // pub/sub; the navigation is dropped when the weakly held activity is unset or
                // gone.
                if (channel.getName().startsWith("/")) {
                    if (activity != null) {
                        mDispatcher.dispatch(activity, channel.getName());
                    }
                } else {
                    // The channel keeps this message, so later subscribers also receive it.
                    mPubSubController.sendMessageToChannel(new PubSubMessage<>(channel.getName(), actionData), false);
                }
            }
        }
    }

    @Override
    protected void onCleanAction(String componentId, String actionName) {
        for (ComponentDefinition definition : mCellsPage.getComponents()) {
            if (!definition.getTag().equals(componentId)) {
                continue;
            }
            for (Channel channel : definition.getChannels()) {
                if (channel.getType() == Channel.ChannelType.OUT && actionName.equals(channel.getKey())) {
                    // A route name ("/...") also reaches cleanChannel, which does nothing unless a
                    // channel of that name exists.
                    mPubSubController.cleanChannel(channel.getName());
                }
            }
        }
    }
}
