package com.rensatec.cellscore.web.component;

import android.content.Context;
import android.webkit.WebView;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The one web view of the app, moved between native containers. It knows the route it was last
 * sent to, the routes the page reports loaded, and the layout its container shows meanwhile.
 */
public class InternalWebView extends WebView {

    private String mRoute;
    private int mLoadingLayoutId;
    private final Set<String> mLoadedRoutes = new LinkedHashSet<>();

    public InternalWebView(Context context) {
        super(context);
    }

    public void setRoute(String route) {
        mRoute = route;
    }

    public String getRoute() {
        return mRoute;
    }

    public void setLoadingLayoutId(int loadingLayoutId) {
        mLoadingLayoutId = loadingLayoutId;
    }

    public int getLoadingLayoutId() {
        return mLoadingLayoutId;
    }

    public void routeLoaded(String route) {
        mLoadedRoutes.add(route);
    }

    public void routeUnloaded(String route) {
        mLoadedRoutes.remove(route);
    }

    /** True while the page reports the route loaded (the loading layout can go). */
    public boolean isRouteLoaded(String route) {
        return mLoadedRoutes.contains(route);
    }
}
