/*
 * Holds one component entry of a route file exactly as passed to create, with no checks and no
 * copies. The properties map and the channel list given are the same objects the getters return,
 * so changes made to them show through.
 */
package com.rensatec.cellscore.web.data.component;

import java.util.List;
import java.util.Map;

/**
 * A component of a page as its route file defines it: tag (its id), zone, type, initial
 * properties and channels.
 */
public class ComponentDefinition {

    public enum ComponentType {
        UI, DATA_MANAGER, CROSS
    }

    /**
     * JsonPageReaction compares this tag with a firing component's id and uses it to look the
     * component up.
     */
    private final String mTag;
    private final String mZone;
    private final ComponentType mType;
    /**
     * GlobalDefinition.replace builds a new definition with a fresh map rather than changing this
     * one; JsonPageReaction skips setProperties when the map is empty.
     */
    private final Map<String, Object> mProperties;
    private final List<Channel> mChannels;

    private ComponentDefinition(String tag, String zone, ComponentType type,
                                Map<String, Object> properties, List<Channel> channels) {
        mTag = tag;
        mZone = zone;
        mType = type;
        mProperties = properties;
        mChannels = channels;
    }

    /**
     * GlobalDefinition.replace uses this to copy a definition with new properties while sharing
     * the same channel list.
     */
    public static ComponentDefinition create(String tag, String zone, ComponentType type,
                                             Map<String, Object> properties, List<Channel> channels) {
        return new ComponentDefinition(tag, zone, type, properties, channels);
    }

    public String getTag() {
        return mTag;
    }

    public String getZone() {
        return mZone;
    }

    public ComponentType getType() {
        return mType;
    }

    public Map<String, Object> getProperties() {
        return mProperties;
    }

    public List<Channel> getChannels() {
        return mChannels;
    }
}
