package com.rensatec.cellscore.web.model.channel;

import com.rensatec.cellscore.channel.model.Channel;

/**
 * A channel the web page shares: its last message is sent to the page whenever the web view is
 * opened.
 */
public class WebChannel<T> extends Channel<T> {

    public WebChannel(String name) {
        super(name);
    }

    @Override
    public Channel<T> cloneWithName(String name) {
        return new WebChannel<>(name);
    }
}
