package com.rensatec.cellscore.pubsub;

import android.os.Bundle;

import com.rensatec.cellscore.channel.model.Channel;
import com.rensatec.cellscore.component.EmptyMessage;
import com.rensatec.cellscore.helper.RxHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The channels of the app by name. A message goes to its channel (made on first use), which
 * keeps it for later subscribers; cleaning a channel leaves an EmptyMessage in it.
 */
public class PubSubController {

    private static final String STATE_CHANNELS = "cells-pubsub-channels";
    private static final String STATE_PREFIX = "cells-pubsub:";

    private final Map<String, Channel> mChannels = new LinkedHashMap<>();

    public synchronized Channel createChannelIfNeeded(Channel channel) {
        Channel existing = mChannels.get(channel.getName());
        if (existing != null) {
            return existing;
        }
        mChannels.put(channel.getName(), channel);
        return channel;
    }

    public synchronized Channel getChannel(String name) {
        return createChannelIfNeeded(new Channel<>(name));
    }

    /**
     * @param ignoreBroadcastHack kept for the callers; every message reaches the channel's
     *                            subscribers.
     */
    @SuppressWarnings("unchecked")
    public void sendMessageToChannel(PubSubMessage message, boolean ignoreBroadcastHack) {
        getChannel(message.getChannelName()).getSubject().onNext(message);
    }

    public synchronized Map<String, Channel> getChannels() {
        return new LinkedHashMap<>(mChannels);
    }

    public void cleanChannel(String channelName) {
        cleanChannel(channelName, false);
    }

    @SuppressWarnings("unchecked")
    public void cleanChannel(String channelName, boolean ignoreBroadcastHack) {
        Channel channel;
        synchronized (this) {
            channel = mChannels.get(channelName);
        }
        if (channel != null) {
            channel.getSubject().onNext(new EmptyMessage(channelName));
        }
    }

    public void cleanAllChannels(boolean ignoreBroadcastHack) {
        for (String name : getChannels().keySet()) {
            cleanChannel(name, ignoreBroadcastHack);
        }
    }

    /** Keeps the last payload of each channel that holds a serializable one. */
    public void saveState(Bundle outState) {
        ArrayList<String> names = new ArrayList<>();
        for (Map.Entry<String, Channel> entry : getChannels().entrySet()) {
            Object last = RxHelper.getSubjectBuffer(entry.getValue().getSubject());
            if (last instanceof PubSubMessage && !(last instanceof EmptyMessage)
                    && ((PubSubMessage) last).getPayload() instanceof Serializable) {
                names.add(entry.getKey());
                outState.putSerializable(STATE_PREFIX + entry.getKey(),
                        (Serializable) ((PubSubMessage) last).getPayload());
            }
        }
        outState.putStringArrayList(STATE_CHANNELS, names);
    }

    /** Puts back the payloads saveState kept, on channels that hold nothing yet. */
    public void restoreState(Bundle savedState) {
        ArrayList<String> names = savedState.getStringArrayList(STATE_CHANNELS);
        if (names == null) {
            return;
        }
        for (String name : names) {
            Channel channel = getChannel(name);
            if (RxHelper.getSubjectBuffer(channel.getSubject()) == null) {
                sendMessageToChannel(new PubSubMessage<>(name, savedState.getSerializable(STATE_PREFIX + name)), true);
            }
        }
    }
}
