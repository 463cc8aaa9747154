/*
 * Chart screen on its own layout that appends four extra chart data items, each with a label and
 * unit label, after those added by BaseHealthChartFragment.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenges;

import android.content.Context;

import com.ralnoto.tracker.legacy.Layouts;
import com.ralnoto.tracker.legacy.Strings;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.fragments.BaseHealthChartFragment;
import com.ralnoto.tracker.legacy.model.dummy.DefaultChartDataItem;
import com.ralnoto.tracker.legacy.utils.UnitConverter;

import java.util.List;

public class SocialChallengeChartFragment extends BaseHealthChartFragment {
    @Override
    protected int getLayoutId() {
        return Layouts.D;
    }

    @Override
    protected void addExtraItems(final List<DefaultChartDataItem> items) {
        super.addExtraItems(items);
        Context context = getActivity();

        // getActivity() is null while detached, so the application context is used to resolve
        // strings.
        if (context == null) {
            context = TrackerApplication.getInstance();
        }

        items.add(new DefaultChartDataItem(context, Strings.No, UnitConverter
                .getWeightUnitLabel(), Strings.I1));
        // This item takes no context, so its last string is resolved here with the context chosen
        // above.
        items.add(new DefaultChartDataItem(Strings.vo, UnitConverter
                .getAltDistanceUnitLabel(), context.getString(Strings.I1)));
        items.add(new DefaultChartDataItem(context,
                Strings.y5, UnitConverter.getPercentSign(), Strings.I1));
        items.add(new DefaultChartDataItem(context,
                Strings.x0, context.getString(Strings.t0), Strings.I1));
    }
}
