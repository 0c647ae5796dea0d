package com.rensatec.cellscore.web.navigation;

import java.util.Map;

/**
 * The app's routes by name.
 */
public class RouterFactory {

    private final Map<String, Route> mRoutes;

    public RouterFactory(Map<String, Route> routes) {
        mRoutes = routes;
    }

    /**
     * The route of that name, else the default route's (null when neither is known).
     */
    public Route get(String route, String defaultRoute) {
        Route found = mRoutes.get(route);
        return found != null ? found : mRoutes.get(defaultRoute);
    }
}
