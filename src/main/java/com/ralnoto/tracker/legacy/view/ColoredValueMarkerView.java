/*
 * Chart marker that shows the highlighted entry's Y value in a text view whose colour is fixed
 * when the marker is built, centred horizontally above the point. The charting library calls
 * refreshContent with each highlighted entry and then getOffset to place the view. setValue can
 * overwrite the text directly, but the next refreshContent replaces it again.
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

public class ColoredValueMarkerView extends MarkerView {

    private TextView valueText;

    public ColoredValueMarkerView(@NonNull Context context, int layoutResource, int color) {
        super(context, layoutResource);
        valueText = findViewById(ViewIds.markerValue);
        valueText.setTextColor(color);
    }

    @Override
    @NonNull
    public MPPointF getOffset() {
        return new MPPointF(getXOffset(), getYOffset());
    }

    public int getXOffset() {
        // A negative half width centres the marker on the entry; integer division drops an odd
        // pixel, e.g. width 101 gives -50.
        return -getWidth() / 2;
    }

    public int getYOffset() {
        // Lifts the marker so its bottom edge sits 15 pixels above the point.
        return -getHeight() - 15;
    }

    @Override
    public void refreshContent(@NonNull Entry e, Highlight highlight) {
        try {
            // The value goes in as a string, and the pattern asks for grouping with at most one
            // fraction digit; on a parse failure the error is logged and the previous text stays.
            valueText.setText(UnitConverter.formatNumberWithPattern(Float.toString(e.getY()), 1, "###,###,##0.#"));
        } catch (ParseException ex) {
            ErrorReporter.logException(ex);
        }

        // The base call must follow setText so the marker is measured and laid out with the new
        // text.
        super.refreshContent(e, highlight);
    }

    public void setValue(float value) {
        valueText.setText(String.valueOf(value));
    }
}
