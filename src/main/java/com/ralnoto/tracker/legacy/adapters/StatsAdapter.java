/*
 * Lists achievement statistics under a section header. View type -3 from the base class is kept
 * and gets a StyledTextHolder showing the title. Nonzero values get type 1 and zero values type 2,
 * and both of those use a StatsItemViewHolder.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ResourceIds3;

public class StatsAdapter extends BaseAchievementsAdapter {

    public StatsAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = super.getItemViewType(position);
        if (viewType == -3) {
            return viewType;
        }
        // For example, a value of 3.5 gives type 1 and 0.0 gives type 2; separate types keep zero
        // and nonzero rows in separate recycling pools.
        if (getItem(position).getValue().doubleValue() != 0.0) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StatsItemViewHolder) {
            final StatsItemViewHolder clazz = (StatsItemViewHolder) holder;
            clazz.bind(getItem(position));
        }
        // The two checks are independent, so a holder that is of both types would be bound twice.
        if (holder instanceof StyledTextHolder) {
            StyledTextHolder clazz = (StyledTextHolder) holder;
            clazz.setPrefixedText(title);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == -3) {
            return new StyledTextHolder(inflater.inflate(ResourceIds3.sectionHeaderItem, parent, false));
        } else {
            return new StatsItemViewHolder(inflater.inflate(ResourceIds3.statsItem, parent, false));
        }
    }

}
