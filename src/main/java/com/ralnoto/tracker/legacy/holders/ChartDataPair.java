/*
 * Carries a primary and a secondary series of chart points together as one value.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.model.ChartDataPoint;

import java.util.List;

public class ChartDataPair
{
    private List<ChartDataPoint> primary;
    private List<ChartDataPoint> secondary;

    public ChartDataPair(List<ChartDataPoint> primary, List<ChartDataPoint> secondary)
    {
        // Both lists are stored by reference, so later changes the caller makes to them show
        // through the getters.
        this.primary = primary;
        this.secondary = secondary;
    }

    public List<ChartDataPoint> getSecondary()
    {
        return secondary;
    }

    public List<ChartDataPoint> getPrimary()
    {
        return primary;
    }
}
