/*
 * Carries one channel's name and content to the page; the field names become the message keys, and
 * the one-argument constructor leaves content null.
 */
package com.rensatec.cellscore.web.model.to_web;

import com.rensatec.cells.bridge.model.base.PayloadDTO;

/**
 * A channel's content for the page: {"channel":"...","content":...}.
 */
public class ChannelMessageDTO extends PayloadDTO {

    private final String channel;
    private final Object content;

    public ChannelMessageDTO(String channel) {
        this(channel, null);
    }

    public ChannelMessageDTO(String channel, Object content) {
        this.channel = channel;
        this.content = content;
    }
}
