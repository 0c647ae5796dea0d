/*
 * Carries a route, its params and the navigation options to the page; the field names give the
 * keys, and any of the three may be null.
 */
package com.rensatec.cellscore.web.model.to_web;

import com.rensatec.cells.bridge.model.base.PayloadDTO;

/**
 * Tells the page to show a route: {"route":"...","params":...,"options":{...}}.
 */
public class NavigationDTO extends PayloadDTO {

    private final String route;
    private final Object params;
    private final NavigationOptions options;

    public NavigationDTO(String route, Object params, NavigationOptions options) {
        this.route = route;
        this.params = params;
        this.options = options;
    }
}
