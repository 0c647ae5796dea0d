package com.rensatec.cells.component.kit.tracking;

/**
 * One event sent to the trackers.
 */
public class TrackingEvent {

    private final String mName;

    public TrackingEvent(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
