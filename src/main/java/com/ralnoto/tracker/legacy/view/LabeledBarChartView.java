/*
 * Abstract layout wrapping a bar chart with an x-axis label and a vertical y-axis label, all
 * inflated from one layout during construction. Subclasses reach the chart through the protected
 * field and must handle value selection, because the class declares the chart listener interface
 * without implementing it.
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
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;

public abstract class LabeledBarChartView extends RelativeLayout implements OnChartValueSelectedListener {
    private TextView labelXView;
    private VerticalTextView labelYView;
    protected BarChart chart;

    /**
     * Inflating with attach set to true makes the layout's views children of this view, so the
     * findViewById calls below can find them.
     */
    protected void initView(@NonNull Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(ResourceIds3.viewLabeledBarChart, this, true);
        labelXView = findViewById(ViewIds.labelX);
        labelYView = findViewById(ViewIds.labelY);
        chart = findViewById(ViewIds.chart);
    }

    public void setData(BarData data) {
        chart.setData(data);
    }

    public LabeledBarChartView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setLabelX(@StringRes int resId) {
        labelXView.setText(resId);
    }

    public void setLabelX(String label) {
        labelXView.setText(label);
    }

    public void setLabelY(@StringRes int resId) {
        labelYView.setText(resId);
    }

    public void setLabelY(String label) {
        labelYView.setText(label);
    }

    /**
     * Does nothing before inflation; clearing the chart removes its data so the new empty-state
     * text is shown.
     */
    public void setNoDataText(int resId) {
        if (chart != null) {
            chart.setNoDataText(getResources().getString(resId));
            chart.clear();
        }
    }
}
