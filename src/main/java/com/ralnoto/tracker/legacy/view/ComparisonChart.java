/*
 * A bar chart that can highlight several bars at once, each with its own color and its own marker.
 * highlightWithMarkers hands the colors to the custom renderer and stores the markers. drawMarkers
 * then pairs the i-th highlight with the i-th marker on each draw.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

public class ComparisonChart extends BarChart {
    private IMarker[] markers;

    public ComparisonChart(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        // The parent's init sets up mAnimator and mViewPortHandler, so the renderer is replaced
        // only after super.init().
        mRenderer = new HighlightBarRenderer(this, mAnimator, mViewPortHandler);
    }

    @NonNull
    private HighlightBarRenderer getComparisonChartRenderer() {
        // The cast holds because init always installs a HighlightBarRenderer.
        return ((HighlightBarRenderer) mRenderer);
    }

    /**
     * All three arrays are matched by index, so they must have the same length; a mismatch throws
     * before anything changes.
     */
    public void highlightWithMarkers(@NonNull Highlight[] highlights, @NonNull @ColorInt int[] highlightColors, @NonNull IMarker[] markers) {
        if (highlights.length != highlightColors.length || highlights.length != markers.length) {
            throw new IllegalArgumentException("Highlights, highlightColors and markers count should be same");
        }
        getComparisonChartRenderer().setHighlightColors(highlightColors);
        highlightValues(highlights);
        this.markers = markers;
    }

    /**
     * Picks each marker by highlight index. Any exception while drawing, such as an index outside
     * the markers array, is logged, and the remaining markers for that frame are skipped.
     */
    @Override
    protected void drawMarkers(@NonNull Canvas canvas) {

        // if there is no marker view or drawing marker is disabled
        if (markers == null || markers.length == 0
                || !isDrawMarkersEnabled() || !valuesToHighlight()) {
            return;
        }
        try {
            for (int i = 0; i < mIndicesToHighlight.length; i++) {

                Highlight highlight = mIndicesToHighlight[i];

                IDataSet set = ((BarData) mData).getDataSetByIndex(highlight.getDataSetIndex());

                Entry e = mData.getEntryForHighlight(mIndicesToHighlight[i]);

                int entryIndex = set.getEntryIndex(e);

                // make sure entry not null
                if (e == null || entryIndex > set.getEntryCount() * mAnimator.getPhaseX()) continue;

                float[] pos = getMarkerPosition(highlight);

                // Markers whose anchor lies outside the visible content area are not drawn.
                if (!mViewPortHandler.isInBounds(pos[0], pos[1])) {
                    continue;
                }

                IMarker marker = markers[i];
                // callbacks to update the content
                marker.refreshContent(e, highlight);

                // draw the marker
                marker.draw(canvas, pos[0], pos[1]);
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }
}
