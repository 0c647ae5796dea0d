package com.rensatec.cellscore.app;

import java.util.HashMap;
import java.util.Map;

/**
 * Components by id. A numeric id is kept as its decimal text, so get("7") finds what add(7, ...)
 * stored.
 */
public class ComponentContainer {

    private final Map<String, Object> mComponents = new HashMap<>();

    public void add(int id, Object component) {
        add(String.valueOf(id), component);
    }

    public void add(String id, Object component) {
        mComponents.put(id, component);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String id) {
        return (T) mComponents.get(id);
    }

    public void remove(String id) {
        mComponents.remove(id);
    }

    public void remove(int id) {
        remove(String.valueOf(id));
    }

    public void clear() {
        mComponents.clear();
    }
}
