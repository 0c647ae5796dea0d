package com.rensatec.cellscore.web.model.to_web;

import com.rensatec.cells.bridge.model.base.PayloadDTO;

import java.util.List;

/**
 * Several channels' contents for the page at once: {"channels":[...]}.
 */
public class PubSubBulkDTO extends PayloadDTO {

    private final List<ChannelMessageDTO> channels;

    public PubSubBulkDTO(List<ChannelMessageDTO> channels) {
        this.channels = channels;
    }
}
