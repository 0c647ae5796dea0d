package com.rensatec.cellscore.web.navigation.actions;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.rensatec.cellscore.pubsub.PubSubController;
import com.rensatec.cellscore.web.data.CellsMessage;
import com.rensatec.cellscore.web.navigation.Route;

/**
 * The navigation of each operation: "back" closes the current activity, "replace" opens the
 * route in its place, "logout" empties every channel and opens the route as a new task, any
 * other opens the route over the current activity. The message's payload goes as extras.
 */
public class NavigationActionFactory {

    private static final String TAG = NavigationActionFactory.class.getSimpleName();

    private final PubSubController mPubSubController;

    public NavigationActionFactory(PubSubController pubSubController) {
        mPubSubController = pubSubController;
    }

    public NavigationAction getAction(String operation) {
        switch (operation) {
            case "back":
                return (activity, message, route) -> activity.finish();
            case "replace":
                return (activity, message, route) -> {
                    if (open(activity, message, route, 0)) {
                        activity.finish();
                    }
                };
            case "logout":
                return (activity, message, route) -> {
                    mPubSubController.cleanAllChannels(true);
                    open(activity, message, route, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                };
            default:
                return (activity, message, route) -> open(activity, message, route, 0);
        }
    }

    private static boolean open(Activity activity, CellsMessage message, Route route, int flags) {
        if (route == null || route.getActivity() == null) {
            Log.e(TAG, "No activity for route [" + message.route() + "]");
            return false;
        }
        Intent intent = new Intent(activity, route.getActivity());
        intent.putExtras(message.payload());
        intent.addFlags(flags);
        activity.startActivity(intent);
        if (route.getAnimationIn() != 0 || route.getAnimationOut() != 0) {
            activity.overridePendingTransition(route.getAnimationIn(), route.getAnimationOut());
        }
        return true;
    }
}
