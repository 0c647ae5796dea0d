package com.rensatec.cellscore.reactor;

import com.rensatec.cellscore.helper.Supplier;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The page reactions the app defines, by page tag, and its global reactions (alive for the
 * whole process). Each page that opens gets a new reaction from its supplier.
 */
public class PageReactionManager {

    private final Map<String, Supplier<? extends PageReaction>> mPages = new HashMap<>();
    private final Map<String, Supplier<GlobalReaction>> mGlobals = new LinkedHashMap<>();

    public void add(String tag, Supplier<? extends PageReaction> supplier) {
        mPages.put(tag, supplier);
    }

    public void addGlobal(String tag, Supplier<GlobalReaction> supplier) {
        mGlobals.put(tag, supplier);
    }

    /** A new reaction for the page, or null when the app defines none for that tag. */
    public PageReaction get(String tag) {
        Supplier<? extends PageReaction> supplier = tag == null ? null : mPages.get(tag);
        return supplier == null ? null : supplier.get();
    }

    public Map<String, Supplier<GlobalReaction>> getGlobals() {
        return mGlobals;
    }
}
