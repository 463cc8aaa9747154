package com.ralnoto.tracker.legacy.utils.chart;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

/**
 * Value labels of stacked bars: one decimal at most, and no label for an empty (0) segment.
 */
class ChartValueFormatter extends ValueFormatter {
    private final DecimalFormat decimalFormat = new DecimalFormat("###,###,##0.#");

    @Override
    public String getFormattedValue(float value) {
        return value == 0f ? "" : decimalFormat.format(value);
    }
}
