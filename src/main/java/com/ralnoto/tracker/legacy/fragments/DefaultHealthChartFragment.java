/*
 * Supplies one tab's chart entries in display order: the base class's optional health score entry,
 * then five length charts labelled with the current length unit, then a last chart with its own
 * unit.
 */
package com.ralnoto.tracker.legacy.fragments;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.model.dummy.DefaultChartDataItem;
import com.ralnoto.tracker.legacy.utils.UnitConverter;

import java.util.List;

public class DefaultHealthChartFragment extends BaseHealthChartFragment {

    @Override
    protected void addExtraItems(List<DefaultChartDataItem> items) {
        // super runs first so the health score placeholder stays at index 0, where firstItemIndex
        // expects it.
        super.addExtraItems(items);
        TrackerApplication app = TrackerApplication.getInstance();
        // The unit label is read once here, when onAttach builds the list.
        items.add(new DefaultChartDataItem(app, StringIds.firstLengthChartTitle, UnitConverter.getLengthUnitLabel(), StringIds.chartLabel));
        items.add(new DefaultChartDataItem(app, StringIds.secondLengthChartTitle, UnitConverter.getLengthUnitLabel(), StringIds.chartLabel));
        items.add(new DefaultChartDataItem(app, StringIds.thirdLengthChartTitle, UnitConverter.getLengthUnitLabel(), StringIds.chartLabel));
        items.add(new DefaultChartDataItem(app, StringIds.fourthLengthChartTitle, UnitConverter.getLengthUnitLabel(), StringIds.chartLabel));
        items.add(new DefaultChartDataItem(app, StringIds.fifthLengthChartTitle, UnitConverter.getLengthUnitLabel(), StringIds.chartLabel));
        items.add(new DefaultChartDataItem(app, StringIds.lastChartTitle, TrackerApplication.getInstance().getString(StringIds.lastChartUnit), StringIds.chartLabel));
    }
}
