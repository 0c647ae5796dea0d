package com.rensatec.cellscore.reactor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The reactions alive, one per page tag and owner (the activity or fragment showing it).
 */
public class ReactionContainer<T> {

    private final Map<String, T> mReactions = new LinkedHashMap<>();

    private static String key(String tag, Object owner) {
        return tag + "@" + System.identityHashCode(owner);
    }

    public synchronized void put(String tag, Object owner, T reaction) {
        mReactions.put(key(tag, owner), reaction);
    }

    public synchronized T get(String tag, Object owner) {
        return mReactions.get(key(tag, owner));
    }

    public synchronized boolean containsPage(String tag, Object owner) {
        return mReactions.containsKey(key(tag, owner));
    }

    public synchronized T remove(String tag, Object owner) {
        return mReactions.remove(key(tag, owner));
    }

    /** A copy, so reactions can come and go while it is walked. */
    public synchronized Set<Map.Entry<String, T>> entrySet() {
        return new LinkedHashMap<>(mReactions).entrySet();
    }

    public synchronized Collection<T> values() {
        return new ArrayList<>(mReactions.values());
    }
}
