/*
 * Shows health score items as a stacked bar chart of two named stacks over a day range. initView
 * styles the inherited chart as read-only and colors the timeframe and units labels. loadData
 * builds the bar data through ChartDataFactory, then sizes both Y axes, sets the initial zoom and
 * the date formatter, and attaches the data only when there are items. Selection callbacks are
 * accepted and ignored.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.adapters.BindingViewHolder.HealthScoreItem;
import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.chart.ChartDataFactory;
import com.ralnoto.tracker.legacy.utils.chart.ChartHighlighter;
import com.ralnoto.tracker.legacy.utils.chart.ChartViewStyler;
import com.ralnoto.tracker.legacy.utils.chart.DateAxisFormatter;
import com.ralnoto.tracker.legacy.utils.chart.TextColorStyler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StackedChartView extends LabeledBarChartView {

    public StackedChartView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void initView(@NonNull Context context) {
        super.initView(context);
        ChartViewStyler.styleReadOnly(chart);
        final TextView timeframe = findViewById(ViewIds.timeframeLabel);
        TextColorStyler.setTitleColor(timeframe);
        final TextView units = findViewById(ViewIds.unitsLabel);
        TextColorStyler.setHintColor(units);
        chart.invalidate();
    }

    /**
     * True when the chart has not been created yet or holds no data.
     */
    public boolean isChartEmpty() {
        return chart == null || chart.isEmpty();
    }

    public void loadData(List<HealthScoreItem> healthScoreItems, @NonNull Calendar start, @NonNull Calendar end) {
        final String defaultData = getContext().getString(StringIds.defaultDataLabel);
        final String[] stackTitles = {
                getResources().getString(StringIds.stackTitlePrimary), getResources().getString(StringIds.stackTitleSecondary)
        };

        // The range is widened to whole days, from the start of the first day to the end of the
        // last.
        Date startDate = DateUtil.truncateToDay(start);
        Date endDate = DateUtil.endOfDay(end);
        // For Thai locales both ends are moved to the Buddhist era before they are used for
        // alignment and as the formatter's base time, so every date derived below shares that
        // calendar.
        if (LocaleUtils.isThai()) {
            startDate = DateUtil.toBuddhistEra(startDate);
            endDate = DateUtil.toBuddhistEra(endDate);
        }

        final List<HealthScoreItem> items = ChartDataFactory.alignToDateRange(healthScoreItems, startDate, endDate, stackTitles, defaultData);
        final ArrayList<BarEntry> entries = ChartDataFactory.toBarEntries(items, true);
        final BarData data = ChartDataFactory.createStackedBarData(chart.getContext(), entries, false, stackTitles);
        final AxisBase left = chart.getAxisLeft();
        // Both axes get ten percent of the data's extremes as margin, e.g. yMax 50 and yMin 20
        // give a range from 55 down to 18. The right axis repeats the left axis's limits so the
        // two line up.
        left.setAxisMaximum(data.getYMax() + data.getYMax() / 10);
        left.setAxisMinimum(data.getYMin() - data.getYMin() / 10);
        left.setDrawLabels(true);
        final AxisBase right = chart.getAxisRight();
        right.setAxisMaximum(data.getYMax() + data.getYMax() / 10);
        right.setAxisMinimum(data.getYMin() - data.getYMin() / 10);
        // The minimum horizontal zoom is entries per item, e.g. 30 entries over 10 items gives 3;
        // with no items it falls back to 1 instead of dividing by zero.
        chart.setScaleMinima(items.size() > 0 ? (float) data.getEntryCount() / items.size() : 1f, 1f);
        final DateAxisFormatter formatter = new DateAxisFormatter(startDate.getTime(), chart.getContext().getResources());
        chart.getXAxis().setValueFormatter(formatter);
        // Axes and formatter are configured even when there are no items, but the data is attached
        // only when there are some; the 1500 ms Y animation runs either way.
        if (StringUtils.hasItems(items)) {
            chart.setData(data);
            ChartHighlighter.highlightPercentage(chart, data, ResourceIds3.chartHighlightLayout);
        }
        chart.animateY(1500);
    }

    @Override
    public void onNothingSelected() {
    }

    @Override
    public void onValueSelected(Entry entry, Highlight highlight) {
    }

}
