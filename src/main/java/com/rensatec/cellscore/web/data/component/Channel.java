package com.rensatec.cellscore.web.data.component;

/**
 * A channel a page component is wired to: an IN channel sets the component's property named by
 * key, an OUT channel carries the data of the component's action named by key.
 */
public class Channel {

    public enum ChannelType {
        IN, OUT
    }

    private final ChannelType mType;
    private final String mName;
    private final String mKey;

    public Channel(ChannelType type, String name, String key) {
        mType = type;
        mName = name;
        mKey = key;
    }

    public ChannelType getType() {
        return mType;
    }

    public String getName() {
        return mName;
    }

    public String getKey() {
        return mKey;
    }
}
