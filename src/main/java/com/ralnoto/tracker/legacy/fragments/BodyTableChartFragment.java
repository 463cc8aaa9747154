/*
 * Fills a body table chart's columns from a list of items and adds heart rate and blood pressure
 * entries to the chart's extra item list. Blood pressure rows go into a labelled column whose
 * index depends on the two-pane setting.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.content.Context;

import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.model.dummy.DefaultChartDataItem;
import com.ralnoto.tracker.legacy.model.dummy.ItemMyBodyTableList;
import com.ralnoto.tracker.legacy.utils.UnitConverter;

import java.util.List;

public class BodyTableChartFragment extends BaseHealthChartFragment {


    /**
     * Fixed when the fragment is built: 2 in the two-pane layout and 1 otherwise, so unlabelled
     * rows land in column 1 or 0. The items list must hold at least titleColumnIndex + 1 columns.
     */
    private final int titleColumnIndex = Settings2.isTwoPaneLayout() ? 2 : 1;

    @Override
    public <T extends ItemMyBodyTableList> void setItems(List<T> items) {
        // Clearing first keeps repeated calls from stacking rows. The two header rows, each with a
        // null item, go in before any data row.
        clearItems();
        this.items.get(titleColumnIndex).addItem(TrackerApplication.getInstance().getString(StringIds.bloodPressureSystolic), null);
        this.items.get(titleColumnIndex).addItem(TrackerApplication.getInstance().getString(StringIds.bloodPressureDiastolic), null);
        // Blood pressure rows go into the titled column, all other rows into the column before it
        for (T item : items) {
            if (item.getTitle() == StringIds.bloodPressureSystolic || item.getTitle() == StringIds.bloodPressureDiastolic) {
                this.items.get(titleColumnIndex).addItem(TrackerApplication.getInstance().getString(item.getTitle()), item);
            } else {
                this.items.get(titleColumnIndex - 1).addItem(null, item);
            }
        }
        setupAdapter();
    }

    @Override
    protected void addExtraItems(List<DefaultChartDataItem> items) {
        // The parent's entries come first. Heart rate and blood pressure are appended after them,
        // and blood pressure carries systolic and diastolic sub-labels.
        super.addExtraItems(items);
        Context context = TrackerApplication.getInstance();
        items.add(new DefaultChartDataItem(context, StringIds.heartRateTitle, UnitConverter.getDistanceUnitLower(), StringIds.heartRateDescription));
        items.add(new DefaultChartDataItem(context, StringIds.bloodPressureTitle, UnitConverter.getSpeedLabel(), StringIds.bloodPressureDescription,
                new String[]{
                        context.getString(StringIds.bloodPressureSystolic),
                        context.getString(StringIds.bloodPressureDiastolic)}));
    }
}
