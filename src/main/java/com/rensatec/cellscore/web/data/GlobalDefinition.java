/*
 * Builds a copy of a page in which "{{name}}" placeholders among component properties are
 * resolved. The route, operation, tags, zones, types and channels stay as they were. The
 * properties field is only the fallback after the global configuration.
 */
package com.rensatec.cellscore.web.data;

import com.rensatec.cellscore.web.data.component.ComponentDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The properties every page shares (routes/common/global.json, {"properties":{...}}). A
 * component property written "{{name}}" takes the app's global configuration value of that
 * name, else the shared property's.
 */
public class GlobalDefinition {

    /**
     * Not final; replaceValue checks it for null before looking a name up.
     */
    private Map<String, String> properties = new HashMap<>();

    public CellsPage replace(CellsPage page, Map<String, String> globalConfiguration) {
        // EMPTY comes back as the same object, so identity checks against it, such as those in
        // CellsPage.merge, still hold.
        if (page == CellsPage.EMPTY) {
            return page;
        }
        List<ComponentDefinition> components = new ArrayList<>();
        for (ComponentDefinition component : page.getComponents()) {
            Map<String, Object> replaced = new LinkedHashMap<>();
            // Only top-level values are replaced; non-string values pass through, and so do
            // placeholders nested in maps or lists.
            for (Map.Entry<String, Object> entry : component.getProperties().entrySet()) {
                replaced.put(entry.getKey(), replaceValue(entry.getValue(), globalConfiguration));
            }
            components.add(ComponentDefinition.create(component.getTag(), component.getZone(),
                    component.getType(), replaced, component.getChannels()));
        }
        return new CellsPage(page.getRoute(), page.getOperation(), components);
    }

    private Object replaceValue(Object value, Map<String, String> globalConfiguration) {
        if (!(value instanceof String)) {
            return value;
        }
        String text = (String) value;
        // Only a whole-value placeholder counts: "id-{{x}}" stays as written.
        if (!text.startsWith("{{") || !text.endsWith("}}")) {
            return value;
        }
        // For example "{{ apiHost }}" gives the name "apiHost". containsKey means a configuration
        // entry mapped to null replaces the placeholder with null. An unknown name keeps the
        // placeholder text.
        String name = text.substring(2, text.length() - 2).trim();
        if (globalConfiguration != null && globalConfiguration.containsKey(name)) {
            return globalConfiguration.get(name);
        }
        return properties != null && properties.containsKey(name) ? properties.get(name) : value;
    }
}
