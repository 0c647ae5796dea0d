package com.rensatec.cellscore.trace;

import com.rensatec.cells.component.kit.tracking.Tracker;
import com.rensatec.cells.component.kit.tracking.TrackingEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands tracking events to the app's trackers while tracking is enabled (it is off in debug).
 */
public class TrackerController {

    private final boolean mEnabled;
    private final List<Tracker> mTrackers;

    public TrackerController(boolean enabled, List<Tracker> trackers) {
        mEnabled = enabled;
        mTrackers = trackers == null ? new ArrayList<Tracker>() : trackers;
    }

    public void track(TrackingEvent event) {
        if (!mEnabled) {
            return;
        }
        for (Tracker tracker : mTrackers) {
            tracker.track(event);
        }
    }
}
