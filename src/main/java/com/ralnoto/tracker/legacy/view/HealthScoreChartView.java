/*
 * Bar chart for health score items. After the base class sets up the chart, it is made
 * non-interactive and its value and label text are colored. showScores builds padded bar data,
 * fits both Y axes around the data range, and sets a horizontal zoom so that showItems bars fill
 * the width. It then attaches the X axis label formatter and value marker and animates the bars.
 * The selection callbacks do nothing.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.adapters.BindingViewHolder.HealthScoreItem;
import com.ralnoto.tracker.legacy.utils.chart.ChartDataFactory;
import com.ralnoto.tracker.legacy.utils.chart.ChartHighlighter;
import com.ralnoto.tracker.legacy.utils.chart.ChartViewStyler;
import com.ralnoto.tracker.legacy.utils.chart.TextColorStyler;
import com.ralnoto.tracker.legacy.utils.chart.WorkoutAxisFormatter;

import java.util.List;

public class HealthScoreChartView extends LabeledBarChartView {

	public HealthScoreChartView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initView(@NonNull Context context) {
		// chart is ready only after the base initView runs, so the styling must come after it.
		super.initView(context);
		ChartViewStyler.styleNonInteractive(chart);

		TextColorStyler.setValueColor((TextView) findViewById(ViewIds.chartValueText));
		TextColorStyler.setLabelColor((TextView) findViewById(ViewIds.chartLabelText));
		chart.invalidate();
	}

	public void showScores(@NonNull List<HealthScoreItem> items, int showItems) {
		boolean highlight = false;
		BarData scores = ChartDataFactory.createBarDataWithPadding(getContext(), items, showItems, highlight);

		// Each axis extends a tenth beyond the data: yMax 80 gives an axis maximum of 88, and yMin
		// 50 gives an axis minimum of 45.
		float BORDER_DIVISOR = 10.0f;

		AxisBase leftAxis = chart.getAxisLeft();
		leftAxis.setAxisMaximum(scores.getYMax() + scores.getYMax()/BORDER_DIVISOR);
		leftAxis.setAxisMinimum(scores.getYMin() - scores.getYMin()/BORDER_DIVISOR);
		leftAxis.setDrawLabels(true);

		AxisBase rightAxis = chart.getAxisRight();
		rightAxis.setAxisMaximum(scores.getYMax() + scores.getYMax()/BORDER_DIVISOR);
		rightAxis.setAxisMinimum(scores.getYMin() - scores.getYMin()/BORDER_DIVISOR);
		// The minimum X scale is entries divided by showItems. With 21 entries and showItems 7,
		// the scale is 3, so at most 7 bars fill the width. The Y axis may zoom out to 0.9.
		chart.setScaleMinima((float) scores.getEntryCount()/showItems, 0.90f);
		chart.getXAxis().setValueFormatter(new WorkoutAxisFormatter(items, getResources(), showItems));

		chart.setData(scores);
		// The marker is given the same bar data and showItems count that the chart was just given.
		ChartHighlighter.showValueMarker(chart, scores, null, showItems, LayoutIds.chartValueMarker);
		// The bars grow upward over 1500 ms.
		chart.animateY(1500);
	}

	@Override
	public void onNothingSelected() {

	}

	@Override
	public void onValueSelected(Entry e, Highlight h) {

	}
}
