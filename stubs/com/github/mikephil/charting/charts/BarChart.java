// Stand-in for MPAndroidChart (not served): keeps the data and settings it is given; draws nothing of its own.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;

public class BarChart extends BarLineChartBase<BarData> implements BarDataProvider {
    private boolean highlightFullBar;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
    }

    /** Bars are centred on their x, so the x range reaches half a bar beyond the outer entries. */
    @Override
    protected void calcMinMax() {
        super.calcMinMax();
        float half = mData.getBarWidth() / 2f;
        mXAxis.calculate(mData.getXMin() - half, mData.getXMax() + half);
    }

    @Override
    public BarData getBarData() {
        return mData;
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    @Override
    public boolean isHighlightFullBarEnabled() {
        return highlightFullBar;
    }

    /** The pixel rectangle of the bar of the given entry; empty when the entry is not in the data. */
    public RectF getBarBounds(BarEntry e) {
        RectF bounds = new RectF();
        if (mData == null || e == null) {
            return bounds;
        }
        IBarDataSet set = null;
        for (IBarDataSet candidate : mData.getDataSets()) {
            if (candidate.getEntryIndex(e) >= 0) {
                set = candidate;
                break;
            }
        }
        if (set == null) {
            return bounds;
        }
        float half = mData.getBarWidth() / 2f;
        float y = e.getY();
        bounds.set(e.getX() - half, y >= 0 ? y : 0f, e.getX() + half, y <= 0 ? y : 0f);
        getTransformer(set.getAxisDependency()).rectValueToPixel(bounds);
        return bounds;
    }
}
