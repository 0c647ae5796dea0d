package com.rensatec.cells.component.kit.tracking;

/**
 * Receives the app's tracking events (analytics and the like).
 */
public interface Tracker {

    void track(TrackingEvent event);
}
