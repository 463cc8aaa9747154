/*
 * Applies visual presets to MPAndroidChart bar and line charts. Each bar preset starts with
 * applyBaseStyle, which turns off touch, description, legend, borders and most axis drawing. The
 * preset then switches back on what it needs and finishes with one ChartStyler background call,
 * and presets must keep this order because applyBaseStyle would undo later settings. Text colours
 * come from theme styles resolved through ThemeManager, and axis values are formatted by
 * DecimalValueFormatter or a subclass of it. styleLineChart stands apart: it configures a
 * LineChart directly, installing an empty LineData and a coloured marker.
 */
package com.ralnoto.tracker.legacy.utils.chart;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.TypedArray;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.ralnoto.tracker.legacy.ColorIds;
import com.ralnoto.tracker.legacy.DimenIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.i18n.locale.AppLocale;
import com.ralnoto.tracker.legacy.utils.DisplayHelper;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.ColoredValueMarkerView;

public class ChartViewStyler {

    @ColorInt
    private static int chartTextColor(Context context) {
        TypedArray attributes = new ContextWrapper(context).getTheme().obtainStyledAttributes(ThemeManager.getAttrResId(context, ResourceIds.chartStyle), StyleableIds.ChartStyle);
        int themeTextColor = ContextCompat.getColor(context, attributes.getResourceId(StyleableIds.ChartStyle_axisTextColor, ColorIds.chartTextDefault));
        attributes.recycle();

        return themeTextColor;
    }

    @ColorInt
    private static int axisTextColor(Context context) {
        TypedArray attributes = new ContextWrapper(context).getTheme().obtainStyledAttributes(ThemeManager.getAttrResId(context, ResourceIds.axisStyle), StyleableIds.AxisStyle);
        int themeTextColor = ContextCompat.getColor(context, attributes.getResourceId(StyleableIds.AxisStyle_textColor, ColorIds.chartTextDefault));
        attributes.recycle();

        return themeTextColor;
    }

    @ColorInt
    private static int gridLabelColor(Context context) {
        TypedArray attributes = new ContextWrapper(context).getTheme().obtainStyledAttributes(ThemeManager.getAttrResId(context, ResourceIds.gridStyle), StyleableIds.GridStyle);
        int themeTextColor = ContextCompat.getColor(context, attributes.getResourceId(StyleableIds.GridStyle_axisTextColor, ColorIds.chartTextDefault));
        attributes.recycle();

        return themeTextColor;
    }

    /**
     * Common base for every bar preset in this class. Touch is disabled here, so presets that need
     * gestures turn it back on. Highlighting is enabled only if the chart already holds data, so
     * data set on the chart afterwards is not affected by this line.
     */
    private static void applyBaseStyle(BarChart barChart) {
        barChart.getDescription().setEnabled(false);
        barChart.setTouchEnabled(false);
        barChart.setDrawGridBackground(false);
        barChart.setDrawValueAboveBar(true);

        Legend l = barChart.getLegend();
        l.setEnabled(false);

        barChart.setDrawBorders(false);

        if (barChart.getData() != null) {
            barChart.getData().setHighlightEnabled(true);
        }

        barChart.setNoDataTextColor(ThemeManager.getAttrColor(barChart.getContext(), ResourceIds.noDataTextColor));
        barChart.setNoDataTextTypeface(ViewUtils.getRegularTypeface(barChart.getContext()));

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setTypeface(ViewUtils.getRegularTypeface(barChart.getContext()));

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setTypeface(ViewUtils.getRegularTypeface(barChart.getContext()));

        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setTypeface(ViewUtils.getRegularTypeface(barChart.getContext()));

        // Locales flagged by AppLocale get 8f x-axis text; presets that set a text size
        // afterwards, like styleWithLegend, override it.
        if(AppLocale.needsSmallAxisText())
            barChart.getXAxis().setTextSize(8f);

    }

    public static void styleBarChart(BarChart barChart) {
        applyBaseStyle(barChart);

        barChart.getAxisRight().setDrawGridLines(true);
        barChart.getXAxis().setDrawLabels(true);
        barChart.getAxisLeft().setDrawLabels(true);

        ChartStyler.applyChartBackgroundAccent(barChart);
    }

    /**
     * Adds touch and pinch zoom on top of the base style; the no-data colour set here replaces the
     * one set by applyBaseStyle.
     */
    public static void styleZoomable(BarChart barChart) {
        applyBaseStyle(barChart);

        barChart.setTouchEnabled(true);

        barChart.setPinchZoom(true);
        barChart.setNoDataText(barChart.getContext().getString(StringIds.noChartData));
        barChart.setNoDataTextColor(ThemeManager.getAttrColor(barChart.getContext(), ResourceIds.emptyChartTextColor));

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(axisTextColor(barChart.getContext()));
        xAxis.setEnabled(true);

        ChartStyler.applyChartBackgroundDrawable(barChart);
    }


    /**
     * A non-null legendLabels shows the legend, pins both y axes at 0 and uses the highlight
     * background. A null value hides the legend, lets the left minimum follow the data and uses
     * the accent background.
     */
    public static void styleWithLegend(BarChart barChart, String[] legendLabels) {
        applyBaseStyle(barChart);

        barChart.setPinchZoom(true);
        barChart.setNoDataText(barChart.getContext().getString(StringIds.noChartData));

        Legend l = barChart.getLegend();
        l.setEnabled(legendLabels != null);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(gridLabelColor(barChart.getContext()));
        xAxis.setTextSize(8f);
        xAxis.setEnabled(true);

        xAxis.setDrawLabels(true);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setValueFormatter(new DecimalValueFormatter());
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawLabels(true);

        DisplayHelper display = new DisplayHelper(barChart.getContext());
        // 10 is converted through DisplayHelper.toPixels and used as extra padding on both the
        // left and the right side.
        float offset = display.toPixels(10);
        if (legendLabels != null) {
            leftAxis.setAxisMinimum(0f);
            barChart.getAxisRight().setAxisMinimum(0f);
            ChartStyler.applyChartBackgroundHighlight(barChart);
        } else {
            leftAxis.resetAxisMinimum();

            ChartStyler.applyChartBackgroundAccent(barChart);
        }

        barChart.setExtraLeftOffset(offset);
        barChart.setExtraRightOffset(offset);
    }

    /**
     * Reached only through styleWithOffsets, which sets the viewport offsets before calling it.
     */
    private static void styleMarkers(BarChart barChart) {
        applyBaseStyle(barChart);

        barChart.setDrawMarkers(true);
        barChart.getAxisRight().setDrawGridLines(true);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setValueFormatter(new DecimalValueFormatter());
        leftAxis.resetAxisMinimum();

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);

        // X labels become percentages of a maximum of 2: a value of 1.5 gives 1.5 / 2 * 100 = 75,
        // which the inherited pattern formats as "75".
        xAxis.setValueFormatter(new DecimalValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int MAXIMUM_CHART_VALUE = 2;

                return "" + decimalFormat.format(value / (float) MAXIMUM_CHART_VALUE * 100);
            }
        });
        xAxis.setTextColor(chartTextColor(barChart.getContext()));
        xAxis.setDrawLabels(true);

        ChartStyler.applyChartBackground(barChart);
    }

    /**
     * Both y axes end with a fixed minimum of 0 whatever was set on them before; the empty state
     * uses the emptyChart string and the empty-chart colour.
     */
    public static void styleFixedMinimum(BarChart barChart) {
        applyBaseStyle(barChart);

        barChart.setPinchZoom(true);
        barChart.setNoDataText(barChart.getResources().getString(StringIds.emptyChart));
        barChart.setNoDataTextColor(ThemeManager.getAttrColor(barChart.getContext(), ResourceIds.emptyChartTextColor));

        barChart.getAxisLeft().resetAxisMinimum();
        barChart.getAxisRight().resetAxisMinimum();

        barChart.getAxisLeft().setAxisMinimum(0);
        barChart.getAxisRight().setAxisMinimum(0);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(axisTextColor(barChart.getContext()));
        xAxis.setEnabled(true);

        ChartStyler.applyChartBackgroundDrawable(barChart);
    }

    /**
     * Touch is enabled again, but pinch, scale, drag and double-tap zoom are off, so gestures
     * cannot move or resize the viewport.
     */
    public static void styleNonInteractive(BarChart barChart) {
        applyBaseStyle(barChart);

        barChart.setNoDataText(barChart.getResources().getString(StringIds.emptyChart));

        barChart.setTouchEnabled(true);
        barChart.setPinchZoom(false);
        barChart.setScaleEnabled(false);
        barChart.setDragEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);

        barChart.getAxisRight().setDrawGridLines(true);
        barChart.getXAxis().setDrawLabels(true);
        barChart.getXAxis().setDrawAxisLine(true);
        barChart.getAxisLeft().setDrawLabels(true);

        // Modify X axis
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);

        barChart.getAxisLeft().setValueFormatter(new DecimalValueFormatter());

        ChartStyler.applyChartBackground(barChart);
    }

    /**
     * Does not use applyBaseStyle. It installs an empty LineData first, so getData is non-null and
     * highlighting can be disabled on it.
     */
    public static void styleLineChart(LineChart lineChart) {
        lineChart.getDescription().setEnabled(false);
        lineChart.setNoDataText(lineChart.getContext().getString(StringIds.noChartData));
        lineChart.setNoDataTextTypeface(ViewUtils.getRegularTypeface(lineChart.getContext()));

        lineChart.setData(new LineData());
        if (lineChart.getData() != null) {
            lineChart.getData().setHighlightEnabled(false);
        }

        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setDrawGridBackground(false);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawLabels(true);
        leftAxis.resetAxisMinimum();
        leftAxis.setTypeface(ViewUtils.getRegularTypeface(lineChart.getContext()));

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);
        rightAxis.setTypeface(ViewUtils.getRegularTypeface(lineChart.getContext()));

        Legend l = lineChart.getLegend();
        l.setEnabled(false);

        lineChart.setTouchEnabled(true);
        lineChart.setPinchZoom(false);

        int axisLineColor = ThemeManager.getAttrColor(lineChart.getContext(), ResourceIds.lineMarkerColor);
        // The marker colour comes from the lineMarkerColor theme attribute.
        ColoredValueMarkerView mv = new ColoredValueMarkerView(lineChart.getContext(), ResourceIds3.coloredValueMarkerLayout, axisLineColor);

        DisplayHelper display = new DisplayHelper(lineChart.getContext());

        float offset = display.toPixels(10);
        // Left axis labels sit half of the 10-unit offset away from the axis, and the full offset
        // pads the right edge.
        leftAxis.setXOffset(offset / 2);

        lineChart.setExtraRightOffset(offset);

        lineChart.setMarker(mv);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 keeps x labels on whole steps, matching the formatter, which rounds each
        // value before DateUtil.formatDurationShort, so 12.6 is formatted as 13.
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        xAxis.setTypeface(ViewUtils.getRegularTypeface(lineChart.getContext()));

        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int roundedValue = Math.round(value);
                return DateUtil.formatDurationShort(roundedValue);
            }
        });
    }


    /**
     * Reads top, bottom and right offsets from dimension resources, with 0 on the left, applies
     * them to the viewport and then runs the marker preset.
     */
    public static void styleWithOffsets(BarChart barChart) {
        Resources r = barChart.getResources();
        int offsetTop = r.getDimensionPixelOffset(DimenIds.chartOffsetTop);
        int offsetBottom = r.getDimensionPixelOffset(DimenIds.chartOffsetBottom);
        int offsetRight = r.getDimensionPixelOffset(DimenIds.chartOffsetRight);

        barChart.setViewPortOffsets(0, offsetTop, offsetRight, offsetBottom);
        styleMarkers(barChart);
    }


    /**
     * Touch stays disabled from the base style, and zoom and drag are also switched off. The
     * legend is shown, both y axes start at 0 and x labels step by 1.
     */
    public static void styleReadOnly(BarChart barChart) {
        applyBaseStyle(barChart);

        barChart.setNoDataText(barChart.getResources().getString(StringIds.noChartData));

        barChart.setPinchZoom(false);
        barChart.setScaleEnabled(false);
        barChart.setDragEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);

        barChart.getAxisRight().setDrawGridLines(true);
        barChart.getXAxis().setDrawLabels(true);
        barChart.getAxisLeft().setDrawLabels(true);

        Legend l = barChart.getLegend();
        l.setEnabled(true);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setValueFormatter(new DecimalValueFormatter());
        leftAxis.setAxisMinimum(0f);
        barChart.getAxisRight().setAxisMinimum(0f);

        // Modify X axis
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setEnabled(true);

        ChartStyler.applyChartBackgroundHighlight(barChart);
    }

    /**
     * Sets minimum scale factors of 1 on both axes and pins both y axes at 0.
     */
    public static void styleScaled(BarChart barChart) {
        applyBaseStyle(barChart);

        barChart.getAxisRight().setDrawGridLines(true);
        barChart.getXAxis().setDrawLabels(true);
        barChart.getAxisLeft().setDrawLabels(true);

        barChart.setScaleMinima(1f, 1f);
        barChart.getAxisLeft().setAxisMinimum(0f);
        barChart.getAxisRight().setAxisMinimum(0f);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setEnabled(true);

        ChartStyler.applyChartBackground(barChart);
    }

}
