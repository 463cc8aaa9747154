/*
 * Extends RewardsAdapter for the rewards history list, reading items from the base adapter. A
 * position the base reports as type -1 is classified here by its runtime class. A pair of
 * PointsHolder and Earnings, or a PointsHolder with null earnings, goes to an EarningsViewHolder
 * that receives the shared ExpandListener; DatedAmount and PointsSummary get their own holders. It
 * also keeps the latest points total reported through onTotalChanged and passes it to one optional
 * listener.
 */
package com.ralnoto.tracker.legacy.features.rewards.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ResourceIds3;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.rewards.points.DatedAmount;
import com.ralnoto.tracker.legacy.rewards.points.DatedAmountViewHolder;
import com.ralnoto.tracker.legacy.rewards.points.PointsSummary;
import com.ralnoto.tracker.legacy.rewards.points.RewardsAdapter;
import com.ralnoto.tracker.legacy.fragments.rewards.DoubleCallback;
import com.ralnoto.tracker.legacy.holders.ProgressViewHolder;
import com.ralnoto.tracker.legacy.model.beans.Earnings;
import com.ralnoto.tracker.legacy.model.rewards.PointsHolder;

import java.util.Collections;

// View types: 101 earnings row, 104 dated amount, 105 points summary, Integer.MIN_VALUE progress
class RewardsHistoryAdapter extends RewardsAdapter {
    /**
     * Handed to every EarningsViewHolder this adapter creates.
     */
    private final EarningsViewHolder.ExpandListener expandListener;
    /**
     * Null until onTotalChanged is first called.
     */
    private Double score;
    private DoubleCallback scoreListener;

    RewardsHistoryAdapter(@NonNull FragmentActivity context, @NonNull EarningsViewHolder.ExpandListener expandListener) {
        super(context);

        this.expandListener = expandListener;
    }

    /**
     * The base type wins unless it is -1. For example, Pair(PointsHolder, null) becomes 101. An
     * item matching no case keeps -1, which onCreateViewHolder gives an earnings layout and
     * onBindViewHolder leaves unbound.
     */
    @Override
    public int getItemViewType(int position) {
        int offset = super.getItemViewType(position);
        if (offset == -1) {
            Object item = getItem(position);

            if (item != null) {
                // Pair's type arguments are erased at runtime, so first and second are checked one
                // by one with instanceof.
                if (item instanceof Pair && ((Pair) item).first instanceof PointsHolder
                        && (((Pair) item).second == null || ((Pair) item).second instanceof Earnings)) {
                    return 101;
                } else if (item instanceof DatedAmount) {
                    return 104;
                } else if (item instanceof PointsSummary) {
                    return 105;
                }
            }
        }

        return offset;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Progress rows have nothing to bind.
        if (getItemViewType(position) != Integer.MIN_VALUE) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case 104:
                    DatedAmountViewHolder amountViewHolder = (DatedAmountViewHolder) holder;
                    amountViewHolder.bind((DatedAmount) getItem(position), Collections.emptyList());
                    break;
                case 101:
                    EarningsViewHolder earningsViewHolder = (EarningsViewHolder) holder;
                    // Type 101 was given only when first is a PointsHolder and second is Earnings
                    // or null, which is what this cast expects.
                    earningsViewHolder.bind((Pair<PointsHolder, Earnings>) getItem(position));
                    break;
                case 105:
                    final TotalHeaderViewHolder titleViewHolder = (TotalHeaderViewHolder) holder;
                    titleViewHolder.bindHeader((PointsSummary) getItem(position));
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater field comes from the base adapter and is created once, from the first
        // parent's context.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        final RecyclerView.ViewHolder holder;
        if (viewType == Integer.MIN_VALUE) {
            View progressView = inflater.inflate(ResourceIds3.progressItem, parent, false);
            holder = new ProgressViewHolder(progressView);
        } else if (viewType == 104) {
            View amountView = inflater.inflate(ResourceIds3.datedAmountItem, parent, false);
            holder = new DatedAmountViewHolder(TrackerApplication.getInstance(), amountView);
        } else if (viewType == 105) {
            View amountView = inflater.inflate(ResourceIds3.totalHeaderItem, parent, false);
            holder = new TotalHeaderViewHolder(this, amountView, activity);
        } else {
            View earningsView = inflater.inflate(ResourceIds3.earningsItem, parent, false);
            holder = new EarningsViewHolder(earningsView, expandListener);
        }
        return holder;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Header holders are unbound when they leave the window; the other holders are only passed
        // on to the base.
        if (holder instanceof TotalHeaderViewHolder) {
            ((TotalHeaderViewHolder) holder).unbind();
        }
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onTotalChanged(Double total) {
        this.score = total;
        if (scoreListener != null) {
            scoreListener.onValueChanged(total);
        }
    }

    public Double getScore() {
        return score;
    }

    /**
     * Replaces any earlier listener, and null stops notifications. The current score is not sent
     * to the new listener; it only hears later changes.
     */
    public void setScoreListener(DoubleCallback scoreListener) {
        this.scoreListener = scoreListener;
    }
}
