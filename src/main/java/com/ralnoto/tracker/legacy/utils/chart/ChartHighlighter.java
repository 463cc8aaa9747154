/*
 * Picks bars to highlight on MPAndroidChart bar charts and attaches popup markers to them. The
 * single-value paths read data set 0 and build a Highlight from one entry's x and y. They then
 * call highlightValue, enable highlighting on the chart's own data and install a ValueMarkerView,
 * and some of them also write stacked-bar text into that marker. The comparison path maps a user
 * score and a mean score to bar indices in 50-point steps. It hands two highlights, two colours
 * and two ScoreMarkerViews to ComparisonChart in matching order, and all methods are static with
 * no shared state.
 */
package com.ralnoto.tracker.legacy.utils.chart;

import android.content.Context;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.ralnoto.tracker.legacy.TimePeriod;
import com.ralnoto.tracker.legacy.ColorIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.holders.ScorePercentiles;
import com.ralnoto.tracker.legacy.view.ComparisonChart;
import com.ralnoto.tracker.legacy.view.ScoreMarkerView;
import com.ralnoto.tracker.legacy.view.ValueMarkerView;

public class ChartHighlighter {

    /**
     * Score bands and the colour resource used for each.
     */
    private enum ScoreRange {
        /**
         * Bands are inclusive at both ends and touch without gaps from 1 to 1000, so 549 is FAIR
         * and 550 is GOOD.
         */
        LOW(ColorIds.scoreLow, 1, 479),
        FAIR(ColorIds.scoreFair, 480, 549),
        GOOD(ColorIds.scoreGood, 550, 609),
        VERY_GOOD(ColorIds.scoreVeryGood, 610, 679),
        EXCELLENT(ColorIds.scoreExcellent, 680, 1000);

        private int color;
        private int minScore;
        private int maxScore;

        ScoreRange(int color, int fromScore, int toScore) {
            this.color = color;
            this.minScore = fromScore;
            this.maxScore = toScore;
        }

        /**
         * Returns a colour resource id, which the caller in this file turns into a colour int with
         * ContextCompat.getColor; a score outside 1..1000, such as 0 or a negative value, matches
         * no band and gets android.R.color.black.
         */
        public static int colorFor(int score) {
            for (ScoreRange item : ScoreRange.values()) {
                if (score >= item.minScore && score <= item.maxScore) {
                    return item.color;
                }
            }
            return android.R.color.black;
        }
    }

    /**
     * Entry count minus one, which callers use as an index into data set 0; empty data would give
     * -1, so the callers of this helper return early when there are no entries.
     */
    private static int lastIndex(@NonNull BarData barData) {
        return barData.getEntryCount() - 1;
    }


    /**
     * Reads index count - 1 directly, so data set 0 must hold at least one entry, and the chart
     * must already hold data because highlighting is enabled through chart.getData().
     */
    public static void highlightLatest(BarChart chart, BarData barData, @LayoutRes int valueMarkerLayoutResId) {
        IBarDataSet set1 = barData.getDataSetByIndex(0);

        float x = set1.getEntryForIndex(set1.getEntryCount() - 1).getX();
        float y = set1.getEntryForIndex(set1.getEntryCount() - 1).getY();

        final Highlight rightObj = new Highlight(x, y, 0);
        chart.highlightValue(rightObj);

        final ValueMarkerView valueMarkerView = new ValueMarkerView(chart.getContext(), valueMarkerLayoutResId);
        chart.getData().setHighlightEnabled(true);

        chart.setDrawMarkers(true);
        chart.setMarker(valueMarkerView);
    }

    /**
     * x is an entry position within data set 0, not an x-axis value; null or empty data returns
     * before the chart is touched.
     */
    public static void highlightAt(final BarChart chart, BarData barData, int x, @LayoutRes int valueMarkerLayoutResId) {
        if (barData == null || barData.getEntryCount() == 0) {
            return;
        }

        chart.getData().setHighlightEnabled(true);

        IBarDataSet set1 = barData.getDataSetByIndex(0);

        final Highlight rightObj = new Highlight(set1.getEntryForIndex(x).getX(), set1.getEntryForIndex(x).getY(), 0);

        final ValueMarkerView valueMarkerView = new ValueMarkerView(chart.getContext(), valueMarkerLayoutResId);

        chart.highlightValue(rightObj);
        chart.setDrawMarkers(true);
        chart.setMarker(valueMarkerView);
    }


    /**
     * When filter equals the default day count of MONTH or YEAR, the marker is built with an extra
     * 0.75f argument; legend only decides whether stacked-bar text and the offset are applied.
     */
    public static void showValueMarker(final BarChart chart, BarData barData, String[] legend, int filter, @LayoutRes int valueMarkerLayoutResId) {
        if (barData == null || barData.getEntryCount() == 0) {
            return;
        }

        // Show popup window for latest data set
        float x = lastIndex(barData);

        // Choose the line visible in popup
        float y = barData.getDataSetByIndex(0).getEntryForIndex((int) x).getY();

        final ValueMarkerView valueMarkerView;

        if (filter == TimePeriod.MONTH.getDefaultDays() || filter == TimePeriod.YEAR.getDefaultDays()) {
            valueMarkerView = new ValueMarkerView(chart.getContext(), valueMarkerLayoutResId, 0.75f);
        } else {
            valueMarkerView = new ValueMarkerView(chart.getContext(), valueMarkerLayoutResId);
        }

        IBarDataSet set1 = barData.getDataSetByIndex(0);

        // A zero-height last bar is not highlighted, but the marker is still installed below.
        if (y != 0) {
            final Highlight rightObj = new Highlight(set1.getEntryForIndex((int) x).getX(), y, 0);
            chart.highlightValue(rightObj);
        }

        chart.getData().setHighlightEnabled(true);
        chart.setDrawMarkers(true);
        chart.setMarker(valueMarkerView);

        if (legend != null) {

            // For a two-part stacked bar the text is total/first part, each rounded: yVals {3.4,
            // 5.2} gives round(8.6) = 9 and round(3.4) = 3, shown as "9/3"; other stack sizes
            // leave the marker text unset.
            float[] yVals = barData.getDataSetByIndex(0).getEntryForIndex((int) x).getYVals();
            if (yVals.length == 2) {
                valueMarkerView.setValue(Math.round(yVals[1] + yVals[0]) + "/" + Math.round(yVals[0]));
            }

            if (barData.getEntryCount() > 60) {
                valueMarkerView.setOffset(0.7f);
            }
        }
    }


    /**
     * Each score becomes a bar index through stepIndex(score, 50), so data set 0 needs enough
     * entries for both indices; a scale of 620 lands on entry 12.
     */
    private static void highlightComparisonPair(ComparisonChart chart, ScorePercentiles scorePercentiles, BarData barData, @LayoutRes int valueMarkerLayoutResId) {

        chart.getData().setHighlightEnabled(true);

        int score = Math.round(scorePercentiles.getScale());
        int SCORE_BAR_VALUE = stepIndex(score, 50);

        // Marker for the user's score
        ScoreMarkerView.MarkerType markerType;

        markerType = ScoreMarkerView.MarkerType.USER;

        final ScoreMarkerView leftScoreMarkerView = new ScoreMarkerView(chart.getContext(), valueMarkerLayoutResId, markerType, chart);

        IBarDataSet set1 = barData.getDataSetByIndex(0);
        Highlight leftObj = new Highlight(set1.getEntryForIndex(SCORE_BAR_VALUE).getX(), set1.getEntryForIndex(SCORE_BAR_VALUE).getY(), 0);

        leftScoreMarkerView.setScore(score);

        int otherScore;
        int index;
        int[] colors;

        otherScore = (int) Math.round(scorePercentiles.getMean());
        index = stepIndex(otherScore, 50);

        ScoreMarkerView.MarkerType otherMarkerType = ScoreMarkerView.MarkerType.AVERAGE;

        // The average marker receives the user marker's setAverageRectF as a callback, which links
        // the two markers.
        final ScoreMarkerView rightScoreMarkerView = new ScoreMarkerView(chart.getContext(), valueMarkerLayoutResId, otherMarkerType, chart, leftScoreMarkerView::setAverageRectF);
        rightScoreMarkerView.setScore(otherScore);

        // Marker for the average score
        Highlight rightObj = new Highlight(set1.getEntryForIndex(index).getX(), set1.getEntryForIndex(index).getY(), 0);

        Context context = chart.getContext();
        int userColor = 0;

        // With score-range colours on, the user colour follows the score band, so 700 takes the
        // EXCELLENT colour; otherwise it comes from a theme attribute like the average colour.
        if (Settings2.useScoreRangeColors()) {
            userColor = ContextCompat.getColor(context, ScoreRange.colorFor(score));
        } else {
            userColor = ThemeManager.getAttrColor(context, ResourceIds.userScoreColor);
        }

        int averageColor = ThemeManager.getAttrColor(context, ResourceIds.averageScoreColor);

        // These three arrays are parallel: slot 0 is the user score and slot 1 the average, so any
        // reorder must be applied to all of them.
        final Highlight[] highlights = {leftObj, rightObj};
        colors = new int[]{userColor, averageColor};
        final IMarker[] scoreMarkerViews = {leftScoreMarkerView, rightScoreMarkerView};

        chart.highlightWithMarkers(highlights, colors, scoreMarkerViews);
    }

    public static void highlightComparison(ComparisonChart chart, ScorePercentiles scorePercentiles, BarData barData) {
        highlightComparisonPair(chart, scorePercentiles, barData, ResourceIds3.scoreMarkerLayout);
    }


    /**
     * Marker text is the first stacked part as a percentage of the bar total; null or empty data
     * returns early.
     */
    public static void highlightPercentage(final BarChart barChart, BarData barData, @LayoutRes int valueMarkerLayoutResId) {
        if (barData == null || barData.getEntryCount() == 0) {
            return;
        }

        // Show popup window for latest data set
        float x = lastIndex(barData);

        final ValueMarkerView valueMarkerView = new ValueMarkerView(barChart.getContext(), valueMarkerLayoutResId);
        float[] yVals = barData.getDataSetByIndex(0).getEntryForIndex((int) x).getYVals();

        // Show percentage
        if (yVals.length == 2) {
            // yVals {3, 1}: the total is 4 and 3 / 4 * 100 = 75, shown as "75%". A zero total or a
            // zero first part gives an empty label, so no division by zero happens.
            float total = yVals[0] + yVals[1];
            if (total > 0 && yVals[0] > 0) {
                valueMarkerView.setValue(Math.round((yVals[0] / total) * 100) + "%");
            } else {
                valueMarkerView.setValue("");
            }
        }

        if (barData.getEntryCount() > 60) {
            valueMarkerView.setOffset(0.7f);
        }

        // Choose the line visible in popup
        IBarDataSet set1 = barData.getDataSetByIndex(0);
        float y = set1.getEntryForIndex((int) x).getY();
        // x is reused here: from now on it holds the entry's x-axis value, so this line has to
        // stay after every read that uses it as an index.
        x = set1.getEntryForIndex((int) x).getX();

        if (y != 0) {
            final Highlight rightObj = new Highlight(x, y, 0);
            barChart.highlightValue(rightObj);
        }

        barChart.getData().setHighlightEnabled(true);
        barChart.setDrawMarkers(true);
        barChart.setMarker(valueMarkerView);
    }


    /**
     * Returns ceil(score / step) - 1 for scores above step, and 0 for any score up to step,
     * including zero and negatives; with step 50, 620 gives 12 and 600 gives 11. step must be
     * positive or the loop never ends.
     */
    private static int stepIndex(int score, int step) {
        int multiple = 0;
        while ((multiple + 1) * step < score)
            multiple++;

        return multiple;
    }

}
