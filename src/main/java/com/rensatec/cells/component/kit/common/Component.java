package com.rensatec.cells.component.kit.common;

import java.util.Map;

/**
 * A native component of a cells page: it has an id, receives property values and is disposed
 * with its page.
 */
public interface Component {

    String getId();

    <T> void setProperty(String key, T value);

    void setProperties(Map<String, Object> properties);

    void dispose();
}
