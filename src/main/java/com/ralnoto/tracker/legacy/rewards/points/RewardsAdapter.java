/*
 * Adapts a mixed list of Objects for the rewards points screen and picks a row type by each item's
 * class: PointsHolder goes to MovePointsViewHolder, DatedAmount to DatedAmountViewHolder and
 * PointsSummary to TotalPointsViewHolder, while an Integer.MIN_VALUE type produces a progress row
 * that is never bound. The numbers 101, 104 and 105 tie getItemViewType, onCreateViewHolder and
 * onBindViewHolder together, so all three must change together. Coach articles are kept in a
 * separate list, appended through addItems and handed to every points row on bind.
 */
package com.ralnoto.tracker.legacy.rewards.points;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.LayoutIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.adapters.FooterPagingAdapter;
import com.ralnoto.tracker.legacy.holders.ProgressViewHolder;
import com.ralnoto.tracker.legacy.model.beans.CatalogAssetDatum;
import com.ralnoto.tracker.legacy.model.rewards.PointsHolder;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Items are plain Objects so that one list can mix the row models; getItem and the base view type
 * come from FooterPagingAdapter.
 */
public class RewardsAdapter extends FooterPagingAdapter<Object, RecyclerView.ViewHolder> {

    /**
     * The same list reference goes to every MovePointsViewHolder bind; nothing shown here clears
     * it, it only grows.
     */
    private List<CatalogAssetDatum> coachArticles = new ArrayList<>();
    protected LayoutInflater inflater;
    protected FragmentActivity activity;

    public RewardsAdapter(FragmentActivity parentActivity) {
        this.activity = parentActivity;
    }


    public void onTotalChanged(Double total) {

    }

    @Override
    public int getItemViewType(int position) {
        int viewType = super.getItemViewType(position);
        // The item's class is inspected only when the base class returns -1; any other base value,
        // such as Integer.MIN_VALUE, is returned unchanged. A null item or one of another class
        // stays -1.
        if (viewType == -1) {
            Object item = getItem(position);
            if (item != null) {
                if (item instanceof PointsHolder) {
                    viewType = 101;
                } else if (item instanceof DatedAmount) {
                    viewType = 104;
                } else if (item instanceof PointsSummary) {
                    viewType = 105;
                }
            }
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Progress rows of type Integer.MIN_VALUE get no binding, and a -1 type matches no case,
        // so it is left unbound as well.
        if (getItemViewType(position) != Integer.MIN_VALUE) {
            switch (getItemViewType(position)) {
                case 101:
                    ((MovePointsViewHolder) holder).bind((PointsHolder) getItem(position), coachArticles);
                    break;
                case 104:
                    ((DatedAmountViewHolder) holder).bind((DatedAmount) getItem(position), Collections.emptyList());
                    break;
                case 105:
                    ((TotalPointsViewHolder) holder).bindTotal((PointsSummary) getItem(position));
                    break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater comes from the first parent's context and is reused for every later row.
        if (null == inflater) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case Integer.MIN_VALUE:
                holder = new ProgressViewHolder(inflater.inflate(LayoutIds.itemProgress, parent, false));
                break;
            case 104:
                // Dated and points rows get the application context, which they use for strings
                // and colors; only the total row receives the activity, which its base class needs
                // for the link binding.
                holder = new DatedAmountViewHolder(TrackerApplication.getInstance(), inflater.inflate(LayoutIds.itemDatedAmount, parent, false));
                break;
            case 105:
                holder = new TotalPointsViewHolder(inflater.inflate(LayoutIds.itemPointsTotal, parent, false), activity);
                break;
            default:
                // Type 101 and any type not listed, including -1, produce a MovePointsViewHolder.
                holder = new MovePointsViewHolder(TrackerApplication.getInstance(), inflater.inflate(LayoutIds.itemPoints, parent, false));
                break;

        }
        return holder;
    }

    /**
     * Detached, then clean up
     *
     * @param holder detached holder
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Only total rows hold a LinkOpener binding; unbind disposes the shared LinkOpener
        // instance when such a row leaves the window.
        if (holder instanceof TotalPointsViewHolder) {
            ((TotalPointsViewHolder) holder).unbind();
        }
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Adds coach articles
     *
     * @param coachArticles articles to add
     */
    public void addItems(@Nullable List<CatalogAssetDatum> coachArticles) {
        // Lists that StringUtils.hasItems rejects are ignored and no refresh happens; otherwise
        // the articles are appended to those already held and every row rebinds.
        if (StringUtils.hasItems(coachArticles)) {
            this.coachArticles.addAll(coachArticles);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns a unique ID for each item
     *
     * @param index index of item
     * @return id of item
     */
    @Override
    public long getItemId(int index) {
        // The position is used as the id, so an item's id changes whenever items are inserted or
        // removed before it.
        return index;
    }
}
