/*
 * Holds components in one process-wide instance: a global container keyed by int or String id, and
 * a page container whose entries are keyed by an int page id. Every static method delegates to
 * that single instance. Overloads that take a Component use its getId() as the key. Page lookups
 * go through mPageComponents.get(pageId), so the page id must match the one used when adding.
 */
package com.rensatec.cellscore.app;

import com.rensatec.cells.component.kit.common.Component;

public class ComponentManager {
    /**
     * Created eagerly. The private constructor keeps this the only instance.
     */
    private static final ComponentManager instance = new ComponentManager();

    private ComponentContainer mGlobalComponents = new ComponentContainer();
    private PageContainer mPageComponents = new PageContainer();

    private ComponentManager() {
    }

    public static void add(int id, Object obj) {
        instance.mGlobalComponents.add(id, obj);
    }

    public static void add(String id, Object obj) {
        instance.mGlobalComponents.add(id, obj);
    }

    public static void add(Component component) {
        instance.mGlobalComponents.add(component.getId(), component);
    }

    /**
     * CellsViewModelProviders passes a fragment's hashCode as pageId here.
     */
    public static void addComponentToPage(int pageId, int componentId, Object obj) {
        instance.mPageComponents.get(pageId).add(componentId, obj);
    }

    public static void addComponentToPage(int pageId, String componentId, Object obj) {
        instance.mPageComponents.get(pageId).add(componentId, obj);
    }

    public static void addComponentToPage(int pageId, Component component) {
        instance.mPageComponents.get(pageId).add(component.getId(), component);
    }

    public static <T> T get(String componentId) {
        return instance.mGlobalComponents.get(componentId);
    }

    public static <T> T get(int pageId, String componentId) {
        return instance.mPageComponents.get(pageId).get(componentId);
    }

    public static void remove(String componentId){
        instance.mGlobalComponents.remove(componentId);
    }

    public static void remove(int componentId){
        instance.mGlobalComponents.remove(componentId);
    }

    /**
     * Clears the page's contents first, then removes the page entry itself.
     */
    public static void clearScreen(int screenId){
        instance.mPageComponents.get(screenId).clear();
        instance.mPageComponents.remove(screenId);
    }

    /**
     * Replaces the whole page container, so pages added before this call are no longer reachable.
     */
    public static void addPageContainer(PageContainer container){
        instance.mPageComponents = container;
    }
}
