/*
 * Shows a paged list of text rows, with an optional single header view on top, on the footer
 * paging base. The base also supplies a progress row. Every adapter position is shifted by
 * headerCount, which is 1 when a header view was given and 0 otherwise. Item counts add it,
 * binding subtracts it, and row click callbacks report item indexes with it removed. setItems
 * replaces the data and decides whether rows offer the click action or the remove action. The
 * listener setters can be called at any time, because each click reads the current listener.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.adapters.holders.BindingViewHolder;
import com.ralnoto.tracker.legacy.databinding.TextListBinding;
import com.ralnoto.tracker.legacy.holders.ProgressViewHolder;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import java.util.Date;
import java.util.List;

public class ActionListAdapter extends FooterPagingAdapter<ActionListAdapter.ListItem, RecyclerView.ViewHolder> {
    /**
     * 1 when a header view was passed to the constructor, else 0; added to the item count and
     * subtracted from every position that maps to an item.
     */
    private int headerCount;
    private OnItemClickListener clickListener;
    private OnItemEditListener editListener;
    private OnItemRemoveListener removeListener;
    /**
     * Created from the first parent's context in onCreateViewHolder and reused for every later
     * row.
     */
    private LayoutInflater inflater;
    /**
     * Shown in place of any null or empty optional text field of an item.
     */
    private String placeholder;
    /**
     * Stored by setItems; when true, rows show thirdLabel and hide fifthLabel, and when false the
     * reverse.
     */
    private boolean showActions;
    private View headerView;

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class ItemViewHolder extends BindingViewHolder<TextListBinding>  {

        public ItemViewHolder(TextListBinding binding) {
            super(binding);
            // thirdLabel, fourthLabel and fifthLabel route to click, edit and remove;
            // onBindViewHolder decides which of them are visible.
            binding.thirdLabel.setOnClickListener(this::onItemClick);
            binding.fourthLabel.setOnClickListener(this::onEditClick);
            binding.fifthLabel.setOnClickListener(this::onRemoveClick);
        }

        private void onItemClick(View view) {
            if (clickListener != null) {
                // Subtracting headerCount turns the adapter position into an item index, so with a
                // header the first item reports 0, not 1.
                clickListener.onItemClick(getAdapterPosition() - headerCount);
            }
        }

        private void onEditClick(View view) {
            if (editListener != null) {
                editListener.onItemEdit(getAdapterPosition() - headerCount);
            }
        }

        private void onRemoveClick(View view) {
            if (removeListener != null) {
                removeListener.onItemRemove(getAdapterPosition() - headerCount);
            }
        }

    }

    public ActionListAdapter(@Nullable View headerView, @NonNull String placeholder) {
        headerCount = headerView != null ? 1 : 0;
        this.headerView = headerView;
        this.placeholder = placeholder;
    }


    @Override
    public int getItemCount() {
        // With a header and a base count of 5 this returns 6, and the header takes position 0.
        return super.getItemCount() + headerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks the header only at position 0 and only when a header exists; other
        // positions use the base type, and onCreateViewHolder treats Integer.MIN_VALUE as the
        // progress row.
        if (position == 0 && headerCount == 1) {
            return 0;
        }

        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Only item rows bind data; header and progress holders need none, and position minus
            // headerCount gives the item index.
            ListItem item = getItem(position - headerCount);

            // A null item leaves the row as it was last bound.
            if (item != null) {
                TextListBinding binding = ((ItemViewHolder) holder).getBinding();
                binding.setFourthText(item.title);
                // Each optional text falls back to placeholder when null or empty, while the title
                // is set as given.
                binding.setThirdText(TextUtils.isEmpty(item.subtitle) ? placeholder : item.subtitle);
                binding.setFirstText(TextUtils.isEmpty(item.detail) ? placeholder : item.detail);
                binding.setFifthText(TextUtils.isEmpty(item.note) ? placeholder : item.note);
                binding.setSecondText(TextUtils.isEmpty(item.footnote) ? placeholder : item.footnote);
                binding.setSixthText(TextUtils.isEmpty(item.tag) ? placeholder : item.tag);
                // seventhLabel and secondLabel show only when the item has a tag, so an untagged
                // row hides them even though sixthText receives placeholder.
                ViewUtils.setVisibilityAll(!TextUtils.isEmpty(item.tag) ? View.VISIBLE : View.GONE, binding.seventhLabel, binding.secondLabel);
                // thirdLabel and fifthLabel are shown in opposite cases of showActions, so exactly
                // one of the click and remove actions is visible; fourthLabel follows the item's
                // showBadge.
                binding.thirdLabel.setVisibility(showActions ? View.VISIBLE : View.GONE);
                binding.fourthLabel.setVisibility(item.showBadge ? View.VISIBLE : View.GONE);
                binding.fifthLabel.setVisibility(!showActions ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        if (viewType == Integer.MIN_VALUE) {
            return new ProgressViewHolder(inflater.inflate(LayoutIds.progressItem, parent, false));
        }

        if (viewType == 0) {
            // The one header view instance is wrapped as given rather than inflated, so it can sit
            // at only one position.
            return new HeaderViewHolder(headerView);
        }

        TextListBinding binding = DataBindingUtil.inflate(inflater, LayoutIds.textListItem, parent, false);
        return new ItemViewHolder(binding);
    }

    public void setItems(@NonNull List<ListItem> items, boolean showActions) {
        // Set before replaceAll so rows bound for the new items read the new flag.
        this.showActions = showActions;
        replaceAll(items);
    }

    public void setEditListener(OnItemEditListener editListener) {
        this.editListener = editListener;
    }

    public void setRemoveListener(OnItemRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnItemEditListener {
        void onItemEdit(int position);
    }

    public interface OnItemRemoveListener {
        void onItemRemove(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class ListItem {
        final String name;
        final Date date;
        final String title;
        final String subtitle;
        final String detail;
        final String footnote;
        final String note;
        final boolean showBadge;
        final String tag;
        final boolean selected;

        /**
         * tag comes before showBadge in the parameters, unlike the field order.
         */
        public ListItem(String name, Date date, String title, String subtitle, String detail, String footnote, String note, @Nullable String tag, boolean showBadge, boolean selected) {
            this.name = name;
            this.date = date;
            this.title = title;
            this.subtitle = subtitle;
            this.detail = detail;
            this.footnote = footnote;
            this.note = note;
            this.showBadge = showBadge;
            this.tag = tag;
            this.selected = selected;
        }

        /**
         * name, date and selected are not bound into rows by this adapter; they are only read back
         * through these getters.
         */
        @Nullable
        public Date getDate() {
            return date;
        }

        public boolean isSelected() {
            return selected;
        }

        @Nullable
        public String getName() {
            return name;
        }

        @Nullable
        public String getTag() {
            return tag;
        }
    }
}
