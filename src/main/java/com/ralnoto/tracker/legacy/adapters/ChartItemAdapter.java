/*
 * Bar-chart adapter whose data list starts empty and is filled through the base class. It also
 * supplies sticky headers, giving each position from the settings offset onward its own header id
 * and a banner showing that item's title.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.view.ViewGroup;

import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.adapters.holders.BindingViewHolder.BindingHolder;
import com.ralnoto.tracker.legacy.databinding.TextBannerBinding;
import com.ralnoto.tracker.legacy.model.dummy.DefaultChartDataItem;

import java.util.ArrayList;

public class ChartItemAdapter extends BarChartAdapter<DefaultChartDataItem>
        implements com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter<BindingHolder> {

    /**
     * Read once when the adapter is built. With the offset enabled it is 1, so position 0 gets id
     * -1 and every later position gets a distinct id equal to its position.
     */
    private final int showHeader = Settings2.isHeaderOffsetEnabled() ? 1 : 0;

    public ChartItemAdapter(String chartTitle, String xAxisTitle) {
        super(new ArrayList<>(), chartTitle, xAxisTitle);
    }

    // Header id per position; -1 for positions before the offset
    @Override
    public long getHeaderId(int position) {
        return position >= showHeader ? position: -1;
    }

    @Override
    public void onBindHeaderViewHolder(BindingHolder holder, int i) {
        TextBannerBinding binding = (TextBannerBinding) holder.getBinding();
        // The header for position i shows the title of the item at that same position.
        DefaultChartDataItem item = getItemAt(i);
        binding.textView.setText(item.getTitle());
    }

    @Override
    public BindingHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return BindingHolder.create(viewGroup);
    }
}
