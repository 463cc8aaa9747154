/*
 * Collects values into named series and turns them into per-point bar data for a bar chart
 * adapter, together with axis labels, optional stacked-segment labels and a date period. Callers
 * add values with addItem, keyed by series; getChartDataHolder then walks the series in insertion
 * order, building one HealthScoreItem per point and filling one array slot per series. The period
 * is the current day until setPeriod replaces it, and clear empties the series but keeps labels
 * and period.
 */
package com.ralnoto.tracker.legacy.model.dummy;

import android.content.Context;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.adapters.BarChartAdapter;
import com.ralnoto.tracker.legacy.adapters.BindingViewHolder.HealthScoreItem;
import com.ralnoto.tracker.legacy.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class DefaultChartDataItem<T extends ItemMyBodyTableList> implements BarChartAdapter.ChartItem {

    private final String mNoDataText;
    private final int mTitle;
    /**
     * Series in insertion order; a key's position decides which slot its values take in every
     * point's array.
     */
    private final LinkedHashMap<String, List<T>> mItems;
    private final String mLabelX;
    private final String mLabelY;
    /**
     * Stays null unless the five-argument constructor sets it; null selects plain, unstacked
     * values.
     */
    private String[] mStackedLabels;
    private Date mStartDate;
    private Date mEndDate;

    public DefaultChartDataItem(Context context, int chartTitle, String yLabelResId, int xLabelResId) {
        // Only the X label is resolved from a resource here; the Y label string is passed through
        // unchanged.
        this(chartTitle, yLabelResId, context.getString(xLabelResId));
    }

    public DefaultChartDataItem(int chartTitle, String yLabelString, String xLabelString) {
        mTitle = chartTitle;
        mLabelX = xLabelString;
        mLabelY = yLabelString;
        mNoDataText = TrackerApplication.getInstance().getString(StringIds.noData);
        mItems = new LinkedHashMap<>();
        Calendar now = Calendar.getInstance();
        mStartDate = DateUtil.truncateToDay(now);
        mEndDate = DateUtil.endOfDay(now);
    }

    public DefaultChartDataItem(Context context, int chartTitle, String yLabelResId, int xLabelResId, String[] stakedLabels) {
        this(chartTitle, yLabelResId, context.getString(xLabelResId));
        mStackedLabels = stakedLabels;
    }

    public void addItem(String key, T item) {
        // The key is registered even when item is null, so it still counts as a series and widens
        // every point's value array.
        if (!mItems.containsKey(key)) {
            mItems.put(key, new ArrayList<>());
        }
        if (item != null) {
            mItems.get(key).add(item);
        }
    }

    public void clear(){
        mItems.clear();
    }

    @Override
    public List<HealthScoreItem> getChartDataHolder() {
        int sizeBarItems = mItems.keySet().size();
        if (sizeBarItems == 0) return new ArrayList<>();
        List<HealthScoreItem> chart = new ArrayList<>();
        int barCount = 0;
        for (String dateLabel : mItems.keySet()) {
            for (int point = 0; point < mItems.get(dateLabel).size(); point++) {
                ItemMyBodyTableList itemList = mItems.get(dateLabel).get(point);
                // Points are created only from the first series, so that series fixes the number
                // of bars, their dates and labels, and each array has one slot per series.
                if (barCount == 0) {
                    chart.add(new HealthScoreItem(new float[sizeBarItems], itemList.getFormattedDate(), itemList.getIsoDate()));
                }

                // Stacked mode treats the first series as a total and carves each later value out
                // of it: with values 10, then 4, then 1 at one point, the array goes [10], [4,6],
                // [4,1,5], and the segments still sum to 10.
                if (mStackedLabels != null && barCount > 0) {
                    chart.get(point).getValues()[barCount] = chart.get(point).getValues()[barCount - 1] - (float) itemList.getValue();

                    chart.get(point).getValues()[barCount - 1] = chart.get(point).getValues()[barCount - 1] - chart.get(point).getValues()[barCount];
                } else {
                    chart.get(point).getValues()[barCount] = (float) itemList.getValue();
                }
            }
            barCount++;
        }
        return chart;
    }

    @Override
    public Date getEndDate() {
        return mEndDate;
    }

    @Override
    public String getLabelX() {
        return mLabelX;
    }

    @Override
    public String getLabelY() {
        return mLabelY;
    }

    @Override
    public String[] getStackedLabels() {
        return mStackedLabels;
    }

    @Override
    public Date getStartDate() {
        return mStartDate;
    }

    public int getTitle() {
        return mTitle;
    }

    public void setPeriod(Date startDate, Date endDate) {
        this.mStartDate = startDate;
        this.mEndDate = endDate;
    }
}
