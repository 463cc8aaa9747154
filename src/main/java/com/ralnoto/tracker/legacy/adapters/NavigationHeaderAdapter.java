/*
 * Puts two header rows in front of the feed rows handled by SocialFeedAdapter. Position 0 shows
 * the view given to setHeaderView, position 1 shows a subtitle line, and other rows fall through
 * to the parent's binding as workout cards. A progress view type reported by the parent takes
 * precedence over the header positions. setHeaderView must run before the first layout, since view
 * type 0 wraps that view as it is.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.DialogFactory;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.holders.ProgressViewHolder;
import com.ralnoto.tracker.legacy.holders.WorkoutCardHolder;
import com.ralnoto.tracker.legacy.view.NavigationItemWithValue;

import io.reactivex.functions.Consumer;

import java.util.List;

public class NavigationHeaderAdapter extends SocialFeedAdapter {

    private final LayoutInflater itemInflater;
    private View headerView;
    private String subtitle = "";

    public NavigationHeaderAdapter(List<NavigationItemWithValue> items, Context context, Consumer<Object[]> onNoDatePositionClickListener, DialogFactory dialogFactory) {
        super(items, context, onNoDatePositionClickListener, dialogFactory);
        this.itemInflater = LayoutInflater.from(context);
    }

    private void bindSubtitle(View itemView) {
        ((TextView) itemView.findViewById(ViewIds.subtitle_title)).setText(subtitle);
        // statusText is an inherited field; it is pointed at this row's date view on each bind.
        statusText = itemView.findViewById(ViewIds.date);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        // The subtitle always sits at position 1, so only that row is rebound.
        notifyItemChanged(1);
    }

    /*
     * @return a type of the item at the {@code position} for RecyclerView.
     */
    @Override
    public int getItemViewType(int position) {
        // Integer.MIN_VALUE from the parent marks the progress row and is passed through
        // unchanged.
        if (super.getItemViewType(position) == Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }

        // decide for header
        if (position < getHeaderCount()) {
            // Position 0 gets type 0 for the header view and position 1 gets type 2 for the
            // subtitle; every later row gets -1.
            return position == 0 ? 0 : 2;
        }

        // default item view type
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 2) {
            bindSubtitle(holder.itemView);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case Integer.MIN_VALUE:
                return new ProgressViewHolder(itemInflater.inflate(LayoutIds.list_item_load, parent, false));
            case 0:
                // Each holder of this type wraps the same header view instance.
                return new PlaceholderViewHolder(headerView);
            case 2:
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_subtitle, parent, false);
                // Binding at creation as well as in onBindViewHolder means the text and statusText
                // are set before the first bind.
                bindSubtitle(view);
                return new PlaceholderViewHolder(view);
            case -1:
            default:
                return new WorkoutCardHolder(itemInflater.inflate(LayoutIds.social_feed_item_card, parent, false));
        }
    }

    @Override
    public int getHeaderCount() {
        return 2;
    }
}
