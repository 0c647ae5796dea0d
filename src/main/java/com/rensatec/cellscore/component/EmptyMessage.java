package com.rensatec.cellscore.component;

import com.rensatec.cellscore.pubsub.PubSubMessage;

/**
 * What a cleaned channel holds: no payload.
 */
public class EmptyMessage extends PubSubMessage<Object> {

    public EmptyMessage(String channelName) {
        super(channelName, null);
    }
}
