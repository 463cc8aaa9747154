/*
 * Lays out a profile list as a header view, a count row and then the profiles supplied by
 * UserProfileAdapter, with one optional trailing row for loading progress or an options action.
 * getItemCount, getItemViewType and getItem all assume the two leading rows, and getCount returns
 * that offset for turning a profile index into an adapter position. The setters for count, info
 * visibility, loading and highlight update state and notify the affected rows. Clicks on the count
 * and action rows are forwarded to actionListener.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.holders.ProgressViewHolder;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;

public class ProfileAdapter extends UserProfileAdapter<RecyclerView.ViewHolder> implements ItemCounter {

    private int count;
    private final View headerView;
    private boolean loading;
    private boolean showInfo;
    private boolean highlighted;

    private LayoutInflater inflater;
    private Context context;

    public ProfileAdapter(Context context, @NonNull View headerView) {
        this.headerView = headerView;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    private void bindActionHolder(RecyclerView.ViewHolder holder) {
        TextView title = holder.itemView.findViewById(ViewIds.action_title);
        title.setText(StringIds.options);
        // INVISIBLE rather than GONE keeps the indicator's space in the row.
        holder.itemView.findViewById(ViewIds.highlight_indicator).setVisibility(highlighted ? View.VISIBLE : View.INVISIBLE);
        title.setOnClickListener(v -> ProfileAdapter.this.onActionClick(v));
    }

    private void bindCountHolder(RecyclerView.ViewHolder holder) {
        // Any exception while binding the count row is logged through ErrorReporter and the bind
        // continues without it.
        try {
            ((TextView) holder.itemView.findViewById(ViewIds.count)).setText(StringUtils.getFormattedString(context, StringIds.following_, count));
            holder.itemView.findViewById(ViewIds.info).setVisibility(showInfo
                    ? View.VISIBLE
                    : View.GONE);
            holder.itemView.findViewById(ViewIds.info).setOnClickListener(v -> onCountClick(v));
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    private void onActionClick(View v) {
        if (actionListener != null) {
            // Without a listener the options tap does nothing.
            actionListener.onDismiss();
        }
    }

    private void onCountClick(View v) {
        // Passes actionListener and its onRetry to StringUtils.tryAccept.
        StringUtils.tryAccept(actionListener, UserActionListener::onRetry);
    }

    /**
     * Refresh an item in the profile adapter.
     *
     * @param profileId ID of the profile whose row is refreshed.
     */
    public void refreshItemById(@NonNull String profileId) {
        // Finds the profile in the parent's items and shifts by the two leading rows: the first
        // profile, index 0, is refreshed at position 2. An unknown id gives -1, and nothing is
        // refreshed.
        int index = CollectionUtils.indexOfFirst(StringUtils.nonNullList(getItems()), result -> profileId.equals(result.getId()));
        if (index != -1) {
            notifyItemChanged(getCount() + index);
        }
    }

    public void setCount(int count) {
        // Only a changed count rebinds row 1.
        if (this.count != count) {
            this.count = count;
            notifyItemChanged(1);
        }
    }

    public void setInfoVisible(boolean visible) {
        boolean previous = showInfo;
        this.showInfo = visible;
        // A change in showInfo adds or removes the trailing row, so the whole list is refreshed.
        if (visible != previous) {
            notifyDataSetChanged();
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }

    public void setHighlighted(boolean highlighted) {
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;
            // The highlight indicator lives on the action row, the last row, which exists only
            // while showInfo is set.
            if (showInfo) {
                notifyItemChanged(getItemCount() - 1);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts two leading rows plus one trailing row when loading or showInfo is on: three
        // profiles with showInfo give 6 rows, with the action at position 5.
        int count = super.getItemCount() + 2;
        if (showInfo || loading) {
            count++;
        }
        return count;
    }

    /*
     * @return a type of the item at the {@code position} for RecyclerView.
     */
    @Override
    public int getItemViewType(int position) {
        // When both flags are set, loading takes the last row instead of the action.
        if (loading && position == getItemCount() - 1) {
            return Integer.MIN_VALUE + 1; // progressLoad
        } else if (showInfo && position == getItemCount() - 1) {
            return Integer.MIN_VALUE; // actionHolder
        } else if (position >= 2) {
            return 2; // default stub
        }
        // Reached only for positions 0 and 1, so the position itself serves as the type.
        return position; // header, counterHolder
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header view arrives ready-made, so position 0 needs no binding.
        if (position == 0) {
            // header, nothing to do, already bound
        } else if (position == 1) {
            bindCountHolder(holder);
        } else {
            int viewType = getItemViewType(position);
            if (viewType == Integer.MIN_VALUE) {
                bindActionHolder(holder);
            } else if (viewType == Integer.MIN_VALUE + 1) {
                // loadingHolder
            } else {
                // default stub
                bindProfile((UserProfileViewHolder) holder, getItem(position));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case Integer.MIN_VALUE:
                return new RecyclerView.ViewHolder(inflater.inflate(LayoutIds.list_item_action, parent, false)) {
                };
            case Integer.MIN_VALUE + 1:
                return new ProgressViewHolder(inflater.inflate(LayoutIds.list_item_load, parent, false));
            case 0:
                // Each holder of this type wraps the same header view passed to the constructor.
                return new HeaderViewHolder(this.headerView);
            case 1:
                return new RecyclerView.ViewHolder(inflater.inflate(LayoutIds.list_item_profile_count, parent, false)) {
                };
            case 2:
            default:
                return new UserProfileViewHolder(this, DataBindingUtil.inflate(inflater, LayoutIds.list_item_icon_toggle, parent, false));
        }
    }

    @Override
    public UserProfileResult getItem(int position) {
        UserProfileResult item = null;
        // profiles adapter consists of 2 rows: header and countRow
        int index = position - 2;
        // Positions 0 and 1 give a negative index and return null.
        if (index >= 0) {
            item = super.getItem(index);
        }
        return item;
    }

    @Override
    public int getCount() {
        return 2;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
