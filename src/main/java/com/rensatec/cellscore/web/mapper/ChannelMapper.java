/*
 * Builds Channel objects from route-file channels and stamps each one with the direction given at
 * construction, so each direction needs its own mapper.
 */
package com.rensatec.cellscore.web.mapper;

import com.rensatec.cellscore.web.data.component.Channel;
import com.rensatec.cellscore.web.model.page.components.ChannelDTO;

/**
 * Reads the channels of one direction of a component.
 */
public class ChannelMapper implements Mapper<ChannelDTO, Channel> {

    private final Channel.ChannelType mType;

    public ChannelMapper(Channel.ChannelType type) {
        mType = type;
    }

    @Override
    public Channel modelToData(ChannelDTO modelObject) {
        // Name and key are passed as read, and are null when the file leaves them out.
        return new Channel(mType, modelObject.getName(), modelObject.getKey());
    }

    @Override
    public ChannelDTO dataToModel(Channel dataObject) {
        return null;
    }
}
