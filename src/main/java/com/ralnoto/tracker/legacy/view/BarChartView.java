/*
 * Inflates a layout holding an MPAndroidChart BarChart and two axis-title TextViews into this
 * RelativeLayout. Chart and title colour styling is applied once, at construction. Settings not
 * wrapped here are reached through getBarChart.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.utils.chart.ChartViewStyler;
import com.ralnoto.tracker.legacy.utils.chart.TextColorStyler;

public class BarChartView extends RelativeLayout {
    private BarChart barChart;
    private TextView labelX;
    private TextView labelY;

    public BarChartView(@NonNull final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(@NonNull final Context context) {
        setFocusable(true);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below find them.
        inflater.inflate(ResourceIds3.barChartViewLayout, this, true);

        labelX = findViewById(ViewIds.barChartLabelX);
        labelY = findViewById(ViewIds.barChartLabelY);
        barChart = findViewById(ViewIds.barChart);

        ChartViewStyler.styleBarChart(barChart);
        // These lookups return the same views held in labelX and labelY: the X title gets the
        // value colour and the Y title the label colour.
        TextColorStyler.setValueColor(findViewById(ViewIds.barChartLabelX));
        TextColorStyler.setLabelColor(findViewById(ViewIds.barChartLabelY));

        barChart.invalidate();
    }

    public BarChart getBarChart() {
        return barChart;
    }

    public void setData(BarData data) {
        barChart.getAxisLeft().setDrawLabels(true);
        barChart.setData(data);
    }

    public void setLabelX(@StringRes int id) {
        labelX.setText(id);
    }

    public void setLabelY(@StringRes int id) {
        labelY.setText(id);
    }

    public void setLabelX(String labelText) {
        labelX.setText(labelText);
    }

    public void setLabelY(String labelText) {
        labelY.setText(labelText);
    }
}
