/*
 * Handles navigation. A CellsMessage goes to the NavigationActionFactory action chosen by its
 * operation, together with the Route the RouterFactory returns for its route. The String overload
 * first resolves a route name through RouteReader into a CellsPage. It then builds a message from
 * the page's operation and route.
 */
package com.rensatec.cellscore.web.navigation;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.rensatec.cellscore.pubsub.PubSubController;
import com.rensatec.cellscore.web.data.CellsMessage;
import com.rensatec.cellscore.web.data.CellsPage;
import com.rensatec.cellscore.web.navigation.actions.NavigationActionFactory;
import com.rensatec.cellscore.web.reader.RouteReader;

/**
 * A Dispatcher used to dispatch actions and send it to the next page
 */
public class Dispatcher {

  public static final String ID = "component-id-cells-dispatcher";
  private static final String TAG = Dispatcher.class.getSimpleName();
  private final RouterFactory mRouterFactory;
  private final NavigationActionFactory mNavigationActionFactory;
  private final RouteReader mRouteReader;

  public Dispatcher(final PubSubController pubSubController, final RouterFactory routerFactory,
      final RouteReader routeReader) {
    mRouterFactory = routerFactory;
    mNavigationActionFactory = new NavigationActionFactory(pubSubController);
    mRouteReader = routeReader;
  }

  public void dispatch(final Activity activity, final CellsMessage message) {
    mNavigationActionFactory.getAction(message.operation())
        .execute(activity, message, getNextRoute(message));
  }

  public void dispatch(final Activity activity, final String optionRouteRequested) {
    final CellsPage cellsPage = mRouteReader.readRoute(optionRouteRequested);

    final String route = cellsPage.getRoute();
    // An empty route means the page definition gave no target. Nothing is dispatched, and the
    // caller gets no signal besides the log entry.
    if (route.isEmpty()) {
      Log.e(TAG, "The router factory doesn't have the route [" + optionRouteRequested + "]");
      return;
    }
    final String operation = cellsPage.getOperation();
    // A new empty Bundle is used, so no extras travel with a dispatch by route name.
    dispatch(activity, CellsMessage.create(operation, route, new Bundle()));
  }

  private Route getNextRoute(CellsMessage requestMessage) {
    // The message's route is passed to the RouterFactory, with "/webview" as the second argument.
    return mRouterFactory.get(requestMessage.route(), "/webview");
  }
}
