package com.rensatec.cellscore.component;

import com.rensatec.cellscore.pubsub.PubSubMessage;

/**
 * A failure reported on a channel instead of a value.
 */
public class ErrorMessage extends PubSubMessage<Throwable> {

    public ErrorMessage(String channelName, Throwable error) {
        super(channelName, error);
    }
}
