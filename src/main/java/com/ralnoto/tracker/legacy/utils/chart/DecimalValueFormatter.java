package com.ralnoto.tracker.legacy.utils.chart;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

/**
 * Groups thousands and keeps at most two decimals. Example: 1234.567 shows as "1,234.57" and 0.5
 * as "0.5".
 */
class DecimalValueFormatter extends ValueFormatter {
    /**
     * Protected so subclasses such as the percentage formatter in ChartViewStyler reuse it.
     */
    protected DecimalFormat decimalFormat = new DecimalFormat("###,###,##0.##");

    @Override
    public String getFormattedValue(float value) {
        return "" + decimalFormat.format(value);
    }

}
