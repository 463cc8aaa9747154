/*
 * Bar chart renderer that draws each highlighted bar in its own colour, taken from an array
 * indexed by the highlight's position. For each highlight it finds the entry, computes the bar's
 * vertical span and turns that into a rectangle through the axis transformer. It then fills that
 * rectangle with the highlight paint. Any exception during drawing is logged and ends the pass.
 */
package com.ralnoto.tracker.legacy.view;

import android.graphics.Canvas;

import androidx.annotation.NonNull;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.Range;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

class HighlightBarRenderer extends BarChartRenderer {
    /**
     * Index i holds the colour for the i-th highlight; it must be set, with at least as many
     * colours as highlights, before drawing.
     */
    private int[] highlightColors;

    HighlightBarRenderer(@NonNull BarDataProvider chart, @NonNull ChartAnimator animator, @NonNull ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    void setHighlightColors(@NonNull int[] highlightColors) {
        this.highlightColors = highlightColors;
    }

    @Override
    public void drawHighlighted(@NonNull Canvas c, @NonNull Highlight[] indices) {
        try {
            BarData barData = mChart.getBarData();

            for (int i = 0; i < indices.length; i++) {
                Highlight high = indices[i];

                IBarDataSet set = barData.getDataSetByIndex(high.getDataSetIndex());

                if (set == null || !set.isHighlightEnabled())
                    continue;

                BarEntry e = set.getEntryForXValue(high.getX(), high.getY());

                if (!isInBoundsX(e, set))
                    continue;

                Transformer trans = mChart.getTransformer(set.getAxisDependency());

                mHighlightPaint.setColor(highlightColors[i]);
                mHighlightPaint.setAlpha(set.getHighLightAlpha());

                // Stacked handling applies only when a stack segment was hit and the entry
                // actually has stack values.
                boolean isStack = (high.getStackIndex() >= 0  && e.isStacked()) ? true : false;

                final float y1;
                final float y2;

                // Full-bar highlighting spans from the positive sum down to the negated negative
                // sum; otherwise only the hit segment's range is used, e.g. segments 0 to 3 and 3
                // to 5 with stack index 1 give 3 to 5.
                if (isStack) {
                    if(mChart.isHighlightFullBarEnabled()) {
                        y1 = e.getPositiveSum();
                        y2 = -e.getNegativeSum();
                    } else {
                        Range range = e.getRanges()[high.getStackIndex()];
                        y1 = range.from;
                        y2 = range.to;
                    }

                } else {
                    // A plain bar runs from its value down to zero.
                    y1 = e.getY();
                    y2 = 0.f;
                }

                // Half the bar width on each side of the entry's x fills mBarRect with the bar's
                // rectangle.
                prepareBarHighlight(e.getX(), y1, y2, barData.getBarWidth() / 2f, trans);

                // Stores the bar's draw position on the highlight, which the chart uses to place a
                // marker.
                setHighlightDrawPos(high, mBarRect);

                c.drawRect(mBarRect, mHighlightPaint);
            }
        } catch (Exception e) {
            // A failure on one highlight stops the remaining ones for this frame; the error is
            // only logged.
            ErrorReporter.logException(e);
        }
    }
}
