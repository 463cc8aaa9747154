/*
 * Assigns the given theme manager to the chart view's brandManager field.
 */
package com.ralnoto.tracker.shared.common.charts.mpChart.lineChart;

public final class TimelineChartBinder {

    public static void setListener(HsTimelineChart view, app.theme.ThemeManager listener) {
        view.brandManager = listener;
    }
}
