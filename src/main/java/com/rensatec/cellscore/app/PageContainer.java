package com.rensatec.cellscore.app;

import java.util.HashMap;
import java.util.Map;

/**
 * The components of each page, by page id. A page's container is made the first time it is asked
 * for.
 */
public class PageContainer {

    private final Map<Integer, ComponentContainer> mPages = new HashMap<>();

    public ComponentContainer get(int pageId) {
        ComponentContainer container = mPages.get(pageId);
        if (container == null) {
            container = new ComponentContainer();
            mPages.put(pageId, container);
        }
        return container;
    }

    public void remove(int pageId) {
        mPages.remove(pageId);
    }
}
