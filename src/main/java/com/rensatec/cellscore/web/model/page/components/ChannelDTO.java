package com.rensatec.cellscore.web.model.page.components;

/**
 * A channel of a component in a route file: {"name":"...","key":"..."}.
 */
public class ChannelDTO {

    private String name;
    private String key;

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }
}
