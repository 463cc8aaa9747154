/*
 * Mutable pair of ints, progress and goal, both starting at 0. CoachDetailsFragment reads progress
 * for its header and goal for its completion check.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.coach;

public class CoachProgress {
    private int progress = 0;
    private int goal = 0;

    public int getGoal() {
        return goal;
    }

    public int getProgress() {
        return progress;
    }

    public void setGoal(final int goal) {
        this.goal = goal;
    }

    public void setProgress(final int progress) {
        this.progress = progress;
    }
}
