package com.rensatec.cellscore.web.navigation.actions;

import android.app.Activity;

import com.rensatec.cellscore.web.data.CellsMessage;
import com.rensatec.cellscore.web.navigation.Route;

/**
 * One way of moving from the current activity to a route.
 */
public interface NavigationAction {

    void execute(Activity activity, CellsMessage message, Route route);
}
