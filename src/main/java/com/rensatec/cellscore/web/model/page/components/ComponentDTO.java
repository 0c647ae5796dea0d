/*
 * Holds one component as Gson reads it from a route file; the getters supply defaults when the
 * type or the channel lists are missing.
 */
package com.rensatec.cellscore.web.model.page.components;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A component in a route file: {"tag","zone","type":"UI"|"DM"|...,"properties":{},
 * "inChannels":[],"outChannels":[]}.
 */
public class ComponentDTO {

    private String tag;
    private String zone;
    private String type;
    private Map<String, Object> properties;
    private List<ChannelDTO> inChannels;
    private List<ChannelDTO> outChannels;

    public String getTag() {
        return tag;
    }

    public String getZone() {
        return zone;
    }

    public String getType() {
        // An absent type reads as "", never null.
        return type == null ? "" : type;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public List<ChannelDTO> getInChannels() {
        // When the list is absent, a new empty list is made on each call, so adding to it changes
        // nothing.
        return inChannels == null ? new ArrayList<ChannelDTO>() : inChannels;
    }

    public List<ChannelDTO> getOutChannels() {
        return outChannels == null ? new ArrayList<ChannelDTO>() : outChannels;
    }
}
