package com.ralnoto.tracker.legacy.utils.chart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Uses the same pattern as DecimalValueFormatter for the value-only overload and for the overload
 * that also receives the entry, data set index and viewport handler, all of which are ignored.
 */
class DecimalEntryFormatter extends ValueFormatter {
    private DecimalFormat decimalFormat = new DecimalFormat("###,###,##0.##");

    @Override
    public String getFormattedValue(float value) {
        return "" + decimalFormat.format(value);
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return "" + decimalFormat.format(value);
    }

}
