/*
 * Chart marker that shows a highlighted entry's Y value, or text supplied by the caller, in a
 * single text view above the point. offsetFactor sets the horizontal placement as a fraction of
 * the marker width. Once setValue is called the override flag stays set, so later refreshes keep
 * that text and no longer show entry values.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.UnitConverter;

import java.text.ParseException;

public class ValueMarkerView extends MarkerView {
    private TextView valueText;
    /**
     * Fraction of the width shifted left: 0.5 centres, 0 puts the left edge on the point and 1
     * puts the right edge there.
     */
    private float offsetFactor = 0.5f;

    private boolean hasValueOverride = false;

    public ValueMarkerView(@NonNull Context context, int layoutResource) {
        super(context, layoutResource);
        valueText = findViewById(ViewIds.markerText);
    }

    public ValueMarkerView(@NonNull Context context, int layoutResource, float offsetFactor) {
        super(context, layoutResource);
        valueText = findViewById(ViewIds.markerText);
        this.offsetFactor = offsetFactor;
    }

    @Override
    @NonNull
    public MPPointF getOffset() {
        // Placed horizontally by offsetFactor, with the whole marker above the point.
        return new MPPointF(getXOffset(), getYOffset());
    }

    public int getXOffset() {
        // E.g. width 120 and factor 0.25 give -30 pixels.
        return -(int)(getWidth() * offsetFactor);
    }

    public int getYOffset() {
        return -getHeight();
    }

    @Override
    public void refreshContent(@NonNull Entry e, Highlight highlight) {
        // Skipped after setValue so the supplied text is not overwritten.
        if(!hasValueOverride) {
            try {
                valueText.setText(UnitConverter.formatNumberWithPattern(Float.toString(e.getY()), 1, "###,###,##0.#"));
            } catch (ParseException ex) {
                ErrorReporter.logException(ex);
            }
        }

        // The base call measures and lays out the marker again for the new text.
        super.refreshContent(e, highlight);
    }

    public void setOffset(float offsetFactor) {
        // Used the next time the chart asks for the offset.
        this.offsetFactor = offsetFactor;
    }

    public void setValue(String value) {
        // Nothing clears this flag, so the override lasts for the marker's lifetime.
        hasValueOverride = true;
        valueText.setText(value);
    }
}
