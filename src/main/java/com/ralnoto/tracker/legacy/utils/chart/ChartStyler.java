/*
 * Resolves chart colors from the current theme and writes them onto MPAndroidChart data sets or
 * onto a chart's parent view. Each method looks up a style attribute through ThemeManager and
 * reads a styleable array from it. It turns resource ids into colors with ContextCompat, falling
 * back to ThemeManager colors or white when an attribute is missing, and recycles the TypedArray
 * before applying the results. The four bar variants differ in style attribute, fallback colors,
 * border and second stack color, and every one of them ends in applyBarStyle. Background methods
 * act on the chart's parent ViewGroup, not on the chart itself.
 */
package com.ralnoto.tracker.legacy.utils.chart;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.LineDataSet;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;

/**
 * Applies color, alpha and border styling to chart data sets using theme attributes.
 */
class ChartStyler {

    /**
     * Shared logic that writes the final resolved colors and styling fields onto the data set.
     */
    private static void applyBarStyle(@NonNull BarDataSet dataSet,
                                      @ColorInt int highlightColor,
                                      int highlightAlpha,
                                      float borderWidth,
                                      int borderColor,
                                      @ColorInt int... stackedColors) {
        // Colors apply to stack segments in order, so one color paints every segment alike and two
        // colors split a two-value stack. Value labels are switched off for every bar theme, and a
        // border width of 0 leaves bars without a border.
        dataSet.setColors(stackedColors);
        dataSet.setHighLightColor(highlightColor);
        dataSet.setHighLightAlpha(highlightAlpha);
        dataSet.setDrawValues(false);
        dataSet.setBarBorderColor(borderColor);
        dataSet.setBarBorderWidth(borderWidth);
    }

    /**
     * Plain bar theme with no border; the highlight alpha defaults to 255, fully opaque.
     */
    static void applyBarTheme(@NonNull Context context, @NonNull BarDataSet dataSet) {
        TypedArray typedArray = new ContextWrapper(context).getTheme()
                .obtainStyledAttributes(ThemeManager.getAttrResId(context, ResourceIds.barChartStyle), StyleableIds.BarChart);
        int barColor = ContextCompat.getColor(context, typedArray.getResourceId(StyleableIds.BarChart_barColor, ThemeManager.getTertiaryColorRes(context)));
        int barHighlightColor = ContextCompat.getColor(context, typedArray.getResourceId(StyleableIds.BarChart_highlightColor, ThemeManager.getSecondaryColorRes(context)));
        int barHighlightAlpha = typedArray.getInt(StyleableIds.BarChart_highlightAlpha, 255);
        // Recycled only after every attribute has been read, since the TypedArray must not be used
        // afterwards.
        typedArray.recycle();

        applyBarStyle(dataSet, barHighlightColor, barHighlightAlpha, 0f, 0, barColor);
    }

    /**
     * Paints the chart's parent with the plain bar style's background color, or white when it is
     * unset. A chart without a ViewGroup parent is left unchanged.
     */
    static void applyChartBackground(Chart<?> chart) {
        ViewParent parent = chart.getParent();
        if (parent != null && parent instanceof ViewGroup) {

            Context context = chart.getContext();

            TypedArray typedArray = new ContextWrapper(context).getTheme()
                    .obtainStyledAttributes(ThemeManager.getAttrResId(context, ResourceIds.barChartStyle), StyleableIds.BarChart);
            int backgroundColor = ContextCompat.getColor(context, typedArray.getResourceId(StyleableIds.BarChart_backgroundColor, android.R.color.white));
            typedArray.recycle();

            ((ViewGroup) parent).setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Unlike the plain theme, the bar color falls back to the primary color and a border is read.
     * Its width defaults to 0, so a border shows only when the style sets one.
     */
    static void applyBarThemeWithBorder(@NonNull Context context, @NonNull BarDataSet dataSet) {
        TypedArray typedArray = new ContextWrapper(context).getTheme()
                .obtainStyledAttributes(ThemeManager.getAttrResId(context, ResourceIds.borderedBarChartStyle), StyleableIds.BorderedBarChart);
        int barColor = ContextCompat.getColor(context, typedArray.getResourceId(StyleableIds.BorderedBarChart_barColor, ThemeManager.getPrimaryColorRes(context)));
        int barHighlightColor = ContextCompat.getColor(context, typedArray.getResourceId(StyleableIds.BorderedBarChart_highlightColor, ThemeManager.getSecondaryColorRes(context)));
        int barHighlightAlpha = typedArray.getInt(StyleableIds.BorderedBarChart_highlightAlpha, 255);
        int barBorderColor = ContextCompat.getColor(context, typedArray.getResourceId(StyleableIds.BorderedBarChart_borderColor, ThemeManager.getPrimaryColorRes(context)));
        float barBorderWidth = typedArray.getFloat(StyleableIds.BorderedBarChart_borderWidth, 0f);
        typedArray.recycle();

        applyBarStyle(dataSet, barHighlightColor, barHighlightAlpha, barBorderWidth, barBorderColor, barColor);
    }

    /**
     * A background drawable from the bordered style takes precedence. Only without one is the
     * parent filled with the background color, which falls back to the primary color rather than
     * white.
     */
    static void applyChartBackgroundDrawable(Chart<?> chart) {
        ViewParent parent = chart.getParent();
        if (parent != null && parent instanceof ViewGroup) {

            Context context = chart.getContext();

            TypedArray typedArray = new ContextWrapper(context).getTheme()
                    .obtainStyledAttributes(ThemeManager.getAttrResId(context, ResourceIds.borderedBarChartStyle), StyleableIds.BorderedBarChart);
            int backgroundColor = ContextCompat.getColor(context, typedArray.getResourceId(StyleableIds.BorderedBarChart_backgroundColor, ThemeManager.getPrimaryColorRes(context)));
            Drawable background = typedArray.getDrawable(StyleableIds.BorderedBarChart_background);
            typedArray.recycle();

            if (background != null) {
                ViewCompat.setBackground((ViewGroup) parent, background);
            } else {
                ((ViewGroup) parent).setBackgroundColor(backgroundColor);
            }
        }
    }

    /**
     * Fill alpha defaults to 65 out of 255, so the area under the line is drawn translucent.
     * Circles use the circle color and have no hole.
     */
    static void applyLineTheme(@NonNull Context context, @NonNull LineDataSet dataSet) {
        TypedArray typedArray = new ContextWrapper(context).getTheme()
                .obtainStyledAttributes(ThemeManager.getAttrResId(context, ResourceIds.lineChartStyle), StyleableIds.LineChart);
        int lineColor = ContextCompat.getColor(context, typedArray.getResourceId(StyleableIds.LineChart_lineColor, ThemeManager.getPrimaryColorRes(context)));
        int fillInnerColor = ContextCompat.getColor(context, typedArray.getResourceId(StyleableIds.LineChart_circleColor, ThemeManager.getPrimaryColorRes(context)));
        int fillColor = ContextCompat.getColor(context, typedArray.getResourceId(StyleableIds.LineChart_fillColor, ThemeManager.getPrimaryColorRes(context)));
        int fillAlpha = typedArray.getInt(StyleableIds.LineChart_fillAlpha, 65);
        typedArray.recycle();

        dataSet.setColor(lineColor);
        dataSet.setCircleColor(fillInnerColor);
        dataSet.setDrawCircleHole(false);
        dataSet.setFillAlpha(fillAlpha);
        dataSet.setFillColor(fillColor);
        dataSet.setDrawFilled(true);
    }

    /**
     * Reads the same fields as the bordered theme, but from the accent style, and the bar color
     * falls back to the tertiary color instead of the primary.
     */
    static void applyBarThemeAccent(@NonNull Context context, @NonNull BarDataSet dataSet) {
        TypedArray typedArray = new ContextWrapper(context).getTheme()
                .obtainStyledAttributes(ThemeManager.getAttrResId(context, ResourceIds.accentBarChartStyle), StyleableIds.AccentBarChart);
        int barColor = ContextCompat.getColor(context, typedArray.getResourceId(StyleableIds.AccentBarChart_barColor, ThemeManager.getTertiaryColorRes(context)));
        int barHighlightColor = ContextCompat.getColor(context, typedArray.getResourceId(StyleableIds.AccentBarChart_highlightColor, ThemeManager.getSecondaryColorRes(context)));
        int barHighlightAlpha = typedArray.getInt(StyleableIds.AccentBarChart_highlightAlpha, 255);
        int barBorderColor = ContextCompat.getColor(context, typedArray.getResourceId(StyleableIds.AccentBarChart_borderColor, ThemeManager.getPrimaryColorRes(context)));
        float barBorderWidth = typedArray.getFloat(StyleableIds.AccentBarChart_borderWidth, 0f);
        typedArray.recycle();

        applyBarStyle(dataSet, barHighlightColor, barHighlightAlpha, barBorderWidth, barBorderColor, barColor);
    }

    /**
     * Prefers a drawable over a color, as applyChartBackgroundDrawable does, but reads the accent
     * style and falls back to white.
     */
    static void applyChartBackgroundAccent(Chart<?> chart) {
        ViewParent parent = chart.getParent();
        if (parent != null && parent instanceof ViewGroup) {

            Context context = chart.getContext();

            TypedArray typedArray = new ContextWrapper(context).getTheme()
                    .obtainStyledAttributes(ThemeManager.getAttrResId(context, ResourceIds.accentBarChartStyle), StyleableIds.AccentBarChart);
            int backgroundColor = ContextCompat.getColor(context, typedArray.getResourceId(StyleableIds.AccentBarChart_backgroundColor, android.R.color.white));
            Drawable background = typedArray.getDrawable(StyleableIds.AccentBarChart_background);
            typedArray.recycle();

            if (background != null) {
                ViewCompat.setBackground((ViewGroup) parent, background);
            } else {
                ((ViewGroup) parent).setBackgroundColor(backgroundColor);
            }
        }
    }

    /**
     * Passes two colors, highlight first and bar color second, so the first segment of each
     * stacked bar takes the highlight color.
     */
    static void applyBarThemeHighlight(@NonNull Context context, @NonNull BarDataSet dataSet) {
        TypedArray typedArray = new ContextWrapper(context).getTheme()
                .obtainStyledAttributes(ThemeManager.getAttrResId(context, ResourceIds.stackedBarChartStyle), StyleableIds.StackedBarChart);
        int barColor = ContextCompat.getColor(context, typedArray.getResourceId(StyleableIds.StackedBarChart_barColor, ThemeManager.getTertiaryColorRes(context)));
        int barHighlightColor = ContextCompat.getColor(context, typedArray.getResourceId(StyleableIds.StackedBarChart_highlightColor, ThemeManager.getSecondaryColorRes(context)));
        // Highlight alpha defaults to 0 here, so a selected bar shows no visible highlight unless
        // the style sets an alpha.
        int barHighlightAlpha = typedArray.getInt(StyleableIds.StackedBarChart_highlightAlpha, 0);
        typedArray.recycle();

        applyBarStyle(dataSet, barHighlightColor, barHighlightAlpha, 0f, 0, barHighlightColor, barColor);
    }

    /**
     * Applies the stacked style's background color only, or white when it is unset; no drawable is
     * read.
     */
    static void applyChartBackgroundHighlight(Chart<?> chart) {
        ViewParent parent = chart.getParent();
        if (parent != null && parent instanceof ViewGroup) {

            Context context = chart.getContext();

            TypedArray typedArray = new ContextWrapper(context).getTheme()
                    .obtainStyledAttributes(ThemeManager.getAttrResId(context, ResourceIds.stackedBarChartStyle), StyleableIds.StackedBarChart);
            int backgroundColor = ContextCompat.getColor(context, typedArray.getResourceId(StyleableIds.StackedBarChart_backgroundColor, android.R.color.white));
            typedArray.recycle();

            ((ViewGroup) parent).setBackgroundColor(backgroundColor);
        }
    }
}
