package com.ralnoto.tracker.legacy.track;

import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;

/**
 * Validator for trackpoints based on configuration like speedlimit of the activity.
 */
public class TrackpointValidator {


    private int invalidCount;
    private long firstInvalidTime;
    private long lastInvalidTime;
    /**
     * -1 means no limit is loaded; until then isWithinSpeedLimit accepts every speed.
     */
    private double speedLimit = -1;
    private boolean flagged;
    private String activityKey = "";


    public boolean isFlagged() {
        return flagged;
    }

    /**
     * If there was no invalid point yet or sufficient time has passed since the last invalid point
     */
    public boolean isStale() {
        // True if no invalid point has been recorded, or the last one was more than 10 s ago.
        return lastInvalidTime == 0 || (System.currentTimeMillis() - lastInvalidTime) > 10 * 1000;
    }

    /**
     * If invalid points have persisted for 10 seconds and at least 3 were counted.
     */
    public boolean hasPersistentInvalid() {
        // Both conditions must hold: the run started more than 10 s ago and has at least 3 invalid
        // points.
        return ((firstInvalidTime > 0 && (System.currentTimeMillis() - this.firstInvalidTime) > 10000) && this.invalidCount >= 3);
    }

    /**
     * If the speed is below the limit.
     */
    public boolean isWithinSpeedLimit(double speed) {
        // The comparison is strict, so a speed equal to the limit counts as over it.
        return speedLimit == -1 || speed < speedLimit;
    }

    /**
     * Reset the counters.
     */
    public void resetCounters() {
        this.invalidCount = 0;
        this.firstInvalidTime = 0;
        this.lastInvalidTime = 0;
        ErrorReporter.logNotice("Reset counters");
    }

    /**
     * Load the speed limit of a new activity
     */
    public void loadActivity(String activityKey) {

        // The same key skips the query. If no catalog entry matches a new key, the previous limit
        // stays in effect.
        if (activityKey.equals(this.activityKey)) return;

        this.activityKey = activityKey;
        CatalogActivity catalogActivity = new Select().from(CatalogActivity.class).where("Key = ?", activityKey).executeSingle();

        if (catalogActivity != null) {
            // With the Double.MAX_VALUE fallback, every finite speed passes.
            speedLimit = StringUtils.doubleOr(catalogActivity.getSpeedLimit(), Double.MAX_VALUE);
            ErrorReporter.logNotice("Retrieve speedlimit for " + this.activityKey + " mps: " + speedLimit);
        }
    }

    public void setLastInvalidTime(long lastInvalidTime) {
        this.lastInvalidTime = lastInvalidTime;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void recordTrackpoint(boolean valid) {
        if (!valid) {
            // Timestamps are set only on the first invalid point of a run. Later invalid points
            // advance lastInvalidTime only through setLastInvalidTime.
            if (this.invalidCount == 0) {
                this.firstInvalidTime = System.currentTimeMillis();
                this.lastInvalidTime = System.currentTimeMillis();
                ErrorReporter.logNotice("First invalid location: " + this.firstInvalidTime);
            }
            this.invalidCount++;
            ErrorReporter.logNotice("Invalid trackpoint counter: " + this.invalidCount);
        } else {
            // A single valid point ends the whole invalid run.
            resetCounters();
        }
    }
}
