/*
 * Holds one total points value, which TotalPointsViewHolder shows for RewardsAdapter view type
 * 105.
 */
package com.ralnoto.tracker.legacy.rewards.points;

public class PointsSummary {
    private double value;


    public PointsSummary(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
