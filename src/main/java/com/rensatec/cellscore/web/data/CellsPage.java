package com.rensatec.cellscore.web.data;

import com.rensatec.cellscore.web.data.component.ComponentDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A page as its route file defines it: its route, the navigation operation that opens it and
 * its components. EMPTY stands for a page with no file.
 */
public class CellsPage {

    public static final CellsPage EMPTY = new CellsPage("", "", Collections.<ComponentDefinition>emptyList());

    private final String mRoute;
    private final String mOperation;
    private final List<ComponentDefinition> mComponents;

    public CellsPage(String route, String operation, List<ComponentDefinition> components) {
        mRoute = route == null ? "" : route;
        mOperation = operation == null ? "" : operation;
        mComponents = components == null ? new ArrayList<ComponentDefinition>() : components;
    }

    public String getRoute() {
        return mRoute;
    }

    public String getOperation() {
        return mOperation;
    }

    public List<ComponentDefinition> getComponents() {
        return mComponents;
    }

    /**
     * This (common) page with a flavor's definition over it: the definition's route and
     * operation win when set, and its components replace those with the same tag.
     */
    public CellsPage merge(CellsPage definition) {
        if (definition == null || definition == EMPTY) {
            return this;
        }
        if (this == EMPTY) {
            return definition;
        }
        Map<String, ComponentDefinition> components = new LinkedHashMap<>();
        for (ComponentDefinition component : mComponents) {
            components.put(component.getTag(), component);
        }
        for (ComponentDefinition component : definition.mComponents) {
            components.put(component.getTag(), component);
        }
        return new CellsPage(definition.mRoute.isEmpty() ? mRoute : definition.mRoute,
                definition.mOperation.isEmpty() ? mOperation : definition.mOperation,
                new ArrayList<>(components.values()));
    }
}
