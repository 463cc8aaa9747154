package com.ralnoto.tracker.legacy.utils.chart;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

/**
 * Value labels of stacked bars, with at most one decimal.
 */
class ChartValueFormatter extends ValueFormatter {
    private final DecimalFormat decimalFormat = new DecimalFormat("###,###,##0.#");

    @Override
    public String getFormattedValue(float value) {
        return decimalFormat.format(value);
    }
}
