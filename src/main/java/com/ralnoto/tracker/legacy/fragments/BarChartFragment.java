/*
 * Shows a bar chart of health score items with at most BAR_LIMIT bars in view at a time. setData
 * wraps the render in pendingRender and runs it at once if the view exists. Otherwise
 * onViewCreated runs it after onCreateView has inflated and styled the chart. The constructor
 * seeds queryParams with a limit and a "before" date, and getQueryParams hands that map to whoever
 * fetches the data.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.adapters.BindingViewHolder.HealthScoreItem;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.chart.ChartDataFactory;
import com.ralnoto.tracker.legacy.utils.chart.ChartHighlighter;
import com.ralnoto.tracker.legacy.utils.chart.ChartViewStyler;
import com.ralnoto.tracker.legacy.utils.chart.WorkoutAxisFormatter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BarChartFragment extends Fragment {

    private BarChart barChart;
    /**
     * Starts as a no-op so onViewCreated can always run it, even if setData was never called.
     */
    private Runnable pendingRender = () -> {
        // no op
    };
    /**
     * getQueryParams returns this same map, so changes a caller makes to it are seen here.
     */
    private Map<String, String> queryParams = new HashMap<>();
    private static final int BAR_LIMIT = 8;

    public BarChartFragment() {
        // The "limit" value matches BAR_LIMIT, so a fetch asks for as many items as the chart
        // shows at once. "before" is tomorrow's date string, computed once when the fragment is
        // constructed.
        queryParams.put("limit", Integer.toString(BAR_LIMIT));
        queryParams.put("before", DateUtil.tomorrowDateString());
    }

    /**
     * Needs barChart set by onCreateView. It is only reached through pendingRender, which runs
     * from onViewCreated or from setData once getView is non-null.
     */
    private void renderChart(List<HealthScoreItem> entries) {

        BarData data = ChartDataFactory.createBarDataWithPadding(
                getContext(),
                entries,
                BAR_LIMIT,
                true
        );

        // The minimum horizontal scale is entries over BAR_LIMIT. For example, 16 entries give 16
        // / 8 = 2, so zooming out stops at 8 bars across the screen.
        barChart.setScaleMinima(data.getEntryCount() / (float) BAR_LIMIT, 1f);
        barChart.getXAxis().setValueFormatter(
                new WorkoutAxisFormatter(entries, getResources(), BAR_LIMIT)
        );
        barChart.setData(data);

        // Highlights the entry at index BAR_LIMIT - 1, which is 7.
        ChartHighlighter.highlightAt(barChart, data, BAR_LIMIT - 1, ResourceIds3.chart_highlight);

        barChart.animateY(1_500);
    }

    public static BarChartFragment newInstance() {
        Bundle args = new Bundle();

        BarChartFragment fragment = new BarChartFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    /**
     * Keeps the render so onViewCreated can run it. It runs now once the view exists, also before
     * the view is attached to the window (a first load may come before that).
     */
    public void setData(final List<HealthScoreItem> entries) {
        pendingRender = () -> renderChart(entries);

        if (getView() != null) {
            pendingRender.run();
        }
    }

    /**
     * Does nothing before onCreateView has found the chart. It behaves the same as
     * showNoDataMessage.
     */
    public void showNoData(int stringId) {
        if (barChart != null) {
            barChart.setNoDataText(getString(stringId));
            barChart.clear();
        }
    }

    public void showNoDataMessage(int resId) {
        if (barChart != null) {
            barChart.setNoDataText(getString(resId));
            barChart.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds3.fragment_bar_chart, container, false);
        barChart = (BarChart) view.findViewById(ViewIds.chart);
        ChartViewStyler.styleFixedMinimum(barChart);

        barChart.invalidate();

        // smooth scroll top main scroll view
        ScrollView scrollView = (ScrollView) getActivity().findViewById(ViewIds.scroll);
        // The scroll view belongs to the host activity's layout; the null check covers layouts
        // without it.
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs the render stored by a setData call made before the view existed, or the no-op if
        // none was made.
        pendingRender.run();
    }
}
