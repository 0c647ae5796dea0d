package com.rensatec.cellscore.pubsub;

/**
 * A message on a channel: the channel's name and the payload.
 */
public class PubSubMessage<T> {

    private final String mChannelName;
    private final T mPayload;

    public PubSubMessage(String channelName, T payload) {
        mChannelName = channelName;
        mPayload = payload;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public T getPayload() {
        return mPayload;
    }

    @Override
    public String toString() {
        return mChannelName + ": " + mPayload;
    }
}
