/*
 * Lists splits under one sticky header whose text comes from a string resource given to the
 * constructor. The adapter owns its list: appendSplits adds to it and refreshes everything, and
 * replaceSplits clears it first, so both end in a full refresh. Each row shows the split's index
 * followed by a period, its time and its speed.
 */
package com.ralnoto.tracker.legacy.adapters.social_challenges;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.adapters.holders.BindingViewHolder.BindingHolder;
import com.ralnoto.tracker.legacy.databinding.TextBannerBinding;
import com.ralnoto.tracker.legacy.model.beans.Split;

import java.util.ArrayList;
import java.util.List;

public class SplitAdapter<T extends Split> extends RecyclerView.Adapter<SplitAdapter.SplitViewHolder>
        implements StickyRecyclerHeadersAdapter<BindingHolder> {

    private final List<T> splits = new ArrayList<>();
    private final String headerText;

    public SplitAdapter(@NonNull Context context, @StringRes int headerText) {
        this.headerText = context.getString(headerText);
    }

    @Override
    public int getItemCount() {
        return splits.size();
    }

    public void appendSplits(List<? extends T> splits) {
        this.splits.addAll(splits);
        notifyDataSetChanged();
    }

    /**
     * Header id 0 for every position puts all rows under the one header bound with headerText.
     */
    @Override
    public long getHeaderId(int position) {
        return 0;
    }

    @Override
    public BindingHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return BindingHolder.create(parent);
    }

    /**
     * The cast requires BindingHolder.create to have produced a TextBannerBinding; any other
     * binding throws ClassCastException.
     */
    @Override
    public void onBindHeaderViewHolder(BindingHolder holder, int position) {
        ((TextBannerBinding) holder.getBinding()).textView.setText(headerText);
    }

    @Override
    public void onBindViewHolder(SplitViewHolder holder, int position) {
        // Index 3 is shown as "3.". Speed goes through String.valueOf, with no unit or rounding
        // added here.
        holder.indexView.setText(Integer.toString(splits.get(position).getIndex()) + ".");
        holder.timeView.setText(splits.get(position).getTime());
        holder.speedView.setText(String.valueOf(splits.get(position).getSpeed()));
    }

    @Override
    public SplitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A new inflater is obtained from the parent's context for each holder, and no listener is
        // attached.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.splitListItem, parent, false);
        return new SplitViewHolder(view);
    }

    /**
     * Clears and then appends, ending in a single full refresh; an empty argument leaves the list
     * empty.
     */
    public void replaceSplits(List<? extends T> splits) {
        this.splits.clear();
        appendSplits(splits);
    }

    public static class SplitViewHolder extends RecyclerView.ViewHolder {

        protected final TextView indexView;
        protected final TextView timeView;
        protected final TextView speedView;

        public SplitViewHolder(View itemView) {
            super(itemView);
            indexView = itemView.findViewById(ViewIds.itemIndex);
            timeView = itemView.findViewById(ViewIds.itemText);
            speedView = itemView.findViewById(ViewIds.itemDetail);
        }
    }
}
