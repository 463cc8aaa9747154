/*
 * Builds the rows of a RecyclerView of bar charts, one chart for each ChartItem. getItemViewType
 * and onCreateViewHolder both read Settings.isWorkoutChartEnabled() to choose between a labeled
 * chart holder and a workout chart holder, and onBindViewHolder branches on the class of that
 * holder. Both branches align the item's HealthScoreItem list to a date range with
 * ChartDataFactory, turn it into bar entries and set zoom, axis formatting and a value marker. The
 * labeled branch uses the item's own dates and valueKey. The workout branch uses a fixed seven-day
 * window fixed at construction and labelKey.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.ralnoto.tracker.legacy.adapters.BindingViewHolder.HealthScoreItem;
import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.Settings;
import com.ralnoto.tracker.legacy.model.CustomTimePeriod;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.chart.ChartDataFactory;
import com.ralnoto.tracker.legacy.utils.chart.ChartHighlighter;
import com.ralnoto.tracker.legacy.utils.chart.ChartViewStyler;
import com.ralnoto.tracker.legacy.utils.chart.DateAxisFormatter;
import com.ralnoto.tracker.legacy.utils.chart.WorkoutAxisFormatter;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.view.BarChartView;
import com.ralnoto.tracker.legacy.ResourceIds3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Position 0 is view type 0 while Settings.isWorkoutChartEnabled() is true, and every other row is
 * type 1. Type 0 gets the workout chart; otherwise every row uses the labeled chart.
 */
public class BarChartAdapter<T extends BarChartAdapter.ChartItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list, held by reference and not copied; addItems appends to it directly, so callers
     * must notify the adapter themselves.
     */
    private final List<T> items;
    private final String labelKey;
    private final String valueKey;
    private LayoutInflater inflater;
    private CustomTimePeriod timePeriod;

    /**
     * The workout window is computed once here, so it stays anchored to the day the adapter was
     * created and does not move if the adapter lives past midnight.
     */
    BarChartAdapter(List<T> items, String valueKey, String labelKey) {
        this.items = items;
        this.valueKey = valueKey;
        this.labelKey = labelKey;

        final Calendar c = Calendar.getInstance();
        final Date endDate = DateUtil.endOfDay(c);

        // Steps back 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, so the window runs from the start
        // of the day one week ago to the end of today.
        c.setTimeInMillis(c.getTimeInMillis() - 7 * 24 * 60 * 60 * 1000L);

        final Date startDate = DateUtil.truncateToDay(c);


        this.timePeriod = new CustomTimePeriod(startDate.getTime(), endDate.getTime());
    }

    /**
     * Arrays.asList is backed by the given array, so Collections.reverse reorders that array in
     * place; callers pass a clone for this reason.
     */
    private static String[] reverseArray(String[] array) {
        final List<String> list = Arrays.asList(array);
        Collections.reverse(list);
        return list.toArray(new String[0]);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItems(Collection<? extends T> itemToAdd) {
        items.addAll(itemToAdd);
    }

    protected T getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int type = getItemViewType(position);
        final T item = this.items.get(position);

        // The branch follows the class of the holder that onCreateViewHolder built, so the cast
        // below always matches.
        if (holder instanceof LabeledChartHolder) {
            final LabeledChartHolder h = (LabeledChartHolder) holder;
            final List<HealthScoreItem> values = item.getChartDataHolder();

            h.chartView.setLabelX(item.getLabelX());
            h.chartView.setLabelY(item.getLabelY());
            BarChart chart = h.chartView.getBarChart();

            // Cloning first keeps the array returned by getStackedLabels in its original order; a
            // null result means a plain, non-stacked chart with no legend labels.
            String[] labels = item.getStackedLabels() != null ? reverseArray(item.getStackedLabels().clone()) : null;

            ChartViewStyler.styleWithLegend(chart, labels);

            // In the Thai locale both bounds are shifted to the Buddhist Era before alignment,
            // while the x-axis formatter below still receives the unshifted start date.
            final Date fromDay = LocaleUtils.isThai() ? DateUtil.toBuddhistEra(item.getStartDate()) : item.getStartDate();
            final Date untilDay = LocaleUtils.isThai() ? DateUtil.toBuddhistEra(item.getEndDate()) : item.getEndDate();

            final List<HealthScoreItem> data = ChartDataFactory.alignToDateRange(values, fromDay, untilDay, labels, valueKey);
            final ArrayList<BarEntry> barEntries = ChartDataFactory.toBarEntries(data, false);
            final BarData barData = ChartDataFactory.createStackedBarData(chart.getContext(), barEntries, false, labels);

            final AxisBase leftAxis = chart.getAxis(YAxis.AxisDependency.LEFT);
            // Pads each axis by a tenth of the data range ends; for example, yMax 50 and yMin 20
            // give an axis from 18 to 55.
            leftAxis.setAxisMaximum(barData.getYMax() + (barData.getYMax() / 10));
            leftAxis.setAxisMinimum(barData.getYMin() - (barData.getYMin() / 10));

            final AxisBase rightAxis = chart.getAxis(YAxis.AxisDependency.RIGHT);
            rightAxis.setAxisMaximum(barData.getYMax() + (barData.getYMax() / 10));
            rightAxis.setAxisMinimum(barData.getYMin() - (barData.getYMin() / 10));

            int size = data.size();

            // Sets the minimum horizontal zoom to entries per aligned row; for example, 14 entries
            // over 7 rows gives 2.0. With no rows it falls back to 1.0 so there is no division by
            // zero.
            final float scaleX = size > 0 ? (float) barData.getEntryCount() / size : 1.0f;
            chart.setScaleMinima(scaleX, 1.0f);
            chart.getXAxis().setGranularity(1.0f);
            chart.getXAxis().setValueFormatter(new DateAxisFormatter(
                    item.getStartDate().getTime(),
                    chart.getContext().getResources()));

            // With an empty aligned list no data is set, but the marker and animation calls below
            // still run.
            if (StringUtils.hasItems(data)) {
                chart.setData(barData);
            }

            // Chooses the stacked marker layout when stack labels exist and the plain bar marker
            // otherwise.
            ChartHighlighter.showValueMarker(chart, barData, labels, 0, labels == null ? ResourceIds3.barMarker : ResourceIds3.stackedBarMarker);
            chart.animateY(1500);

        } else {

            final BarChartHolder h = (BarChartHolder) holder;
            final List<HealthScoreItem> values = item.getChartDataHolder();

            // Aligns to the constructor's seven-day period and keys by labelKey, ignoring the
            // item's own start and end dates.
            final List<HealthScoreItem> data = ChartDataFactory.alignToDateRange(values, timePeriod.getFromDate(), timePeriod.getBeforeDate(), null, labelKey);
            final ArrayList<BarEntry> barEntries = ChartDataFactory.toBarEntries(data, false);
            final BarData barData = ChartDataFactory.createStackedBarData(h.chart.getContext(), barEntries, true, null);
            h.chart.setData(barData);
            final float scaleX = (float) barData.getEntryCount() / data.size();
            h.chart.setScaleMinima(scaleX, 1.0f);
            h.chart.getXAxis().setValueFormatter(new WorkoutAxisFormatter(data, h.chart.getContext().getResources(), data.size()));

            ChartHighlighter.showValueMarker(h.chart, barData, null, 0, ResourceIds3.workoutMarker);

            h.chart.invalidate();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (this.inflater == null) {
            this.inflater = LayoutInflater.from(parent.getContext());
        }
        // Falls back to the labeled chart whenever the workout setting is off, so a type 0 value
        // still gets a labeled holder if the setting changed between getItemViewType and this
        // call.
        if (type == 1 || !Settings.isWorkoutChartEnabled()) {
            final View view = inflater.inflate(ResourceIds3.barChartItem, parent, false);
            return new LabeledChartHolder(view, 1);
        } else {
            final View view = inflater.inflate(ResourceIds3.workoutChartItem, parent, false);
            return new BarChartHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 && Settings.isWorkoutChartEnabled() ? 0 : 1;
    }

    public interface ChartItem {

        String getLabelX();

        String getLabelY();

        String[] getStackedLabels();

        List<HealthScoreItem> getChartDataHolder();

        Date getStartDate();

        Date getEndDate();

    }

    /**
     * The inflated root view is itself the BarChartView, so the cast in the constructor depends on
     * the root of barChartItem being that class.
     */
    private static class LabeledChartHolder extends RecyclerView.ViewHolder {
        final int type;
        final BarChartView chartView;

        LabeledChartHolder(View itemView, int type) {
            super(itemView);
            this.type = type;
            this.chartView = (BarChartView) itemView;
        }
    }

    private static class BarChartHolder extends RecyclerView.ViewHolder {
        final BarChart chart;

        BarChartHolder(View itemView) {
            super(itemView);
            // Styling is done once per holder here rather than on every bind, so recycled workout
            // rows keep their zoom styling.
            this.chart = (BarChart) itemView.findViewById(ViewIds.barChart);
            ChartViewStyler.styleZoomable(this.chart);
            this.chart.invalidate();
        }
    }
}
