package com.rensatec.cellscore.web.model.to_web;

import android.os.Bundle;

import com.rensatec.cellscore.web.navigation.Route;

/**
 * A navigation to a web route: the route, the native container that shows the web view (null
 * for the default one), options for the page and extras for the container.
 */
public class WebNavigation {

    private String mRoute;
    private Route mNativeContainer;
    private NavigationOptions mNavOptions;
    private Bundle mPayload = new Bundle();

    public String getRoute() {
        return mRoute;
    }

    public Route getNativeContainer() {
        return mNativeContainer;
    }

    public NavigationOptions getNavOptions() {
        return mNavOptions;
    }

    public Bundle getPayload() {
        return mPayload;
    }

    public static class Builder {
        private final WebNavigation mNavigation = new WebNavigation();

        public Builder route(String route) {
            mNavigation.mRoute = route;
            return this;
        }

        public Builder nativeContainer(Route nativeContainer) {
            mNavigation.mNativeContainer = nativeContainer;
            return this;
        }

        public WebNavigation build() {
            return mNavigation;
        }
    }
}
