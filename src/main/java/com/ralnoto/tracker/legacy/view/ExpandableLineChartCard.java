/*
 * Card combining a title, an expand button and a styled line chart, all inflated from one layout.
 * Callers feed chart points through setData, which clears existing values first, or updateData,
 * which merges them into the current line data; both end by scrolling to the right edge and
 * redrawing. maxVisibleRange and lastVisibleRange together make the jump to the right edge happen
 * once per range value.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.model.ChartDataPoint;
import com.ralnoto.tracker.legacy.utils.chart.ChartDataFactory;
import com.ralnoto.tracker.legacy.utils.chart.ChartViewStyler;

import java.util.List;

public class ExpandableLineChartCard extends LinearLayout {
    private TextView titleText;
    private View expandButton;

    private LineChart chart;

    /**
     * -1 means no range is set; automatic scrolling stays off until a positive value arrives.
     */
    private int maxVisibleRange = -1;
    /**
     * Range in use at the last automatic scroll; while it equals maxVisibleRange, no further jumps
     * happen.
     */
    private int lastVisibleRange = -1;

    public ExpandableLineChartCard(@NonNull Context context) {
        this(context, null, 0);
    }

    public ExpandableLineChartCard(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, ResourceIds3.viewExpandableLineChart, this);

        titleText = findViewById(ViewIds.title);
        expandButton = findViewById(ViewIds.expandButton);
        chart = findViewById(ViewIds.chart);

        ChartViewStyler.styleLineChart(chart);
    }

    private void scrollToEnd() {
        // Scrolls only when the range changed since the last jump, is positive and is below the
        // entry count; e.g. range 30 with 45 entries moves once, and later updates with range
        // still 30 leave the user's scroll position alone.
        if(lastVisibleRange != maxVisibleRange && maxVisibleRange > 0 && chart.getLineData().getEntryCount() > maxVisibleRange) {
            // move to the right edge
            chart.moveViewToX(chart.getXChartMax() - 1);
            lastVisibleRange = maxVisibleRange;
        }
    }

    public void updateData(List<ChartDataPoint> data) {
        // The factory receives the current line data and its result replaces it; scrolling comes
        // after because it needs the new entry count.
        chart.setData(ChartDataFactory.updateLineData(getContext(), chart.getLineData(), data));
        scrollToEnd();
        chart.invalidate();
    }

    public LineChart getChart() {
        return chart;
    }

    public void setData(List<ChartDataPoint> data) {
        ((LineData)chart.getData()).clearValues();
        updateData(data);
    }

    public void setMaxVisibleRange(int range) {
        maxVisibleRange = range;
    }

    public void setOnExpandListener(OnClickListener listener) {
        expandButton.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }
}
